/*
 * Shows one row per storage volume from a list of davBean entries, with its name, a used/total
 * text and an icon, and a divider under each row except the last. Size fields arrive as strings
 * with an "M" suffix and are reformatted with FileUtils.FormatFileSize before display.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirex.box.R;
import com.quarirex.box.event.davBean;
import com.quarirex.box.utils.FileUtils;

import java.util.List;

public class MainListAdapter extends BaseAdapter {

    private Context context = null;
    private List<davBean> lists;

    public MainListAdapter(Context context, List<davBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_main, null, true);
            mHolder.tv_name = convertView.findViewById(R.id.tv_name);
            mHolder.tv_info = convertView.findViewById(R.id.tv_info);
            mHolder.iv_ico = convertView.findViewById(R.id.iv_ico);
            mHolder.view = convertView.findViewById(R.id.view);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        String name=lists.get(position).getName();
        String size=lists.get(position).getSize();
        String used=lists.get(position).getUsed();

        mHolder.tv_name.setText(name);

        // Every "M" is removed and the rest is parsed as an int, so "512M" becomes 512 before
        // formatting. A decimal point or another unit letter makes parseInt throw
        // NumberFormatException.
        used = FileUtils.FormatFileSize(Integer.parseInt(used.replace("M", "")) );
        size = FileUtils.FormatFileSize(Integer.parseInt(size.replace("M", "")) );

        mHolder.tv_info.setText(context.getResources().getString(R.string.used) + used + "/" + size);

        mHolder.tv_name.setText(name);
        // Only the exact name sdb1 gets the USB icon, and every other volume gets the hard-disk
        // icon.
        if (name.equals("sdb1")) {
            mHolder.iv_ico.setImageResource(R.mipmap.ic_usb);
        } else {
            mHolder.iv_ico.setImageResource(R.mipmap.ic_hard);
        }
        // Both branches are needed because a recycled view keeps whatever visibility it was last
        // given.
        if (position == lists.size() - 1) {
            mHolder.view.setVisibility(View.GONE);
        } else {
            mHolder.view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setdata(List<davBean> data) {
        lists = data;
        notifyDataSetChanged();
    }
    class ViewHolder {

        private TextView tv_name, tv_info;
        private ImageView iv_ico;
        private View view;
    }
}
