/*
 * Shows one post with its comments and lets the viewer add a comment, page through older comments,
 * and, from a bottom sheet, edit or delete their own post or report someone else's. The fragment
 * arguments supply the screen the user came from, which sets the owner flag, and the post id,
 * which starts the comment request. That request's reply carries both the post details, drawn by
 * fillUI, and a page of comments held in the list that backs the adapter. Scrolling to the end of
 * the list requests the next page and shows a placeholder row; pageNumber and isLoadMoreCall
 * decide whether the reply is appended or replaces the list, and whether a failed page is rolled
 * back. Each network action runs in its own AsyncTask, and all of them share one progress dialog.
 * A successful delete closes the screen and sends a local broadcast, and a successful edit reloads
 * page one.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.ViewAllCommentAdapter;
import app.com.dateforce.model.PostDetailDataModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.utility.WriteLogs;
import app.com.dateforce.webservice.AllCommentService;
import app.com.dateforce.webservice.DeleteUserPostService;
import app.com.dateforce.webservice.PostCommentService;
import app.com.dateforce.webservice.PostDetailsDataService;
import app.com.dateforce.webservice.ReportAbuseChatUserService;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The fragment is its own click listener for the header, the post body and the bottom-sheet rows,
 * so onClick dispatches on the view id.
 */
public class PostDetailFragment extends BaseFragmentCommon implements View.OnClickListener {

