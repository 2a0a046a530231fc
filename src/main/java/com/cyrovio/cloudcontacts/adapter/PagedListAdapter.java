package com.cyrovio.cloudcontacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of the relatives screens: the rows and one footer row after them. Footer state:
 * 0 nothing more to say, 1 more pages may follow, 2 all loaded, 5 empty; showLoadingFooter
 * shows that the next page is loading.
 */
public abstract class PagedListAdapter<T> extends BaseAdapter {

    protected final List<T> items = new ArrayList<T>();
    private int state;
    private TextView footerView;

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public View getFooterView() {
        return footerView;
    }

    public void showLoadingFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(R.string.is_loading);
        }
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public T getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < items.size()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(rowLayout(), parent, false);
            }
            bindRow(convertView, items.get(position), position);
            return convertView;
        }
        if (footerView == null) {
            footerView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_relative,
                    parent, false);
        }
        footerView.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
        footerView.setText(state == 1 ? R.string.pull_up_load_more : R.string.all_loaded);
        return footerView;
    }

    protected abstract int rowLayout();

    protected abstract void bindRow(View row, T item, int position);
}
