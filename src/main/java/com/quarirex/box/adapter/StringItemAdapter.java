/*
 * Feeds a list widget from a list of strings, one inflated item_string row per entry. getView
 * recycles rows through a ViewHolder kept in the view's tag and fills the text from text(i), which
 * subclasses override to change what a row shows while getItem still returns the raw string.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarirex.box.R;

import java.util.List;

/**
 * Lists plain strings, one per row; MainActivity shows the boxes found on the LAN with it in a
 * BottomMenu.
 */
public class StringItemAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as is, not copied, so later changes to it show after
     * notifyDataSetChanged.
     */
    public List<String> list;
    LayoutInflater inflater;

    public StringItemAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_string, null);
            holder.tv_string = view.findViewById(R.id.tv_string);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_string.setText(text(i));
        return view;
    }

    /**
     * The row's text: the string itself.
     */
    protected String text(int i) {
        return getItem(i);
    }

    public static class ViewHolder {
        public TextView tv_string;
    }

}
