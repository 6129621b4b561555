/*
 * Shows a searchable list of personality entries passed in the arguments and returns the chosen
 * entry's description to the target fragment. onCreate copies the argument list into a second,
 * filtered list, and initializeComponent hands that filtered list to the adapter. Each edit of the
 * search field calls filterData, which rebuilds the filtered list in place from the full list and
 * notifies the adapter. A row click sends the description through the target fragment's
 * onActivityResult and pops this fragment. The back icon pops the fragment, and the clear icon
 * empties the search field.
 */
package app.com.dateforce.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.adapter.UserPersonalityListAdapter;
import app.com.dateforce.model.UserProfileUserPersonalityModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class UserPersonalityListFragment extends BaseFragmentCommon implements UserPersonalityListAdapter.OnItemClickListener, View.OnClickListener {

    private EditText etSearchUserPersonality;
    private UserPersonalityListAdapter userPersonalityListAdapter;
    private long mLastClickTime = 0;

    /**
     * Full list from the arguments; filterData only reads it, so it stays the source for every
     * search.
     */
    private ArrayList<UserProfileUserPersonalityModel> alUserPersonalityResponse = new ArrayList<>();
    /**
     * The same instance is given to the adapter and is only cleared and refilled, never
     * reassigned, so the adapter sees each new filter result.
     */
    private ArrayList<UserProfileUserPersonalityModel> filteredUserPersonalityList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get the passed bundle of array list data
        if (getArguments() != null) {
            alUserPersonalityResponse = getArguments().getParcelableArrayList("ArrayList");
            // Starts the display with every entry before any search text exists.
            filteredUserPersonalityList.addAll(alUserPersonalityResponse);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(defineLayoutResource(), container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //To hide the drawer icon on this screen
        Utils.manageDrawerIconVisibility(getActivity(), false);
    }

    @Override
    protected void initializeComponent(View view) {

        //Initialize Toolbar component
        TextView tvToolbarTitle = (TextView) view.findViewById(R.id.tl_bar_common_tvTitle);
        //Initialize Search component
        etSearchUserPersonality = (EditText) view.findViewById(R.id.layout_search_item_etSearch);
        ImageView ivClearSearch = (ImageView) view.findViewById(R.id.layout_search_item_ivClearSearch);

        //Initialize component of Fragment
        TextView tvNoDataFound = (TextView) view.findViewById(R.id.frag_personality_list_tvNoDataFound);
        RecyclerView rvUserPersonality = (RecyclerView) view.findViewById(R.id.frag_personality_list_rvUserPersonality);
        ImageView ivUserPersonalityBack = (ImageView) view.findViewById(R.id.tl_bar_common_ivBack);

        tvToolbarTitle.setText(getResources().getString(R.string.personality_list_title));

        // The adapter reports positions within the filtered list, which onUserPersonalityClick
        // relies on.
        userPersonalityListAdapter = new UserPersonalityListAdapter(getActivity(), filteredUserPersonalityList, this);
        rvUserPersonality.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvUserPersonality.setAdapter(userPersonalityListAdapter);

        //Filter user personality list while searching
        etSearchUserPersonality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including the setText("") done by the clear icon, which
                // brings back the full list.
                filterData(editable.toString());

            }
        });

        //Set click listeners
        ivUserPersonalityBack.setOnClickListener(this);
        ivClearSearch.setOnClickListener(this);
    }

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_personality_list;
    }

    /**
     * to filter data whenever text changes
     */
    private void filterData(String personalityName) {

        // Cleared first, so if the full list is null or empty the screen ends up with no rows.
        if (filteredUserPersonalityList != null)
            filteredUserPersonalityList.clear();

        if (alUserPersonalityResponse != null && alUserPersonalityResponse.size() > 0) {
            // Empty search text copies the whole list back instead of matching.
            if (!TextUtils.isEmpty(personalityName)) {
                // Keeps entries, in their original order, whose lowercased description contains
                // the lowercased query, e.g. "out" matches "Outgoing".
                for (int i = 0; i < alUserPersonalityResponse.size(); i++) {
                    //here condition of searching userPersonality

                    if ((alUserPersonalityResponse.get(i).getDescription().toLowerCase()).contains(personalityName.toLowerCase())) {
                        filteredUserPersonalityList.add(alUserPersonalityResponse.get(i));
                    }
                }
            } else
                //To assign actual data
                filteredUserPersonalityList.addAll(alUserPersonalityResponse);
        }
        if (userPersonalityListAdapter != null) {
            // Needed because the adapter's list was changed in place.
            userPersonalityListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserPersonalityClick(int position) {
        // The position indexes the filtered list, so looking it up in the full list would pick the
        // wrong entry while a search is active.
        String userPersonality = filteredUserPersonalityList.get(position).getDescription();
        //Send user personality to the target fragment
        Intent intent = new Intent();
        intent.putExtra("UserPersonalityType", userPersonality);
        // Calls the target fragment's onActivityResult directly with RESULT_OK and the description
        // under "UserPersonalityType" before this fragment is popped.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

        //Back press on this fragment
        getFragmentManager().popBackStack();

    }

    @Override
    public void onClick(View view) {
        // Same 1000 ms guard: taps sooner than one second after the last accepted tap are ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {

            case R.id.tl_bar_common_ivBack:
                getFragmentManager().popBackStack();
                break;
            // Hides the keyboard, then empties the field, which triggers the watcher and restores
            // the full list.
            case R.id.layout_search_item_ivClearSearch:
                //Hide keyboard
                Utils.hideSoftKeyBoard(getActivity(), etSearchUserPersonality);
                //Clear searchView
                etSearchUserPersonality.setText("");
                break;
        }
    }
}
