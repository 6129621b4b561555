/*
 * Shows a RecyclerView list of state names and reports which one was tapped, by position. Each
 * bind stores the row's position in the name view's tag and sets the adapter itself as the click
 * listener. onClick drops taps that come within 1000 ms of the last accepted one, hides the soft
 * keyboard, reads the position back from the tag and passes it to OnItemClickListener.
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
import app.com.dateforce.model.UserProfileStateModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class StateListAdapter extends RecyclerView.Adapter<StateListAdapter.MyViewHolder> implements View.OnClickListener {

    private static final String TAG = StateListAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<UserProfileStateModel> alCountryList;
    /**
     * Shared across all rows, so the one-second limit applies to the whole list and not to each
     * row.
     */
    private long mLastClickTime = 0;
    private OnItemClickListener onItemClickListener;

    public StateListAdapter(Context context, ArrayList<UserProfileStateModel> alCountryList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alCountryList = alCountryList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_state_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        UserProfileStateModel userProfileCountryModel = alCountryList.get(position);
        viewHolder.tvStateName.setText(userProfileCountryModel.getStateName());
        // The tag is refreshed on every bind, so a recycled holder reports the position it was
        // last bound to.
        viewHolder.tvStateName.setTag(position);
        viewHolder.tvStateName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return alCountryList.size();
    }

    @Override
    public void onClick(View v) {
        // Example: an accepted tap at 2000 ms blocks taps until 3000 ms. Blocked taps do not reset
        // the timer and do not hide the keyboard.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Utils.hideSoftKeyBoard(context, v);
        // Only the state name view reports a position, and only when a listener was supplied.
        if (v.getId() == R.id.row_state_list_tvStateName) {
            if (null != onItemClickListener) {
                onItemClickListener.onStateNameClick((Integer) v.getTag());
            }
        }
    }

    public interface OnItemClickListener {
        void onStateNameClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStateName;

        public MyViewHolder(View view) {
            super(view);
            tvStateName = (TextView) view.findViewById(R.id.row_state_list_tvStateName);
        }
    }


}
