/*
 * Feeds personality-type models to a spinner-style drop-down, showing each model's description
 * text. getView builds the collapsed selection and getDropDownView builds each open row, each from
 * its own row layout. Each method caches its looked-up TextView in a ViewHolder stored as the
 * row's tag, so a recycled row is rebound without another findViewById. The adapter reads the
 * caller's list directly, with no copy.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.UserProfileUserPersonalityModel;

import java.util.ArrayList;

public class UserProfilePersonalityTypeAdapter extends BaseAdapter {

    private static final String TAG = UserProfilePersonalityTypeAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private ArrayList<UserProfileUserPersonalityModel> alPersonalityTypes;
    private Context context;
    /**
     * Shared scratch field reassigned on every view call; it carries nothing from one call to the
     * next.
     */
    private ViewHolder viewHolder = null;

    public UserProfilePersonalityTypeAdapter(Context context, ArrayList<UserProfileUserPersonalityModel> alPersonalityTypes) {
        this.context = context;
        this.alPersonalityTypes = alPersonalityTypes;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alPersonalityTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return alPersonalityTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positional id: if the list order changes, the same id points at a different personality
        // type.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_user_profile_filters_dropdown, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.row_spinner_dropdown_tvTitle);
            convertView.setTag(viewHolder);
        } else {
            // This reuse works because the row was inflated here, so its tag holds a holder whose
            // tvTitle is set.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position must be within the list bounds; an out-of-range index makes ArrayList.get
        // throw.
        viewHolder.tvTitle.setText(alPersonalityTypes.get(position).getDescription());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_user_profile_filters_selection, null);
            viewHolder = new ViewHolder();
            viewHolder.tvPersonalityType = (TextView) convertView.findViewById(R.id.row_spinner_dropdown_tvItem);
            convertView.setTag(viewHolder);
        } else {
            // A row inflated by this method carries a holder with tvPersonalityType set, so the
            // field below is not null.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPersonalityType.setText(alPersonalityTypes.get(position).getDescription());

        return convertView;
    }

    /**
     * Shared by both layouts; each view method sets only its own TextView field and leaves the
     * other null.
     */
    private class ViewHolder {
        private TextView tvTitle, tvPersonalityType;
    }
}
