/*
 * Shows the current folder path as a row of crumbs, one path string per item. The item equal to
 * rootName shows rootName with every slash removed, and the others show DavFileUtils.getFileName
 * of their path. A tap hands the full path string of that crumb to the listener.
 */
package com.quarirex.box.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarirex.box.R;
import com.quarirex.box.utils.DavFileUtils;

import java.util.List;

public class DavPathAdapter extends RecyclerView.Adapter<DavPathAdapter.ItemViewHolder> {

    private List<String> mItems;
    /**
     * Matched against items by exact string equality. For example, "/a/b/" would be shown as "ab".
     */
    private String rootName;

    /**
     * Keeps the given list reference and rebinds every crumb.
     */
    public void refresh(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ItemViewHolder(final View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is looked up at click time, and the whole path is passed,
                        // so the listener can move to that level directly.
                        onItemClickListener.onItemClick(v, mItems.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public DavPathAdapter(List<String> items, String rootName) {
        mItems = items;
        this.rootName = rootName;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.path_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String path = mItems.get(position);
        holder.tv_name.setText(path.equals(rootName)?rootName.replace("/",""):DavFileUtils.getFileName(path));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, String model);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
