/*
 * Lets the user edit the description of one of their posts and save it to the server. onCreate
 * reads the post from the arguments, initializeComponent fills the screen with its author,
 * relative update time, text and media preview, and the Done button sends the edited text through
 * EditUserPostService on a background task. On a successful save it reports RESULT_OK to the
 * target fragment and pops itself off the back stack; failures show an alert. Clicks are debounced
 * by one second and always hide the soft keyboard first.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.com.dateforce.R;
import app.com.dateforce.model.PostDetailDataModel;
import app.com.dateforce.utility.ImageLoader;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.TimeUtils;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.EditUserPostService;

import java.util.Calendar;

public class EditPostFragment extends BaseFragmentCommon implements View.OnClickListener {

    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime(); onClick ignores clicks
     * within 1000 ms of it.
     */
    private long mLastClickTime = 0l;
    private ImageView ivProfilePicture;
    private ImageView ivFeedImage;
    private ImageView ivVideoPlay;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvDone;
    private EditText etDescription;

    private ProgressDialog progressDialog;
    /**
     * Set once in onCreate; setPostData and the Done handler read it without a null check, so the
     * caller must pass a post under BUNDLE_POST_DETAIL_MODEL.
     */
    private PostDetailDataModel postDetailDataModel;
    private AsyncTaskEditUserPost asyncTaskEditUserPost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, which runs before initializeComponent, so the model is ready when the
        // views are filled.
        if (getArguments() != null) {
            postDetailDataModel = getArguments().getParcelable("BUNDLE_POST_DETAIL_MODEL");
        }
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_edit_post;
    }

    @Override
    protected void initializeComponent(View view) {

        Utils.manageDrawerIconVisibility(getActivity(), false);
        ImageView ivBack = (ImageView) view.findViewById(R.id.tl_bar_common_ivBack);
        TextView tvTitle = (TextView) view.findViewById(R.id.tl_bar_common_tvTitle);
        tvTitle.setText(getResources().getString(R.string.edit_post_title));
        ivProfilePicture = (ImageView) view.findViewById(R.id.frag_edit_post_ivProfilePicture);
        ivFeedImage = (ImageView) view.findViewById(R.id.frag_edit_post_ivFeedImage);
        ivVideoPlay = (ImageView) view.findViewById(R.id.frag_edit_post_ivVideoPlay);
        tvUserName = (TextView) view.findViewById(R.id.frag_edit_post_tvUserName);
        tvTime = (TextView) view.findViewById(R.id.frag_edit_post_tvTime);
        tvDone = (TextView) view.findViewById(R.id.frag_edit_post_tvDone);
        etDescription = (EditText) view.findViewById(R.id.frag_edit_post_etDescription);

        // Filled only after every view above is found, since setPostData writes into all of them.
        setPostData();
        ivBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    /**
     * This method is used to set user Post Details.
     */
    private void setPostData() {
        tvUserName.setText(postDetailDataModel.getUsername());
        TimeUtils.convertDate("yyyy-MM-dd'T'HH:mm:ss.S", postDetailDataModel.getUpdatedAt());
        // The update time is parsed with the server's ISO-like pattern into epoch milliseconds,
        // which then drive the relative time label.
        long dateInMillis = Utils.convertDateToTimeStamp("yyyy-MM-dd'T'HH:mm:ss.S", postDetailDataModel.getUpdatedAt());

        // The Calendar returns the same millisecond value it was given, so the label is computed
        // from the parsed timestamp.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateInMillis);
        tvTime.setText(TimeUtils.getRelativeTime(cal.getTimeInMillis()));
        etDescription.setText(postDetailDataModel.getDescription());

        ImageLoader.loadImage(getActivity(), ivProfilePicture, postDetailDataModel.getProfilePic(), R.drawable.ic_user_placeholder);
        // Post types are compared case-insensitively; for a text post the feed image's parent
        // container is hidden, and for any type not listed the media views keep their layout
        // defaults.
        if (postDetailDataModel.getType().equalsIgnoreCase("text")) {
            ((View) ivFeedImage.getParent()).setVisibility(View.GONE);
        } else if (postDetailDataModel.getType().equalsIgnoreCase("image")) {
            ivFeedImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), ivFeedImage, postDetailDataModel.getPostUrl(), R.drawable.ic_img_post_place_holder);
        } else if (postDetailDataModel.getType().equalsIgnoreCase("video")) {
            // A video shows its thumbnail in the feed image with the play icon over it.
            ivFeedImage.setVisibility(View.VISIBLE);
            ivVideoPlay.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), ivFeedImage, postDetailDataModel.getVideoThumbnail(), R.drawable.ic_img_post_place_holder);
        }
    }

    /**
     * This method is used to update user post.
     */
    private void callEditUserPostTask(String postId, String postDescription) {
        // An AsyncTask can execute only once: a pending task is started with the values it was
        // built with, a finished or missing one is replaced by a new task holding the given id and
        // text, and a call made while a task is running starts nothing.
        if (asyncTaskEditUserPost != null && asyncTaskEditUserPost.getStatus() == AsyncTask.Status.PENDING) {
            asyncTaskEditUserPost.execute();
        } else if (asyncTaskEditUserPost == null || asyncTaskEditUserPost.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskEditUserPost = new AsyncTaskEditUserPost(postId, postDescription);
            asyncTaskEditUserPost.execute();
        }
    }

    /**
     * The post id and text are captured in the constructor, so later edits to the field do not
     * change a request already created.
     */
    private class AsyncTaskEditUserPost extends AsyncTask<Void, Void, Void> {

        private EditUserPostService editUserPostService;
        private String postId;
        private String postDescription;

        public AsyncTaskEditUserPost(String postId, String postDescription) {
            this.postId = postId;
            this.postDescription = postDescription;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            // The dialog is shown only while the activity is not finishing; showing it on a
            // finishing activity would fail.
            if (!getActivity().isFinishing()) {
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                editUserPostService = new EditUserPostService(getActivity());
                editUserPostService.executeService(postId, postDescription, Preference.getInstance().getApiResponseToken());
            } catch (Exception exe) {
                exe.printStackTrace();
                // A failed call clears the service reference, which onPostExecute reads as a
                // network error.
                editUserPostService = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes in every outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                if (editUserPostService == null) {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    return;
                }
                String msg = editUserPostService.getResponseMessage();
                // A success closes the screen only if the server also sent a message; status 1
                // with an empty message leaves the user on this screen.
                if (editUserPostService.getResponseStatus() == 1) {
                    if (!TextUtils.isEmpty(msg)) {
                        // The target fragment is told about the save with this fragment's target
                        // request code and RESULT_OK, so it can reload, and only then is this
                        // screen popped.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        getFragmentManager().popBackStack();
                    }
                } else if (editUserPostService.getResponseStatus() == 0) {
                    // A failure status with an empty message closes the dialog and shows nothing;
                    // other statuses do nothing.
                    if (!TextUtils.isEmpty(msg)) {
                        Utils.displayCommonAlertDialog(getActivity(), msg);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden before any action, including back, so it does not stay open over
        // the previous screen.
        Utils.hideSoftKeyBoard(getActivity(), etDescription);
        switch (v.getId()) {
            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.frag_edit_post_tvDone:
                String postDescription = etDescription.getText().toString();
                // An empty description is rejected with a toast and no request is sent;
                // whitespace-only text passes this check.
                if (!TextUtils.isEmpty(postDescription)) {
                    // Without a network only an alert is shown and the edited text stays in the
                    // field.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        callEditUserPostTask(postDetailDataModel.getPostId(), postDescription);
                    } else {
                        Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.alert_add_post_description), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
