/*
 * Supplies race models to a spinner-style drop-down, labelling each with its description. getView
 * makes the collapsed view and getDropDownView makes each row of the open list, each with its own
 * layout. A ViewHolder stored as each row's tag lets recycled rows skip the view lookup. The list
 * reference passed in is used as is, so the adapter always reflects its current contents.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.UserProfileRaceModel;

import java.util.ArrayList;

public class UserProfileRaceAdapter extends BaseAdapter {

    private static final String TAG = UserProfileRaceAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private ArrayList<UserProfileRaceModel> alRaces;
    private Context context;
    /**
     * Reassigned on each getView or getDropDownView call and only used within that call.
     */
    private ViewHolder viewHolder = null;

    public UserProfileRaceAdapter(Context context, ArrayList<UserProfileRaceModel> alRaces) {
        this.context = context;
        this.alRaces = alRaces;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alRaces.size();
    }

    @Override
    public Object getItem(int position) {
        return alRaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indexes, not race identifiers, so they move with the items if the list changes.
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
            // The tag was set when this method inflated the row, and that holder has tvTitle
            // filled in.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Requires 0 <= position < getCount(); otherwise ArrayList.get throws.
        viewHolder.tvTitle.setText(alRaces.get(position).getDescription());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_user_profile_filters_selection, null);
            viewHolder = new ViewHolder();
            viewHolder.tvRace = (TextView) convertView.findViewById(R.id.row_spinner_dropdown_tvItem);
            convertView.setTag(viewHolder);
        } else {
            // This method set tvRace on the holder it created, so the reused tag has it ready.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvRace.setText(alRaces.get(position).getDescription());

        return convertView;
    }

    /**
     * Used by both layouts, with only one TextView field set per row kind.
     */
    private class ViewHolder {
        private TextView tvTitle, tvRace;
    }
}
