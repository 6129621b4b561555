/*
 * Lists race descriptions in a RecyclerView and reports which row was tapped. Each bind stores the
 * row position as a tag on its TextView and points that view's clicks at this adapter's onClick.
 * onClick ignores taps that come within 1000 ms of the last accepted one, hides the soft keyboard,
 * then passes the tagged position to OnItemClickListener.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.model.UserProfileRaceModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class UserRaceListAdapter extends RecyclerView.Adapter<UserRaceListAdapter.MyViewHolder> implements View.OnClickListener {

    private static final String TAG = UserRaceListAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<UserProfileRaceModel> alUserRaceList;
    private OnItemClickListener onItemClickListener;
    /**
     * One timestamp for the whole adapter, so the throttle spans all rows. A tap on one row at
     * 5000 ms blocks a tap on another at 5600 ms but allows one at 6000 ms, since 6000 - 5000 is
     * not below 1000.
     */
    private long mLastClickTime = 0;

    public UserRaceListAdapter(Context context, ArrayList<UserProfileRaceModel> alUserRaceList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alUserRaceList = alUserRaceList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, which returns 0, so every row uses the same holder type.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public UserRaceListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_race_list, parent, false);
        return new UserRaceListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserRaceListAdapter.MyViewHolder holder, int position) {
        UserProfileRaceModel dataModel = alUserRaceList.get(position);

        holder.tvUserRace.setText(dataModel.getDescription());

        // Set on every bind because holders are recycled and would otherwise keep an old position.
        holder.tvUserRace.setTag(position);
        holder.tvUserRace.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return alUserRaceList.size();
    }

    @Override
    public void onClick(View view) {
        // elapsedRealtime counts from boot and ignores wall-clock changes. Because mLastClickTime
        // starts at 0, the first tap after boot plus one second always passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden before the listener runs, so it is already closed when the race
        // choice is handled.
        Utils.hideSoftKeyBoard(context, view);
        if (view.getId() == R.id.row_country_list_tvUserRace) {
            // A null listener means taps are throttled and hide the keyboard but report nothing.
            if (onItemClickListener != null)
                onItemClickListener.onUserRaceClick((int) view.getTag());
        }
    }

    /**
     * Looks up the race TextView once when the holder is created, so binding only sets text and
     * tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserRace;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvUserRace = itemView.findViewById(R.id.row_country_list_tvUserRace);
        }
    }

    /**
     * Receives the index of the tapped race in the adapter's list.
     */
    public interface OnItemClickListener {
        void onUserRaceClick(int position);
    }
}
