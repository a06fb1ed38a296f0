/*
 * Backs a list view with an in-memory list of items that all share one row layout. add and addAll
 * append items and ask the view to refresh. getView inflates a row only when no recycled row is
 * offered, then bindView fills it.
 */
package alvolin.it.com.baselib.base.dm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <r>单一布局列表适配器</r><br>
 * Each row is inflated from one layout and handed to bindView with its item.
 */
public abstract class BeanAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutRes;
    private final List<T> items = new ArrayList<>();

    public BeanAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public abstract void bindView(View view, int position, T item);

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row its layout params
            // without adding it to the list yet.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        // Recycled rows keep the previous item's content, so bindView must set every view it
        // touches.
        bindView(convertView, position, getItem(position));
        return convertView;
    }
}
