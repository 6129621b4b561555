/*
 * Shows the user's bookmarked posts as a paged, endlessly scrolling list and lets them remove a
 * bookmark from a bottom sheet. Page loads and removals each run in an AsyncTask whose service
 * call happens in the background, while the list, page counters and dialogs are updated in
 * onPostExecute. The list, pageNumber, nextPage, isLoadMoreCall and listIndex are state shared
 * between the scroll listener, the tasks and the click handlers. Each page after the first is
 * marked by a placeholder row added before the request and removed when the response arrives. A
 * successful removal updates the list and broadcasts a local intent so other screens can refresh
 * the profile.
 */
package app.com.dateforce.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.BookmarkedPostsAdapter;
import app.com.dateforce.model.BookmarkedPostsListModel;
import app.com.dateforce.utility.NetworkUtils;
import app.com.dateforce.utility.Preference;
import app.com.dateforce.utility.Utils;
import app.com.dateforce.webservice.DeleteBookmarkPostService;
import app.com.dateforce.webservice.GetBookmarkedPostsListService;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class BookmarkedPostsFragment extends BaseFragmentCommon implements BookmarkedPostsAdapter.OnItemClickListener, View.OnClickListener
{
    /**
     * Time of the last accepted click, used by onClick to drop taps that come less than a second
     * apart.
     */
    private long mLastClickTime = 0;
    private ProgressDialog progressDialog;
    private TextView tvNoDataFound;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recViewBookmarkedPosts;
    private BookmarkedPostsAdapter bookmarkedPostsAdapter;
    /**
     * The list the adapter draws from; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<BookmarkedPostsListModel> alBookmarkedPosts = new ArrayList<>();
    private CircularProgressView progressView;
    /**
     * Page to request; starts at 1, is raised by the scroll listener, overwritten by the server's
     * page number on success, and lowered again when a follow-up page fails.
     */
    private int pageNumber = 1;
    /**
     * Taken from the server on each successful response; further pages are only requested while it
     * is above 0.
     */
    private int nextPage;

    /**
     * True while a page after the first is in flight. It stops the scroll listener from starting
     * another request and makes onPostExecute append rather than replace. It is cleared once the
     * response for that page has been handled.
     */
    private boolean isLoadMoreCall = false;
    private BottomSheetDialog btmSheetBookmarkedPosts;

    /**
     * Position chosen in the overflow menu; it is read when Remove is tapped and again in
     * onPostExecute to drop that row.
     */
    private int listIndex;

    private AsyncTaskGetBookmarkedPosts asyncTaskGetBookmarkedPosts;
    private AsyncTaskRemoveBookmarkPost asyncTaskRemoveBookmarkPost;

    @Override
    protected void initializeComponent(View view)
    {
        Utils.manageDrawerIconVisibility(getActivity(), false);

        tvNoDataFound = view.findViewById(R.id.frag_bookmarked_posts_tvNoDataFound);
        tvNoDataFound.setText(String.format(getResources().getString(R.string.data_unavailable), getResources().getString(R.string.bookmarked_posts)));

        TextView tvTitle = view.findViewById(R.id.tl_bar_common_tvTitle);
        ImageView ivBack = view.findViewById(R.id.tl_bar_common_ivBack);

        recViewBookmarkedPosts = view.findViewById(R.id.frag_bookmarked_posts_recViewBookmarkedPosts);


        tvTitle.setText(getResources().getString(R.string.bookmarked_posts_title));

        progressView = view.findViewById(R.id.frag_bookmarked_posts_progressView);

        // Call bookmarked posts api
        if (NetworkUtils.isNetworkAvailable(getActivity()))
        {
            // The first page request starts before the adapter is built below, but onPostExecute
            // runs on the main thread only after this method returns, so the adapter exists by
            // then.
            callGetBookmarkedPostsTask(pageNumber);

        }
        else
        {
            Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
        }

        bookmarkedPostsAdapter = new BookmarkedPostsAdapter(getActivity(), alBookmarkedPosts, this);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recViewBookmarkedPosts.setLayoutManager(mLayoutManager);
        recViewBookmarkedPosts.setItemAnimator(new DefaultItemAnimator());
        recViewBookmarkedPosts.setAdapter(bookmarkedPostsAdapter);
        recViewBookmarkedPosts.addOnScrollListener(mOnScrollListener);

        ivBack.setOnClickListener(this);
    }

    private void manageProgressVisibility(boolean visibility)
    {
        if (visibility)
        {
            progressView.setVisibility(View.VISIBLE);
        }
        else
        {
            progressView.setVisibility(View.GONE);
        }
    }

    private void addLoadMoreData()
    {
        // Adds a placeholder model with post type "progressView" as the last row, only when the
        // list already has rows.
        if (alBookmarkedPosts != null && alBookmarkedPosts.size() > 0)
        {
            BookmarkedPostsListModel postsListModel = new BookmarkedPostsListModel();
            postsListModel.setPostType("progressView");
            alBookmarkedPosts.add(postsListModel);
            bookmarkedPostsAdapter.notifyDataSetChanged();
        }
    }

    private void removeLoadMoreData()
    {
        if (alBookmarkedPosts != null && alBookmarkedPosts.size() > 0)
        {
            // Removes whatever the last row is, on the assumption that it is the placeholder; it
            // does nothing on an empty list.
            alBookmarkedPosts.remove(alBookmarkedPosts.size() - 1);
            bookmarkedPostsAdapter.notifyDataSetChanged();
        }
    }

    private void callGetBookmarkedPostsTask(int page)
    {
        // A PENDING task is run, and a missing or FINISHED one is replaced with a fresh task,
        // since an AsyncTask can only execute once. A call made while a task is RUNNING is
        // ignored; for example, a second page request during an in-flight load does nothing.
        if (asyncTaskGetBookmarkedPosts != null && asyncTaskGetBookmarkedPosts.getStatus() == AsyncTask.Status.PENDING)
        {
            asyncTaskGetBookmarkedPosts.execute(page);
        }
        else if (asyncTaskGetBookmarkedPosts == null || asyncTaskGetBookmarkedPosts.getStatus() == AsyncTask.Status.FINISHED)
        {
            asyncTaskGetBookmarkedPosts = new AsyncTaskGetBookmarkedPosts();
            asyncTaskGetBookmarkedPosts.execute(page);
        }
    }

    private void callRemoveBookmarkPostTask(String postId)
    {
        // Uses the same reuse rules as the page task, so a removal tapped while another is still
        // running is ignored.
        if (asyncTaskRemoveBookmarkPost != null && asyncTaskRemoveBookmarkPost.getStatus() == AsyncTask.Status.PENDING)
        {
            asyncTaskRemoveBookmarkPost.execute(postId);
        }
        else if (asyncTaskRemoveBookmarkPost == null || asyncTaskRemoveBookmarkPost.getStatus() == AsyncTask.Status.FINISHED)
        {
            asyncTaskRemoveBookmarkPost = new AsyncTaskRemoveBookmarkPost();
            asyncTaskRemoveBookmarkPost.execute(postId);
        }
    }

    private void broadcastRefreshUserProfile()
    {
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers in this app registered for this
        // action get it.
        intent.setAction("BroadcastRefreshUserProfile");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onPostClick(int position)
    {

    }

    @Override
    public void onOverFlowMenuClick(int position)
    {
        // Stores the tapped position for onClick and the remove task; a later menu tap overwrites
        // it.
        listIndex = position;
        btmSheetBookmarkedPosts = new BottomSheetDialog(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_home_common, null);
        btmSheetBookmarkedPosts.setContentView(view);
        btmSheetBookmarkedPosts.show();
        TextView btmTvRemoveBookmark = view.findViewById(R.id.btm_sheet_common_tv1);
        TextView tvSecond = view.findViewById(R.id.btm_sheet_common_tv2);
        // The shared bottom-sheet layout has two options; only the first is used here, as Remove
        // bookmark, and the second is hidden.
        tvSecond.setVisibility(View.GONE);
        TextView btmTvCancel = view.findViewById(R.id.btm_sheet_common_tvCancel);
        btmTvRemoveBookmark.setText(getResources().getString(R.string.btm_sheet_remove_bookmark_post));
        btmTvRemoveBookmark.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_remove_bookmark), null, null, null);
        // Both options route to this fragment's onClick, which tells them apart by view id.
        btmTvRemoveBookmark.setOnClickListener(this);
        btmTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Debounce: for example, a tap at 5000 ms followed by one at 5600 ms is dropped, because
        // 600 is below 1000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
        {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        switch (view.getId())
        {
            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;

            case R.id.btm_sheet_common_tv1:
                btmSheetBookmarkedPosts.dismiss();

                // call api to remove the post; after the API completes, remove it from the list
                if (NetworkUtils.isNetworkAvailable(getActivity()))
                {
                    // Only sends the request; the row is removed in the task's onPostExecute after
                    // the server confirms.
                    callRemoveBookmarkPostTask(alBookmarkedPosts.get(listIndex).getPostId());
                }
                else
                {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }

                break;
            case R.id.btm_sheet_common_tvCancel:
                btmSheetBookmarkedPosts.dismiss();
                break;
        }
    }

    final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

            // Fires when the last row is visible. For example, with the first visible row at 5, 5
            // rows on screen and 10 in total, 5 + 5 >= 10 triggers a load. isLoadMoreCall keeps
            // the placeholder row, which raises the total, from starting a second request.
            if (!isLoadMoreCall && (pastVisibleItems + visibleItemCount >= totalItemCount) &&
                    alBookmarkedPosts != null && nextPage > 0)
            {
                if (NetworkUtils.isNetworkAvailable(getActivity()))
                {
                    // The page is raised before the request, and the failure branch of
                    // onPostExecute lowers it again so the same page is retried on the next
                    // scroll.
                    pageNumber++;
                    isLoadMoreCall = true;
                    addLoadMoreData();
                    callGetBookmarkedPostsTask(pageNumber);
                }
                else
                {
                    Utils.displayCommonAlertDialog(getActivity(), getResources().getString(R.string.alert_network_error));
                }
            }
        }
    };

    private class AsyncTaskGetBookmarkedPosts extends AsyncTask<Integer, Void, Void>
    {
        private GetBookmarkedPostsListService getBookmarkedPostsListService;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Only the first load shows the full-screen spinner; later pages rely on the
            // placeholder row instead.
            if (!isLoadMoreCall)
            {
                manageProgressVisibility(true);
            }
            else
            {
                manageProgressVisibility(false);
            }
        }

        @Override
        protected Void doInBackground(Integer... integers)
        {
            try
            {
                int pageNumber = integers[0];
                getBookmarkedPostsListService = new GetBookmarkedPostsListService(getActivity());
                // Asks for page size 10 with the stored API token. Exceptions are only printed, so
                // onPostExecute still reads whatever state the service holds.
                getBookmarkedPostsListService.executeService(pageNumber, 10, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // The spinner is hidden before the cancel check, so it is cleared on every path
            // through this method.
            manageProgressVisibility(false);

            if (!isCancelled())
            {
                String message = getBookmarkedPostsListService.getResponseMessage();

                if (getBookmarkedPostsListService.getResponseStatus() == 1)
                {
                    removeLoadMoreData();

                    // The server's page number replaces the local counter, so the next scroll asks
                    // for the page after the one actually returned.
                    pageNumber = getBookmarkedPostsListService.getPageNumber();
                    nextPage = getBookmarkedPostsListService.getNextPage();

                    ArrayList<BookmarkedPostsListModel> posts = getBookmarkedPostsListService.getAlBookmarkedPosts();

                    if (posts != null && posts.size() > 0)
                    {
                        recViewBookmarkedPosts.setVisibility(View.VISIBLE);
                        tvNoDataFound.setVisibility(View.GONE);

                        if (!isLoadMoreCall)
                        {
                            // A first-page load replaces the list, while a follow-up page is
                            // appended.
                            alBookmarkedPosts.clear();
                        }
                        alBookmarkedPosts.addAll(posts);

                        bookmarkedPostsAdapter.notifyDataSetChanged();
                        isLoadMoreCall = false;
                    }
                    else
                    {
                        // An empty follow-up page keeps the current rows visible; only an empty
                        // first page switches to the no-data text.
                        if (!isLoadMoreCall)
                        {
                            tvNoDataFound.setVisibility(View.VISIBLE);
                            recViewBookmarkedPosts.setVisibility(View.GONE);
                        }
                        isLoadMoreCall = false;
                    }
                }
                else if (getBookmarkedPostsListService.getResponseStatus() == 0)
                {
                    if (isLoadMoreCall)
                    {
                        removeLoadMoreData();
                        pageNumber--;
                        isLoadMoreCall = false;
                    }
                    if (!TextUtils.isEmpty(message))
                    {
                        Utils.displayCommonAlertDialog(getActivity(), message);
                    }
                }
            }
        }
    }

    private class AsyncTaskRemoveBookmarkPost extends AsyncTask<String, Void, Void>
    {
        private DeleteBookmarkPostService deleteBookmarkPostService;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());

            // The dialog is only shown while the activity is not finishing, and it is set
            // non-cancelable so the user waits for the server's answer.
            if (!getActivity().isFinishing())
            {
                progressDialog.show();
                // The content view and transparent background are applied after show(), which
                // replaces the stock dialog look with the circular progress layout.
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
                progressDialog.setContentView(R.layout.circular_progress_bar);
                progressDialog.setCancelable(false);
            }
        }

        @Override
        protected Void doInBackground(String... strings)
        {
            try
            {
                String post_id = strings[0];
                deleteBookmarkPostService = new DeleteBookmarkPostService(getActivity());
                deleteBookmarkPostService.executeService(post_id, Preference.getInstance().getApiResponseToken());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (!isCancelled())
            {
                String message = deleteBookmarkPostService.getResponseMessage();

                if (deleteBookmarkPostService.getResponseStatus() == 1)
                {
                    if (!TextUtils.isEmpty(message))
                    {
                        Utils.displayCommonAlertDialog(getActivity(), message);
                    }
                    //remove post from list
                    alBookmarkedPosts.remove(listIndex);

                    // Removing the last bookmark switches the screen to the no-data text.
                    if (alBookmarkedPosts.size() == 0)
                    {
                        recViewBookmarkedPosts.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }

                    bookmarkedPostsAdapter.notifyDataSetChanged();
                    // Other screens listening for this action can update their profile data after
                    // a removal.
                    broadcastRefreshUserProfile();
                }
                else if (deleteBookmarkPostService.getResponseStatus() == 0)
                {
                    if (!TextUtils.isEmpty(message))
                    {
                        Utils.displayCommonAlertDialog(getActivity(), message);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels any task still running, so its onPostExecute does not update views of a
        // destroyed fragment, and dismisses the dialog so it does not outlive the screen.
        if (asyncTaskGetBookmarkedPosts != null)
        {
            asyncTaskGetBookmarkedPosts.cancel(true);
        }
        if (asyncTaskRemoveBookmarkPost != null)
        {
            asyncTaskRemoveBookmarkPost.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int defineLayoutResource()
    {
        return R.layout.fragment_bookmarked_posts;
    }
}
