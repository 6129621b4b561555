/*
 * Holds a list of items for a list view and keeps the view in step with it: each mutating method
 * changes objectsList and then calls notifyDataSetChanged. Subclasses only build rows, using the
 * shared inflater and context. The list passed in is used as is, not copied, so outside changes to
 * it show on the next redraw.
 */
package app.com.dateforce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> objectsList;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> objectsList) {
        this.context = context;
        this.objectsList = objectsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateList(List<T> objects) {
        this.objectsList = objects;
        notifyDataSetChanged();
    }

    public void add(T object) {
        objectsList.add(object);
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        // Prepends rather than appends: with a list of [c] and an argument of [a, b], the result
        // is [a, b, c], so every earlier item shifts down.
        objectsList.addAll(0, list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return objectsList;
    }

    public void remove(T object) {
        objectsList.remove(object);
        notifyDataSetChanged();
    }
}
