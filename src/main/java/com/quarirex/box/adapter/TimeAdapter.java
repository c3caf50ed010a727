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
 * Lists the hours ManagementActivity offers for the daily restart. getItem gives the hour itself
 * ("0".."23"), which the BottomMenu hands back as the picked text; the row shows it with "dot".
 */
public class TimeAdapter extends BaseAdapter {
    public List<String> list;
    LayoutInflater inflater;
    private final Context context;

    public TimeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_time, null);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_time.setText(getItem(i) + " " + context.getResources().getString(R.string.dot));
        return view;
    }

    public static class ViewHolder {
        public TextView tv_time;
    }

}
