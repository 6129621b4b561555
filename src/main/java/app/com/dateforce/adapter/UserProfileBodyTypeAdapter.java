/*
 * Shows body types as a single-choice ListView and remembers the chosen description. When
 * userBodyType is non-empty, getView derives each item's selected flag from it by comparing
 * descriptions without regard to case, then reflects that flag on the row's view. A tap clears
 * every flag, selects the tapped item, stores its description in userBodyType and redraws the
 * list. getUserBodyType returns the current choice.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.com.dateforce.R;
import app.com.dateforce.model.UserProfileBodyTypeModel;

import java.util.ArrayList;

public class UserProfileBodyTypeAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = UserProfileBodyTypeAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<UserProfileBodyTypeModel> alBodyTypes;
    private LayoutInflater layoutInflater;
    /**
     * Holds the holder of the row most recently bound; it is reassigned at the start of each
     * getView call and only used there.
     */
    private ViewHolder viewHolder = null;
    /**
     * While empty, getView leaves each model's selected flag untouched, so flags set elsewhere
     * decide what is shown.
     */
    private String userBodyType = "";

    public UserProfileBodyTypeAdapter(Context context, ArrayList<UserProfileBodyTypeModel> alBodyTypes) {
        this.context = context;
        this.alBodyTypes = alBodyTypes;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return alBodyTypes.size();
    }

    public Object getItem(int i) {
        return alBodyTypes.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_profile_page_two_body_type, null);
            viewHolder = new ViewHolder();
            viewHolder.tvBodyType = (TextView) convertView.findViewById(R.id.row_profile_page_two_body_type_tvBodyType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvBodyType.setText(alBodyTypes.get(position).getDescription());
        // Example: with userBodyType "Slim" and descriptions "Athletic" and "slim", the second
        // item becomes selected and the first is unselected.
        if (!TextUtils.isEmpty(userBodyType)) {
            if ((alBodyTypes.get(position).getDescription()).equalsIgnoreCase(userBodyType)) {
                alBodyTypes.get(position).setSelected(true);
            } else {
                alBodyTypes.get(position).setSelected(false);
            }
        }
        if (alBodyTypes.get(position).isSelected()) {
            viewHolder.tvBodyType.setSelected(true);
        } else {
            viewHolder.tvBodyType.setSelected(false);
        }
        // The position is written into the tag on every bind so that onClick can find the model,
        // even for recycled rows.
        viewHolder.tvBodyType.setTag(position);
        viewHolder.tvBodyType.setOnClickListener(this);
        return convertView;
    }

    public String getUserBodyType() {
        return userBodyType;
    }

    public void setUserBodyType(String userBodyType) {
        this.userBodyType = userBodyType;
    }

    private class ViewHolder {
        private TextView tvBodyType;
    }

    @Override
    public void onClick(View v) {
        int pos;
        UserProfileBodyTypeModel userProfileBodyTypeModel;
        try {
            // A missing or non-Integer tag, or an out-of-range position, throws here and is
            // caught, so the tap is ignored and the selection stays as it was.
            pos = (Integer) v.getTag();
            userProfileBodyTypeModel = alBodyTypes.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (userProfileBodyTypeModel != null && pos != -1) {
            if (v.getId() == R.id.row_profile_page_two_body_type_tvBodyType) {
                // All flags are cleared before one is set, which keeps the selection to a single
                // item.
                for (int i = 0; i < alBodyTypes.size(); i++) {
                    alBodyTypes.get(i).setSelected(false);
                }
                alBodyTypes.get(pos).setSelected(true);
                // userBodyType is updated along with the flag so that the next getView pass, which
                // rebuilds flags from it, shows the same choice.
                userBodyType = alBodyTypes.get(pos).getDescription();
                notifyDataSetChanged();
            }
        }
    }
}
