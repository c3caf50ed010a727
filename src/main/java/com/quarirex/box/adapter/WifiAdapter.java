/*
 * Lists scanned Wi-Fi networks, one row per WifiBean. Each row shows the SSID, a signal icon, a
 * lock mark, and a check on the network whose SSID equals ConstantPool.UP_SSID. setData swaps in a
 * new list and refreshes, and getView fetches each bean through getItem.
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
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.WifiBean;

import java.util.List;

public class WifiAdapter extends BaseAdapter {
    public List<WifiBean> list;
    LayoutInflater inflater;

    public WifiAdapter(Context context, List<WifiBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<WifiBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WifiBean getItem(int i) {
        // Returns null for the index one past the end or when no list is set, and the bean
        // otherwise.
        return i == getCount() ? null : list == null ? null : list.get(i);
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
            view = inflater.inflate(R.layout.wifi_item, null);
            holder.tv_wifi_name = view.findViewById(R.id.tv_wifi_name);
            holder.iv_auth = view.findViewById(R.id.iv_auth);
            holder.iv_signal = view.findViewById(R.id.iv_signal);
            holder.iv_ok = view.findViewById(R.id.iv_ok);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WifiBean bean = getItem(i);
        holder.tv_wifi_name.setText(bean.getSsid());

        // The check is set or cleared on every bind so that a recycled row does not keep it.
        if (bean.getSsid().equals(ConstantPool.UP_SSID)) {
            holder.iv_ok.setVisibility(View.VISIBLE);
        } else {
            holder.iv_ok.setVisibility(View.GONE);
        }

        // The signal is split into four bands of 25. For example, 30 falls in 26..50 and shows
        // ico_wifi2, and any value of 25 or less, including negatives, shows ico_wifi1.
        if (bean.getSignal() <= 25) {
            holder.iv_signal.setImageResource(R.mipmap.ico_wifi1);
        }
        if (bean.getSignal() > 25 && bean.getSignal() <= 50) {
            holder.iv_signal.setImageResource(R.mipmap.ico_wifi2);
        }
        if (bean.getSignal() > 50 && bean.getSignal() <= 75) {
            holder.iv_signal.setImageResource(R.mipmap.ico_wifi3);
        }
        if (bean.getSignal() > 75 && bean.getSignal() <= 100) {
            holder.iv_signal.setImageResource(R.mipmap.ico_wifi4);
        }

        // Only auth 1 shows the lock icon; every other value hides it.
        if (bean.getAuth() == 1) {
            holder.iv_auth.setVisibility(View.VISIBLE);
        } else {
            holder.iv_auth.setVisibility(View.GONE);
        }
        return view;
    }

    public static class ViewHolder {
        public TextView tv_wifi_name;
        ImageView iv_signal;
        ImageView iv_auth;
        ImageView iv_ok;
    }


}