    /**
     * The same request code goes to setTargetFragment for the edit screen and is checked in
     * onActivityResult, so these two values must stay equal.
     */
    private static final int REQ_CODE_EDIT_USER_POST = 101;
    private AsyncTaskPostDetails asyncTaskPostDetails;
    private AsyncTaskPostComment asyncTaskPostComment;
    private AsyncTaskReportContent asyncTaskReportContent;
    private AsyncTaskDeleteUserPost asyncTaskDeleteUserPost;
    /**
     * All five tasks share this field. Each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private PorterShapeImageView ivPostedUser, ivUserImage;
    private EditText edtComment;
    /**
     * The adapter holds this same list instance. Every add, clear or remove must therefore be
     * followed by notifyDataSetChanged for the RecyclerView to match.
     */
    private ArrayList<PostDetailDataModel> allPostComments = new ArrayList<>();
    private LinearLayout llAllComment;
    private TextView tvUserName, tvTime, tvDesc, tvTotalCommentCount, tvViewAllComment;
    private ImageView ivFeedImage, ivVideoPlay;
    private BottomSheetDialog btmSheetPostDetail;
    private boolean isOwnerPost, isCommentViewed; // FALSE - Other Post AND TRUE - Owner Post
    private ViewAllCommentAdapter viewAllCommentAdapter;
    private LinearLayoutManager mLayoutManager;
    private AsyncTaskGetAllComments asyncTaskGetAllComments;
    /**
     * Taken from the BUNDLE_POST_DETAIL_ID argument in initializeComponent and sent with the
     * post-detail, comment-list and new-comment requests.
     */
    private String postId = "";
    private int currentPageIndex = 1;
    /**
     * Page requested by the next comment-list call. The scroll trigger raises it before the call,
     * a failed load-more lowers it again, and a successful reply overwrites it with the page
     * number the server reports.
     */
    private int pageNumber = 1;
    /**
     * Copied from each successful comment-list reply. The scroll listener requests another page
     * only while this is above zero.
     */
    private int nextPage;
    private int totalPageIndex = 1;
    private int totalCommentCount = 0;
    /**
     * Server total of comments, shown through a plural string. It is raised by one locally after
     * each successful post, without a reload.
     */
    private int totalComments = 0;
    /**
     * True from the scroll trigger until the reply. It chooses between append and replace
     * in AsyncTaskGetAllComments.
     */
    private boolean isLoadMoreCall = false;
    private RecyclerView rvAllComment;
    private NestedScrollView nestedScrollView;
    private PostDetailDataModel postDetailDataModel;
    private String fromScreen;
    /**
     * Time of the last click that was handled, from SystemClock.elapsedRealtime. Clicks ignored by
     * the one-second guard do not update it.
     */
    private long mLastClickTime = 0;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleArgument = getArguments();
        if (bundleArgument != null) {
            fromScreen = bundleArgument.getString("FromScreen");
            if (fromScreen.equalsIgnoreCase(HomeFeedFragment.class.getSimpleName()) ||
                    fromScreen.equalsIgnoreCase(VIMUserProfile.class.getSimpleName()))
                isOwnerPost = false;//Other Post
            else if (fromScreen.equalsIgnoreCase(UserProfileFragment.class.getSimpleName()))
                isOwnerPost = true; //Owner Post
        }
    }

    @Override
    protected void initializeComponent(View headerView) {
        Utils.manageDrawerIconVisibility(getActivity(), false);
        ImageView ivBack = (ImageView) headerView.findViewById(R.id.tl_bar_common_ivBack);
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tl_bar_common_tvTitle);
        ImageView ivCommon = (ImageView) headerView.findViewById(R.id.tl_bar_common_ivCommon);
        llAllComment = (LinearLayout) headerView.findViewById(R.id.fragment_post_detail_llAllComment);
        nestedScrollView = (NestedScrollView) headerView.findViewById(R.id.fragment_post_detail_sv);
        ivVideoPlay = (ImageView) headerView.findViewById(R.id.fragment_post_detail_ivVideoPlay);

        ivPostedUser = (PorterShapeImageView) headerView.findViewById(R.id.fragment_post_detail_ivProfilePicture);
        ivUserImage = (PorterShapeImageView) headerView.findViewById(R.id.fragment_post_detail_ivUserImage);
        edtComment = (EditText) headerView.findViewById(R.id.fragment_post_detail_edtComment);
        tvUserName = (TextView) headerView.findViewById(R.id.fragment_post_detail_tvUserName);
        tvTime = (TextView) headerView.findViewById(R.id.fragment_post_detail_tvTime);
        tvDesc = (TextView) headerView.findViewById(R.id.fragment_post_detail_tvDesc);
        tvTotalCommentCount = (TextView) headerView.findViewById(R.id.fragment_post_detail_tvTotalCommentCount);
        tvViewAllComment = (TextView) headerView.findViewById(R.id.fragment_post_detail_tvViewAllComment);
        ivFeedImage = (ImageView) headerView.findViewById(R.id.fragment_post_detail_ivFeedImage);
        ImageView ivCommentSent = (ImageView) headerView.findViewById(R.id.fragment_post_detail_ivCommentSent);
        rvAllComment = (RecyclerView) headerView.findViewById(R.id.fragment_post_detail_rvAllComment);

        // The adapter starts with the empty shared list. Later replies fill that same list in
        // place instead of giving the adapter a new one.
        viewAllCommentAdapter = new ViewAllCommentAdapter(getActivity(), allPostComments);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAllComment.setLayoutManager(mLayoutManager);
        rvAllComment.setItemAnimator(new DefaultItemAnimator());
        rvAllComment.setAdapter(viewAllCommentAdapter);
        rvAllComment.addOnScrollListener(mOnScrollListener);
        // With nested scrolling off, the comment list moves with the surrounding NestedScrollView.
        // Making the list unfocusable and requesting focus on the scroll view keeps initial focus
        // off the list.
        rvAllComment.setNestedScrollingEnabled(false);
        rvAllComment.setFocusable(false);
        nestedScrollView.requestFocus();
        tvTitle.setText(getResources().getString(R.string.post_detail_title));
        ivCommon.setVisibility(View.VISIBLE);

        Bundle bucket = getArguments();
        // The assignment inside the condition also stores the id in the postId field, and the
        // later requests read that field. A missing or empty id skips loading entirely.
        if (bucket != null
                && bucket.containsKey("BUNDLE_POST_DETAIL_ID")
                && !TextUtils.isEmpty(postId = bucket.getString("BUNDLE_POST_DETAIL_ID", ""))) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                callGetAllComments();
            } else Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
        ivFeedImage.setOnClickListener(this);
        tvViewAllComment.setOnClickListener(this);
        ivCommentSent.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivCommon.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the debounce check, so it closes even for a click that is
        // then ignored.
        Utils.hideSoftKeyBoard(getActivity(), v);
        // Example: a click handled at 5000 ms sets the stamp to 5000. A click at 5600 is ignored
        // because 600 < 1000, and a click at 6100 is handled because 1100 ≥ 1000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.tl_bar_common_ivBack:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.tl_bar_common_ivCommon:
                openPostDetailBottomSheet();
                break;
            case R.id.fragment_post_detail_tvViewAllComment:
                // The current state is read from the label itself. Showing the wrong string
                // resource in tvViewAllComment would flip the toggle's meaning.
                if (tvViewAllComment.getText().toString().equals(getString(R.string.view_all_comments))) {
                    llAllComment.setVisibility(View.VISIBLE);
                    tvViewAllComment.setText(getString(R.string.hide_all_comments));
                } else {
                    tvViewAllComment.setText(getString(R.string.view_all_comments));
                    llAllComment.setVisibility(View.GONE);
                }
                break;
            case R.id.fragment_post_detail_ivFeedImage:
                // Image posts open the viewer with a one-element URL list. Video posts open the
                // player only when a video URL is present. Text posts do nothing here.
                String type = postDetailDataModel.getType();
                if (type.equalsIgnoreCase("image")) {
                    ArrayList<String> alPostImages = new ArrayList<>(10);
                    alPostImages.add(postDetailDataModel.getPostUrl());
                    Bundle extras = new Bundle();
                    extras.putStringArrayList("BUNDLE_IMAGE_LIST", alPostImages);
                    ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
                    imageViewerFragment.setArguments(extras);
                    addFragment(R.id.activity_home_rlContainer, this, imageViewerFragment, false, false);
                } else if (type.equalsIgnoreCase("video")) {
                    if (!TextUtils.isEmpty(postDetailDataModel.getVideoUrl())) {
                        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
                        Bundle extras = new Bundle();
                        extras.putString("BUNDLE_VIDEO_URL", postDetailDataModel.getVideoUrl());
                        videoPlayerFragment.setArguments(extras);
                        addFragment(R.id.activity_home_rlContainer, this, videoPlayerFragment, false, false);
                    }
                }
                break;
            // This id belongs to the reused bottom-sheet layout, whose row
            // openPostDetailBottomSheet relabels as edit post.
            case R.id.btm_sheet_home_vim_user_tvMessages:
                btmSheetPostDetail.dismiss();
                EditPostFragment editPostFragment = new EditPostFragment();
                Bundle extras = new Bundle();
                extras.putParcelable("BUNDLE_POST_DETAIL_MODEL", postDetailDataModel);
                editPostFragment.setArguments(extras);
                // The target is whatever fragment is currently in the container, so the edit
                // screen can send its result back through onActivityResult with
                // REQ_CODE_EDIT_USER_POST.
                editPostFragment.setTargetFragment(getFragmentManager().findFragmentById(R.id.activity_home_rlContainer), REQ_CODE_EDIT_USER_POST);
                addFragment(R.id.activity_home_rlContainer, this, editPostFragment, false, false);
                break;
            case R.id.fragment_post_detail_ivCommentSent:
                // The text is not trimmed. A comment made only of spaces passes TextUtils.isEmpty
                // and is sent.
                String comment = edtComment.getText().toString();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (!TextUtils.isEmpty(comment))
                        callPostComments(comment);
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;

            case R.id.btm_sheet_home_vim_user_ViewProfile:
                btmSheetPostDetail.dismiss();
                if (postDetailDataModel == null)
                    break;
                //Call Report Content
                String userId = postDetailDataModel.getUserId();
                // This local postId hides the field and is read from the loaded post model, not
                // from the arguments.
                String postId = postDetailDataModel.getPostId();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The report goes with an empty message, because this path collects no text
                    // from the user.
                    callReportContentTask(userId, postId, "");
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;
            case R.id.btm_sheet_home_vim_user_tvCancel:
                btmSheetPostDetail.dismiss();
                break;
            // This row was relabelled as delete post. It is shown only when isOwnerPost is true.
            case R.id.btm_sheet_home_vim_user_tvUnMatchUser:
                btmSheetPostDetail.dismiss();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    callDeleteUserPostTask(postDetailDataModel.getPostId());
                } else {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
                break;
        }
    }

    /**
     * A new dialog is built on every open, and the field is overwritten each time. The row
     * handlers in onClick dismiss whichever sheet was created last. Three rows of the shared
     * layout are relabelled: the view-profile row becomes report, the messages row becomes edit,
     * and the unmatch row becomes delete.
     */
    private void openPostDetailBottomSheet() {
        btmSheetPostDetail = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_vim_user, null);
        btmSheetPostDetail.setContentView(sheetView);
        btmSheetPostDetail.show();

        ImageView ivProfilePic = (ImageView) sheetView.findViewById(R.id.btm_sheet_home_vim_user_ivProfilePic);
        TextView tvUserName = (TextView) sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvUserName);
        TextView tvViewProfile = (TextView) sheetView.findViewById(R.id.btm_sheet_home_vim_user_ViewProfile);
        TextView tvMessages = (TextView) sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvMessages);
        TextView tvUnMatchUser = (TextView) sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvUnMatchUser);
        TextView tvCancel = (TextView) sheetView.findViewById(R.id.btm_sheet_home_vim_user_tvCancel);

        ivProfilePic.setVisibility(View.GONE);
        tvUserName.setVisibility(View.GONE);
        tvViewProfile.setText(getResources().getString(R.string.btm_sheet_inappropriate_content));
        tvMessages.setText(getResources().getString(R.string.btm_sheet_edit_post));
        tvUnMatchUser.setText(getResources().getString(R.string.btm_sheet_delete_post));

        tvViewProfile.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_post_det_inappropriate_content), null, null, null);
        tvMessages.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_btm_sheet_edit_post), null, null, null);
        tvUnMatchUser.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_btm_sheet_delete_post), null, null, null);
        // The owner sees edit and delete. Everyone else sees only the report row. Cancel stays
        // visible in both cases.
        if (isOwnerPost) {
            tvViewProfile.setVisibility(View.GONE);
            tvUnMatchUser.setVisibility(View.VISIBLE);
            tvMessages.setVisibility(View.VISIBLE);
        } else {
            tvViewProfile.setVisibility(View.VISIBLE);
            tvUnMatchUser.setVisibility(View.GONE);
            tvMessages.setVisibility(View.GONE);
        }
        tvViewProfile.setOnClickListener(this);
        tvMessages.setOnClickListener(this);
        tvUnMatchUser.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit, the reset to page 1 makes the reload replace the list and the
        // post details, because isLoadMoreCall is false at this point.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_EDIT_USER_POST) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                pageNumber = 1;
                callGetAllComments();
            } else
                Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }
    }

    final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
            // Example: the first visible position is 5, 5 children are laid out and 10 items
            // exist. Then 5 + 5 ≥ 10, so a load starts.
            if (!isLoadMoreCall && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                if (allPostComments != null && nextPage > 0) {
                    //It is now time to load more data
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // Setting isLoadMoreCall before the call blocks further triggers from
                        // later scroll events and tells the reply to append. The placeholder row
                        // is added before the request so the reply can remove it first.
                        pageNumber = pageNumber + 1;
                        isLoadMoreCall = true;
                        addLoadMoreData();
                        callGetAllComments();
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                }
            }
        }
    };

    /**
     * Appends a row whose data type is progressView for the adapter to show as a loading row.
     * Nothing is added to an empty list.
     */
    private void addLoadMoreData() {
        if (allPostComments != null && allPostComments.size() > 0) {
            PostDetailDataModel temp = new PostDetailDataModel();
            temp.setDataType("progressView");
            allPostComments.add(temp);
            viewAllCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the last element, on the assumption that it is the progressView row added by
     * addLoadMoreData. Callers must not add other items between the add and this removal.
     */
    private void removeLoadMoreData() {
        if (allPostComments != null && allPostComments.size() > 0) {
            allPostComments.remove(allPostComments.size() - 1);
            viewAllCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every call helper follows the same pattern: a created but unstarted task is started, a
     * missing or finished task is replaced by a new one, and a call made while a task is running
     * is ignored.
     */
    private void callPostDetailTask() {
        if (asyncTaskPostDetails != null
                && asyncTaskPostDetails.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskPostDetails.execute();
        } else if (asyncTaskPostDetails == null || asyncTaskPostDetails.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskPostDetails = new AsyncTaskPostDetails();
            asyncTaskPostDetails.execute();
        }
    }

    private void callGetAllComments() {
        if (asyncTaskGetAllComments != null && asyncTaskGetAllComments.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskGetAllComments.execute();
        } else if (asyncTaskGetAllComments == null || asyncTaskGetAllComments.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskGetAllComments = new AsyncTaskGetAllComments();
            asyncTaskGetAllComments.execute();
        }
    }

    /**
     * While an earlier comment is still being sent, a new comment is dropped, not queued. The text
     * is still in the input field, because the field is cleared only on success.
     */
    private void callPostComments(String comment) {
        if (asyncTaskPostComment != null && asyncTaskPostComment.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskPostComment.execute();
        } else if (asyncTaskPostComment == null || asyncTaskPostComment.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskPostComment = new AsyncTaskPostComment(comment);
            asyncTaskPostComment.execute();
        }
    }

    private void callReportContentTask(String userId, String postId, String message) {
        if (asyncTaskReportContent != null && asyncTaskReportContent.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskReportContent.execute();
        } else if (asyncTaskReportContent == null || asyncTaskReportContent.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskReportContent = new AsyncTaskReportContent(userId, postId, message);
            asyncTaskReportContent.execute();
        }
    }

    /**
     * Unlike the other helpers, the post id goes in as the execute argument and is read back in
     * doInBackground.
     */
    private void callDeleteUserPostTask(String postId) {
        if (asyncTaskDeleteUserPost != null && asyncTaskDeleteUserPost.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskDeleteUserPost.execute(postId);
        } else if (asyncTaskDeleteUserPost == null || asyncTaskDeleteUserPost.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskDeleteUserPost = new AsyncTaskDeleteUserPost();
            asyncTaskDeleteUserPost.execute(postId);
        }
    }

    /**
     * Fetches the post details on their own. On success the model is stored in postDetailDataModel
     * without calling fillUI, and a failure with a non-empty message shows an alert.
     */
    private class AsyncTaskPostDetails extends AsyncTask<Void, Void, Void> {
        private PostDetailsDataService postDetailsDataService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                progressDialog.show();
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                postDetailsDataService = new PostDetailsDataService(getActivity());
                postDetailsDataService.executeService(Preference.getInstance().getApiResponseToken(), postId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String message = postDetailsDataService.getResponseMessage();
                postDetailDataModel = postDetailsDataService.getPostDetailsDataModel();
                if (postDetailsDataService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Must run only after postDetailDataModel is set. Both image views start hidden, and then only
     * the views that match the post type are shown.
     */
    private void fillUI() {
        ivFeedImage.setVisibility(View.GONE);
        ivVideoPlay.setVisibility(View.GONE);
        // For text posts the whole container around the image is hidden, not just the image view.
        if (postDetailDataModel.getType().equalsIgnoreCase("text")) {
            ((View) ivFeedImage.getParent()).setVisibility(View.GONE);
        } else if (postDetailDataModel.getType().equalsIgnoreCase("image")) {
            ivFeedImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), ivFeedImage, postDetailDataModel.getPostUrl(), R.drawable.ic_img_post_place_holder);
        } else if (postDetailDataModel.getType().equalsIgnoreCase("video")) {
            ivFeedImage.setVisibility(View.VISIBLE);
            ivVideoPlay.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), ivFeedImage, postDetailDataModel.getVideoThumbnail(), R.drawable.ic_img_post_place_holder);
        }

        ImageLoader.loadImage(getActivity(), ivPostedUser, postDetailDataModel.getProfilePic(), R.drawable.ic_user_placeholder);
        ImageLoader.loadImage(getActivity(), ivUserImage, Preference.getInstance().getUserProfilePicture(), R.drawable.ic_user_placeholder);
        tvUserName.setText(postDetailDataModel.getUsername());
        TimeUtils.convertDate("yyyy-MM-dd'T'HH:mm:ss.S", postDetailDataModel.getUpdatedAt());
        // updatedAt is parsed with the same pattern that new comments are stamped with, then
        // turned into a relative time for the label.
        long updatedAtInLong = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S", postDetailDataModel.getUpdatedAt());
        Calendar timeFromRealTimeStamp = Calendar.getInstance();
        timeFromRealTimeStamp.setTimeInMillis(updatedAtInLong);
        WriteLogs.E(TAG, "Post_Time_" + TimeUtils.getRelativeTime(timeFromRealTimeStamp.getTimeInMillis()));
        tvTime.setText(TimeUtils.getRelativeTime(timeFromRealTimeStamp.getTimeInMillis()));

        tvDesc.setText(postDetailDataModel.getDescription());
        totalCommentCount = postDetailDataModel.getCommentCount();
    }

    /**
     * Any receiver in the app registered for this action can react to the deletion, for example by
     * reloading a profile.
     */
    private void broadcastRefreshUserProfile() {
        Intent intent = new Intent();
        intent.setAction("BroadcastRefreshUserProfile");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Sends the delete request for the given post id together with the stored API token.
     */
    private class AsyncTaskDeleteUserPost extends AsyncTask<String, Void, Void> {
        private DeleteUserPostService deleteUserPostService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                String postId = strings[0];
                deleteUserPostService = new DeleteUserPostService(getActivity());
                deleteUserPostService.executeService(postId, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String message = deleteUserPostService.getResponseMessage();
                // On success the fragment pops itself off the back stack before broadcasting. A
                // failure with an empty message shows nothing.
                if (deleteUserPostService.getResponseStatus() == 1) {
                    getFragmentManager().popBackStack();
                    broadcastRefreshUserProfile();
                } else if (deleteUserPostService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Loads one page of comments, and the reply also carries the post details. Whether the page is
     * appended or replaces the list depends on isLoadMoreCall.
     */
    private class AsyncTaskGetAllComments extends AsyncTask<Void, Void, Void> {
        private AllCommentService allCommentService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                progressDialog.show();
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                allCommentService = new AllCommentService(getActivity());
                // Asks for page pageNumber with ten comments per page. The remaining arguments are
                // passed exactly as shown.
                allCommentService.executeService(postId, pageNumber, 10, -1, Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String message = allCommentService.getResponseMessage();
                if (allCommentService.getResponseStatus() == 1) {
                    // Runs on a successful load-more reply, before the new page is
                    // merged.
                    if (isLoadMoreCall) removeLoadMoreData();
                    // The server's page number and next-page value replace the local ones, so the
                    // next scroll trigger builds on what the server reports.
                    pageNumber = allCommentService.getPageNumber();
                    nextPage = allCommentService.getNextPage();
                    totalComments = allCommentService.getTotalComments();
                    tvTotalCommentCount.setText(getResources().getQuantityString(R.plurals.total_comment, totalComments, totalComments));
                    if (totalComments > 0) {
                        tvViewAllComment.setVisibility(View.VISIBLE);
                    } else
                        tvViewAllComment.setVisibility(View.GONE);

                    // The post details are redrawn on every successful page, including load-more
                    // pages. Comments are merged only when the reply contains post details.
                    PostDetailDataModel postDetailDataModel = allCommentService.getPostDetailDataModel();
                    if (postDetailDataModel != null) {
                        PostDetailFragment.this.postDetailDataModel = postDetailDataModel;
                        fillUI();
                        //Add all data.
                        ArrayList<PostDetailDataModel> alPostComments = allCommentService.getAlPostComments();

                        // An empty page leaves the current list as it is, even on a fresh load
                        // where the list would otherwise have been cleared.
                        if (alPostComments != null && alPostComments.size() > 0) {
                            if (!isLoadMoreCall) allPostComments.clear();
                            allPostComments.addAll(alPostComments);
                        }
                    }
                    viewAllCommentAdapter.notifyDataSetChanged();
                    // Reset on status 1 here; a failed load-more is rolled back below.
                    isLoadMoreCall = false;

                } else if (allCommentService.getResponseStatus() == 0) {
                    // Rolls back the failed load-more. Example: pageNumber was raised from 2 to 3
                    // for the request, and it goes back to 2 so the next scroll asks for page 3
                    // again.
                    if (isLoadMoreCall) {
                        removeLoadMoreData();
                        pageNumber = pageNumber - 1;
                        isLoadMoreCall = false;
                    }
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Sends one comment, then shows it locally without reloading the comment list.
     */
    private class AsyncTaskPostComment extends AsyncTask<Void, Void, Void> {
        private PostCommentService postCommentService;
        private String comment = "";

        private AsyncTaskPostComment(String comment) {
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                progressDialog.show();
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                postCommentService = new PostCommentService(getActivity());
                postCommentService.executeService(Preference.getInstance().getApiResponseToken(),
                        postId, comment);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String message = postCommentService.getResponseMessage();
                if (postCommentService.getResponseStatus() == 1) {
                    edtComment.setText("");
                    // The locally built item uses the PostComment data type and the stored user
                    // name and picture, so the adapter can draw it like a server comment.
                    PostDetailDataModel postDetailDataMode = new PostDetailDataModel();
                    Date nowAsPerTimeZone = new Date();
                    // The timestamp is formatted in UTC with the same pattern used to parse server
                    // dates.
                    SimpleDateFormat timeZoneSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
                    timeZoneSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String currentDateTime = timeZoneSimpleDateFormat.format(nowAsPerTimeZone);
                    postDetailDataMode.setComment(comment);
                    postDetailDataMode.setCommentCreatedAt(currentDateTime);
                    postDetailDataMode.setDataType("PostComment");
                    postDetailDataMode.setCommentUserName(Preference.getInstance().getUserName());
                    postDetailDataMode.setCommentProfilePic(Preference.getInstance().getUserProfilePicture());
                    totalComments = totalComments + 1;
                    if (totalComments > 0) {
                        tvViewAllComment.setVisibility(View.VISIBLE);
                    } else
                        tvViewAllComment.setVisibility(View.GONE);
                    // The new comment goes to index 0, so it appears at the top of the list.
                    allPostComments.add(0, postDetailDataMode);
                    viewAllCommentAdapter.notifyDataSetChanged();
                    // Posting the scroll to the list's message queue lets it run after the new
                    // item has been laid out.
                    rvAllComment.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = 500;
                            nestedScrollView.scrollTo(0, position);
                        }
                    });
                    tvTotalCommentCount.setText(getResources().getQuantityString(R.plurals.total_comment, totalComments, totalComments));
                    Utils.displaySnackBar(getActivity(), edtComment, false, message);
                    tvViewAllComment.setVisibility(View.VISIBLE);
                } else if (postCommentService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }

    /**
     * Reports the post as inappropriate content for the given user and post ids, with an optional
     * message.
     */
    private class AsyncTaskReportContent extends AsyncTask<String, Void, Void> {
        private ReportAbuseChatUserService reportAbuseChatUserService;
        private String userId = "", postId = "", message = "";

        private AsyncTaskReportContent(String userId, String postId, String message) {
            this.userId = userId;
            this.postId = postId;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            progressDialog.setContentView(R.layout.circular_progress_bar);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                reportAbuseChatUserService = new ReportAbuseChatUserService(getActivity());
                // The fixed strings post and inappropriateContent mark the report's kind and
                // reason. The extra empty strings fill the service's remaining parameters.
                reportAbuseChatUserService.executeService(userId, "post", "inappropriateContent", postId, message, "",
                        "", "", Preference.getInstance().getApiResponseToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                String message = reportAbuseChatUserService.getResponseMessage();
                // A successful report always shows the server message in an alert. A failure shows
                // an alert only when the message is not empty.
                if (reportAbuseChatUserService.getResponseStatus() == 1) {
                    Utils.displayCommonAlertDialog(getActivity(), message);
                } else if (reportAbuseChatUserService.getResponseStatus() == 0) {
                    if (!TextUtils.isEmpty(message))
                        Utils.displayCommonAlertDialog(getActivity(), message);
                }
            }
        }
    }
}
