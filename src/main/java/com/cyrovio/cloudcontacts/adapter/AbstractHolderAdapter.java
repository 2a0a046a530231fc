/*
 * Base list adapter that inflates one layout per row and leaves holder creation and binding to
 * subclasses. On a first-time row, getView inflates the layout, gets a holder from
 * createViewHolder and stores it as the view's tag. On a recycled row, it reads the holder back
 * from the tag. Either way it writes the position and item into the holder before calling
 * bindViewHolder.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractHolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * Stays null until a non-null list arrives, and getCount reports 0 until then.
     */
    private List<?> items = null;
    private int layoutResId;

    public AbstractHolderAdapter(Context context, int layoutResId, List<?> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        if (items != null) {
            this.items = items;
        }
    }

    public abstract void bindViewHolder(Context context, IndexedValue holder);
    
    public abstract IndexedValue createViewHolder(Context context, View view);
    
    /**
     * A null argument is ignored, so the current list and display stay as they were.
     */
    public void setItems(List<?> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        IndexedValue holder = null;
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
            holder = createViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (IndexedValue) view.getTag();
        }
        // Index and value are rewritten on every call because a recycled holder still carries the
        // previous row's position and item.
        holder.index = position;
        holder.value = getItem(position);
        bindViewHolder(context, holder);
        return view;
    }

}
