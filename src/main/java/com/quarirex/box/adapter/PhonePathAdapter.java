/*
 * Shows a list of File entries as single-line text rows and reports taps with the tapped File.
 * Each row shows the file's name, except for the entry whose path string equals the root given to
 * the constructor. That entry shows the Internalstorage string resource instead. refresh swaps the
 * list and redraws all rows.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarirex.box.R;

import java.io.File;
import java.util.List;

public class PhonePathAdapter extends RecyclerView.Adapter<PhonePathAdapter.ItemViewHolder>{
    private List<File> mItems;
    /**
     * Compared by getPath string equality, so an entry only gets the storage label when its path
     * string matches this one exactly.
     */
    private final File mRootfile;
    private final Context mContext;

    public PhonePathAdapter(List<File> items,File rootfile,Context context) {
        mItems = items;
        mRootfile = rootfile;
        mContext =context;
    }

    /**
     * The new list is kept by reference and every row is rebound.
     */
    public void refresh(List<File> items){
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.path_item, parent, false);
        return new PhonePathAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        File file= mItems.get(position);
        String name = file.getName();

        // For example, with root "/a", an entry "/a" shows the resource label and "/a/b" shows
        // "b".
        holder.tv_name.setText(file.getPath().equals(mRootfile.getPath())? mContext.getResources().getString(R.string.Internalstorage):name);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ItemViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Looked up at click time so the File reflects the list after any refresh.
                        onItemClickListener.onItemClick(v,mItems.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
    private PhonePathAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PhonePathAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, File file);
    }
}
