/*
 * Lists FAQ entries in a RecyclerView, each showing a question and its answer. Binding tags the
 * question view with its position and makes the adapter its click listener; onClick ignores taps
 * within one second of the last accepted tap, hides the keyboard and reports the position through
 * OnItemClickListener. Only the question view is clickable.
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
import app.com.dateforce.model.FAQListModel;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

public class FAQListAdapter extends RecyclerView.Adapter<FAQListAdapter.MyViewHolder>
        implements View.OnClickListener {

    public interface OnItemClickListener {
        void onFAQClick(int position);
    }

    private Context context;
    private ArrayList<FAQListModel> alFAQList;
    private OnItemClickListener onItemClickListener;
    private static final String TAG = FAQListAdapter.class.getSimpleName();
    private long mLastClickTime = 0;

    public FAQListAdapter(Context context,
                          ArrayList<FAQListModel> alFAQList,
                          OnItemClickListener onItemClickListener) {
        this.context = context;
        this.alFAQList = alFAQList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type, so every row is inflated from row_faq_list.
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_faq_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FAQListModel faqListModel = alFAQList.get(position);
        holder.tvFaqQuestion.setText(faqListModel.getQuestion());
        // Both texts are set on each bind, so a recycled row never shows an earlier entry's
        // answer.
        holder.tvFaqAnswer.setText(faqListModel.getAnswer());
        // The tag holds the bind position, which onClick casts back to Integer.
        holder.tvFaqQuestion.setTag(position);
        holder.tvFaqQuestion.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return alFAQList.size();
    }

    @Override
    public void onClick(View view) {
        /**mis-clicking prevention, using threshold of 1000 ms*/
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Hidden before the id check, so it happens even when no listener is set.
        Utils.hideSoftKeyBoard(context, view);
        switch (view.getId()) {
            case R.id.row_faq_list_tvFaqQuestion:
                if (onItemClickListener != null)
                    onItemClickListener.onFAQClick((Integer) view.getTag());
                break;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFaqQuestion, tvFaqAnswer;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvFaqQuestion = (TextView) itemView.findViewById(R.id.row_faq_list_tvFaqQuestion);
            tvFaqAnswer = (TextView) itemView.findViewById(R.id.row_faq_list_tvFaqAnswer);
        }
    }
}
