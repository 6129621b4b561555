/*
 * A live chat and search screen that makes its toolbar the activity's action bar and builds its
 * options menu from menu_private_live_chat_search. Menu items either replace the activity's main
 * container with a new HomeContainerFragment or SubscriptionFragment, or go back through the
 * activity. Taps on the header icons are only passed through the one-second debounce; no other
 * action is taken for them. The lifecycle overrides only log.
 */
package app.com.dateforce.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.com.dateforce.R;
import app.com.dateforce.utility.Utils;

public class LiveChatSearchFragment extends BaseFragmentCommon implements View.OnClickListener {

    /**
     * These icons all share one click handler, which only records the tap time.
     */
    private ImageView ivMoreSearch, ivMoreChat, ivBackChat, ivBackSearch;
    private ProgressDialog progressDialog;
    private long mLastClickTime = 0;

     private TextView tvTimer;


    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_live_chat_search;
    }

    @Override
    protected void initializeComponent(View view) {

        Toolbar toolbar = view.findViewById(R.id.my_toolbar);

        // The cast requires the host to be an AppCompatActivity; when the layout has no toolbar,
        // this step is skipped.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        ivMoreChat = view.findViewById(R.id.tl_bar_private_Live_chat_ivMenuDots);
        ivMoreSearch = view.findViewById(R.id.tl_bar_private_live_chat_search_ivMore);
        ivBackChat = view.findViewById(R.id.tl_bar_private_live_chat_ivBack);
        ivBackSearch = view.findViewById(R.id.tl_bar_private_live_chat_search_ivBack);
        tvTimer = view.findViewById(R.id.tvTimer);


        ivMoreChat.setOnClickListener(this);
        ivMoreSearch.setOnClickListener(this);
        ivBackChat.setOnClickListener(this);
        ivBackSearch.setOnClickListener(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.manageDrawerIconVisibility(getActivity(), false);
        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_private_live_chat_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The chat and search variants of each menu item lead to the same action. Every item,
        // known or not, is reported as handled.
        switch (item.getItemId()) {
            case R.id.menu_private_chat_leave_chat:
                openHomeFragment();
                break;
            case R.id.menu_private_live_chat_filter_match:
                getActivity().onBackPressed();
                break;
            case R.id.menu_private_chat_search_leave_chat:
                openHomeFragment();
                break;
            case R.id.menu_private_live_chat_search_filter_match:
                getActivity().onBackPressed();
                break;
            case R.id.menu_private_chat_search_5_matches:
                openSubscriptionPlanFragment();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Taps less than 1000 ms after the last accepted one are dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Each lifecycle override below calls super and then only logs under TAG; none of them changes
     * state.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView:");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: ");
    }


    /**
     * Uses the activity's support fragment manager, so this replaces the activity's main container
     * and not a child of this fragment.
     */
    private void openSubscriptionPlanFragment() {
        replaceFragment(R.id.activity_home_rlContainer, getActivity().getSupportFragmentManager(),
                new SubscriptionFragment(), false, false);
    }

    private void openHomeFragment() {
        // The drawer icon is hidden first, but HomeContainerFragment.initializeComponent shows it
        // again once the new fragment's view is built.
        Utils.manageDrawerIconVisibility(getActivity(), false);
        replaceFragment(R.id.activity_home_rlContainer, getActivity().getSupportFragmentManager(),
                new HomeContainerFragment(), false, false);
    }


}
