/*
 * Lists image filter types as rows, each with a thumbnail made from one image file, and highlights
 * a single focused row with a different text colour. The focus index moves when a row is tapped or
 * when the attached RecyclerView gets D-pad up or down key presses. Each move notifies both the
 * old and the new position so both rows rebind with the right colour. A tap also reports the
 * tapped row's position to the supplied listener.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dateforce.R;
import app.com.dateforce.utility.Utils;

import java.util.ArrayList;

/**
 * <<Adapter to show filters on post image>>
 */
public class PostFilterAdapter extends RecyclerView.Adapter<PostFilterAdapter.ViewHolder>
        implements View.OnClickListener {

    private static final String TAG = DailyMatchesAdapter.class.getSimpleName();
    private long mLastClickTime = 0L;
    private OnClickListener onClickListener;
    /**
     * The enum constants shown, in the caller's order; focusedItem is an index into this list.
     */
    private ArrayList<Type> alPostFilter;
    private Context context;
    /**
     * The path of the image that each thumbnail is built from, passed to Utils.loadFilterTypes
     * with each row's filter type.
     */
    private String filePath;
    /**
     * Index of the highlighted row. It starts at 0, so the first filter shows as selected before
     * any input.
     */
    private int focusedItem = 0;

    public interface OnClickListener {
        public void onItemClickListener(int position);
    }

    /**
     * The row click handler calls onClickListener without a null check, so a non-null listener is
     * required.
     */
    public PostFilterAdapter(Context context, ArrayList<Type> alPostFilter, String filePath, OnClickListener onClickListener) {
        this.context = context;
        this.alPostFilter = alPostFilter;
        this.filePath = filePath;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        //Handling keys for item selection
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return tryMoveSelection(layoutManager, 1);

                        case KeyEvent.KEYCODE_DPAD_UP:
                            return tryMoveSelection(layoutManager, -1);
                    }
                }
                // Other keys and key-up events return false so other handlers can still process
                // them.
                return false;
            }
        });
    }

    //Try to move the selection up/down
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        // For example, with the focus on 0, moving by -1 gives -1, which is out of range. The
        // method returns false, the focus stays put and the key is not consumed; the same happens
        // for Down on the last row.
        int targetItem = focusedItem + direction;

        if (targetItem < 0 || targetItem >= getItemCount()) {
            return false;
        }

        // The old row is notified before focusedItem changes so it rebinds unhighlighted, and then
        // the new row is notified so it rebinds highlighted.
        notifyItemChanged(focusedItem);
        focusedItem = targetItem;
        notifyItemChanged(focusedItem);
        // Scrolls so the newly focused row is visible.
        lm.scrollToPosition(focusedItem);
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_post_filter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * <<ViewHolder to handle view >>
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView iv;
        private View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.row_post_filter_tvFilterName);
            this.iv = (ImageView) itemView.findViewById(R.id.row_post_filter_ivFilterThumbnail);

            this.itemView = itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag set in bind gives the data position for the listener, while the new
                    // focus comes from getLayoutPosition.
                    int position = (int) view.getTag();
                    onClickListener.onItemClickListener(position);

                    // The same two-step notify as in tryMoveSelection moves the highlight to the
                    // tapped row.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);

                }
            });
        }

        void bind(int position) {
            tvName.setText(alPostFilter.get(position).name());
            // The tag is refreshed on every bind so a recycled row reports its current position
            // when clicked.
            itemView.setTag(position);
            final Type feedBackType = alPostFilter.get(position);
            Utils.loadFilterTypes(context, filePath, feedBackType, iv);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
        // The selected state and the text colour are both set on every bind, because recycled
        // holders would otherwise keep a previous row's highlight.
        holder.itemView.setSelected(focusedItem == position);
        if (holder.itemView.isSelected()) {
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }
    }

    @Override
    public int getItemCount() {
        return alPostFilter.size();
    }

    /**
     * Each constant's name() is shown as the row label, so its spelling is what the user sees.
     */
    public enum Type {
        Default,
        ColorFilter,
        GrayScale,
        Blur,
        Toon,
        Sepia,
        Contrast,
        Invert,
        Pixel,
        Sketch,
        Brightness,
        Kuawahara,
        Vignette
    }

    @Override
    public void onClick(View v) {
    }
}
