/*
 * Lists race options and returns the one the user taps to the fragment that opened it. The options
 * come in through the arguments as a parcelable list. A tap sends that option's description back
 * through the target fragment's onActivityResult and then pops this screen. The back icon pops the
 * screen without returning a value.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.UserRaceListAdapter;
import app.com.dateforce.model.UserProfileRaceModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class UserRaceListFragment extends BaseFragmentCommon implements UserRaceListAdapter.OnItemClickListener,
        View.OnClickListener {

    private long mLastClickTime = 0;

    private UserRaceListAdapter userRaceListAdapter;

    /**
     * Starts out empty, so without arguments the list shows no rows; when arguments exist it is
     * replaced by the list stored under "ArrayList".
     */
    private ArrayList<UserProfileRaceModel> alUserRaceResponse = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            alUserRaceResponse = arguments.getParcelableArrayList("ArrayList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(defineLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Passes false to the drawer icon helper once the view exists.
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_race_list;
    }

    @Override
    protected void initializeComponent(View rootView) {
        TextView tvHeaderTitle = (TextView) rootView.findViewById(R.id.tl_bar_common_tvTitle);
        tvHeaderTitle.setText(getResources().getString(R.string.profile_02_race));

        TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.frag_race_list_tvNoDataFound);

        RecyclerView rvUserRace = (RecyclerView) rootView.findViewById(R.id.frag_race_list_rvUserRace);

        ImageView ivBack = rootView.findViewById(R.id.tl_bar_common_ivBack);

        /*Assign adapter*/
        userRaceListAdapter = new UserRaceListAdapter(getActivity(), alUserRaceResponse, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvUserRace.setLayoutManager(linearLayoutManager);
        rvUserRace.setAdapter(userRaceListAdapter);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onUserRaceClick(int position) {
        String userRaceDescription = alUserRaceResponse.get(position).getDescription();

        Intent intent = new Intent();
        intent.putExtra("UserRace", userRaceDescription);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onClick(View view) {
        /*Prevent multiple click*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        FragmentManager fragmentManager = getFragmentManager();

        switch (view.getId()) {
            case R.id.tl_bar_common_ivBack:
                fragmentManager.popBackStack();
                break;
        }
    }
}
