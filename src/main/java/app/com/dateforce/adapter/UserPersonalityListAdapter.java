/*
 * Shows a RecyclerView list of personality descriptions and reports taps by position. Each bind
 * writes the row position into the description view's tag and sets the adapter itself as the click
 * listener. onClick ignores taps within 1000 ms of the last accepted one, hides the soft keyboard,
 * checks the view id, and passes the stored position to OnItemClickListener if one was supplied.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.UserProfileUserPersonalityModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class UserPersonalityListAdapter extends RecyclerView.Adapter<UserPersonalityListAdapter.MyViewHolder> implements View.OnClickListener {

    private static final String TAG = UserPersonalityListAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<UserProfileUserPersonalityModel> alUserPersonalityList;
    /**
     * One timestamp for the whole list, so a tap on any row within a second of the last accepted
     * tap is ignored.
     */
    private long mLastClickTime = 0;
    private OnItemClickListener onItemClickListener;

    public UserPersonalityListAdapter(Context context, ArrayList<UserProfileUserPersonalityModel> alUserPersonalityList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alUserPersonalityList = alUserPersonalityList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_personality_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        UserProfileUserPersonalityModel userProfileUserPersonalityModel = alUserPersonalityList.get(position);
        viewHolder.tvUserPersonality.setText(userProfileUserPersonalityModel.getDescription());
        // The tag is rewritten on each bind, so a recycled holder always carries its current
        // position.
        viewHolder.tvUserPersonality.setTag(position);
        viewHolder.tvUserPersonality.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return alUserPersonalityList.size();
    }

    @Override
    public void onClick(View v) {
        // Example: after an accepted tap at 4000 ms, a tap at 4500 ms returns here without hiding
        // the keyboard or notifying, and a tap at 5000 ms is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Utils.hideSoftKeyBoard(context, v);
        // The id checked here is the same one the holder looks up, so only the description view
        // triggers the callback.
        if (v.getId() == R.id.row_country_list_tvUserPersonality) {
            if (null != onItemClickListener) {
                // The tag always holds the Integer set in onBindViewHolder, so the cast succeeds
                // for views bound by this adapter.
                onItemClickListener.onUserPersonalityClick((Integer) v.getTag());
            }
        }
    }

    public interface OnItemClickListener {
        void onUserPersonalityClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserPersonality;

        public MyViewHolder(View view) {
            super(view);
            tvUserPersonality = (TextView) view.findViewById(R.id.row_country_list_tvUserPersonality);
        }
    }


}
