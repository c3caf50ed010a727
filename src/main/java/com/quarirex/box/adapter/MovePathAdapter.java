/*
 * Shows a row of path entries and hands the full path string of a tapped entry to the registered
 * listener.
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

public class MovePathAdapter extends RecyclerView.Adapter<MovePathAdapter.ItemViewHolder> {


    private List<String> mItems;
    private OnItemClickListener onItemClickListener;
    /**
     * Compared by exact string equality in onBindViewHolder to pick the entry that is labelled
     * with the root's own name.
     */
    private String rootName;

    public MovePathAdapter(List<String> items,String rootName) {
        mItems = items;
        this.rootName = rootName;
    }

    public void refresh(List<String> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.move_path_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        String path = mItems.get(position);
        // The root entry shows rootName with every "/" removed, so "/media/" shows as "media". Any
        // other path shows what DavFileUtils.getFileName returns for it.
        holder.tv_name.setText(path.equals(rootName) ? rootName.replace("/","") :DavFileUtils.getFileName(path));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The path is looked up by layout position at tap time, and taps are
                        // dropped while no listener is set.
                        onItemClickListener.onItemClick(v, mItems.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String path);
    }
}
