/*
 * Shows country names in a RecyclerView and reports which one was tapped. Binding tags each name
 * view with its position and registers the adapter as its click listener; onClick drops taps that
 * come within one second of the last accepted one, hides the keyboard, then passes the tagged
 * position to OnItemClickListener.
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
import app.com.dateforce.model.UserProfileCountryModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.MyViewHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        void onCountyNameClick(int position);
    }

    private Context context;
    private ArrayList<UserProfileCountryModel> alCountryList;
    private OnItemClickListener onItemClickListener;
    private static final String TAG = CountryListAdapter.class.getSimpleName();
    private long mLastClickTime = 0;

    public CountryListAdapter(Context context,
                              ArrayList<UserProfileCountryModel> alCountryList,
                              OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alCountryList = alCountryList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default single view type, so every row comes from row_country_list.
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_country_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        UserProfileCountryModel userProfileCountryModel = alCountryList.get(position);
        holder.tvCountryName.setText(userProfileCountryModel.getCountryName());
        // The tag is rewritten on every bind, so a recycled row reports its current position.
        holder.tvCountryName.setTag(position);
        holder.tvCountryName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return alCountryList.size();
    }

    @Override
    public void onClick(View view) {
        /**mis-clicking prevention, using threshold of 1000 ms*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden before dispatch, even for ids no case matches.
        Utils.hideSoftKeyBoard(context, view);
        switch (view.getId()) {
            case R.id.row_country_list_tvCountryName:
                // A null listener drops the click after the keyboard is hidden and the time
                // recorded.
                if (onItemClickListener != null)
                    onItemClickListener.onCountyNameClick((Integer) view.getTag());
                break;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountryName;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvCountryName = (TextView) itemView.findViewById(R.id.row_country_list_tvCountryName);
        }
    }
}
