/*
 * Lists saved Uid records, showing each record's ssid and uid, and forwards three button actions
 * (copy, delete, connect) to one listener. Which row counts as connected is read at bind time from
 * the shared static ConstantPool.isSuccessful and Successful_uid. The matching row shows the tv_ok
 * marker and a disconnect label, and its delete button does nothing. A change to that connection
 * state only shows once the adapter is notified and rows are rebound.
 */
package com.quarirex.box.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.quarirex.box.R;
import com.quarirex.box.db.Uid;
import com.quarirex.box.event.ConstantPool;

import java.util.List;

public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.ItemViewHolder>{
    /**
     * Held by reference, so the caller and the adapter see the same Uid list.
     */
    private List<Uid> mItems;
    private OnItemClickListener onItemClickListener;

    public RemoteAdapter(List<Uid> items) {
        this.mItems = items;
    }

    /**
     * Also the way to redraw rows after the connection state in ConstantPool changes, since
     * binding is the only place it is read.
     */
    public void refresh(List<Uid> items) {
        this.mItems =items;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Uid uid = mItems.get(position);
        holder.tv_ssid.setText(uid.getSsid());
        holder.tv_uid.setText(uid.getUid());
        // Both conditions are needed. A stored Successful_uid does not mark a row while
        // isSuccessful is false.
        if (ConstantPool.isSuccessful && uid.getUid().equals(ConstantPool.Successful_uid)){
            holder.tv_ok.setVisibility(View.VISIBLE);
            holder.bt_connect.setText(R.string.disconnect);
        }else {
            // The else branch resets the marker and label, because recycled holders keep whatever
            // the previous item set.
            holder.tv_ok.setVisibility(View.GONE);
            holder.bt_connect.setText(R.string.connect);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_ssid;
        TextView tv_uid;
        Button bt_copy;
        Button bt_delete;
        Button bt_connect;
        ImageView tv_ok;
        /**
         * The row sits inside a swipe menu that holds the copy, delete and connect buttons.
         */
        SwipeMenuLayout sm_layout;
        ItemViewHolder(View itemView) {
            super(itemView);
            sm_layout=itemView.findViewById(R.id.sm_layout);
            tv_ssid=  itemView.findViewById(R.id.tv_ssid);
            tv_uid=itemView.findViewById(R.id.tv_uid);
            bt_copy=itemView.findViewById(R.id.bt_copy);
            bt_delete=itemView.findViewById(R.id.bt_delete);
            bt_connect=itemView.findViewById(R.id.bt_connect);
            tv_ok=itemView.findViewById(R.id.tv_ok);
            bt_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the listener runs, whether or not a listener is
                    // set. The delete and connect handlers leave it open.
                    sm_layout.quickClose();
                    if (onItemClickListener != null) {
                        // The Uid is read at click time from the current list by layout position.
                        onItemClickListener.onItemCopyClick(v,mItems.get(getLayoutPosition()));
                    }
                }
            });
            bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the currently connected device cannot be deleted
                    if (onItemClickListener != null&&
                            (!ConstantPool.isSuccessful||
                                    !mItems.get(getLayoutPosition()).getUid().equals(ConstantPool.Successful_uid))) {
                        // When the row is the connected device, the tap is dropped silently and
                        // the listener is not told.
                        onItemClickListener.onItemDeleteClick(v,mItems.get(getLayoutPosition()));
                    }
                }
            });
            bt_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The same callback is used for connecting and disconnecting. The listener
                        // has to check ConstantPool itself to tell which one the button currently
                        // shows.
                        onItemClickListener.onItemConnectClick(v,mItems.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemCopyClick(View v, Uid uid);
        void onItemDeleteClick(View v, Uid uid);
        void onItemConnectClick(View v, Uid uid);
    }
}
