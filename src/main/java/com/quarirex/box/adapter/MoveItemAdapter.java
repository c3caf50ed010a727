/*
 * Feeds a RecyclerView grid of folder entries, each shown with its file name and the fixed
 * pic_file icon. Items carry their own selected flag: getList collects the selected ones in list
 * order, and SetSelectNone clears them all and rebinds. A tap hands the bean under that row to the
 * listener registered through setOnItemClickListener.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirex.box.R;
import com.quarirex.box.event.davFileBean;

import java.util.ArrayList;
import java.util.List;

public class MoveItemAdapter extends RecyclerView.Adapter<MoveItemAdapter.ItemViewHolder> {


    private List<davFileBean> mItems;
    private OnItemClickListener onItemClickListener;
    private GridLayoutManager mLayoutManager;
    private Context mContext;
    public boolean isEdit = false;//是否是编辑状态


    public MoveItemAdapter(List<davFileBean> items, GridLayoutManager gridLayoutManager, Context context) {
        mItems = items;
        mLayoutManager = gridLayoutManager;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the current span count as its view type, so all rows share one
        // type while the span is fixed. After the span count changes, new rows use a different
        // type, and their holders are created fresh rather than taken from the old type's pool.
        return mLayoutManager.getSpanCount();
    }

    public void refresh(List<davFileBean> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public List<davFileBean> getList() {
        // Returns a new list, so changing it does not touch the adapter's items, and it is empty
        // when nothing is selected.
        List<davFileBean> lists = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()) {
                lists.add(mItems.get(i));
            }
        }
        return lists;
    }

    public void SetSelectNone() {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()) {
                mItems.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        davFileBean fileBean = mItems.get(position);
        String name = fileBean.getFile_name();
        holder.tv_name.setText(name);
        holder.iv_pic.setImageResource(R.mipmap.pic_file);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView photo_small;
        ImageView iv_pic, iv_select;
        TextView tv_name, tv_time, tv_size;

        ItemViewHolder(View itemView, int type) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_size = itemView.findViewById(R.id.tv_size);
            iv_select = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item is looked up at click time from the layout position, so after
                        // refresh the listener gets the bean now at that row, not the one bound
                        // earlier. Taps are ignored while no listener is set.
                        onItemClickListener.onItemClick(v, mItems.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, davFileBean fileBean);
    }
}
