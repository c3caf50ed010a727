/*
 * Displays a list of local files in a RecyclerView, using one of two row layouts depending on the
 * grid's current span count. A span count of 1 gives the detailed row with modified time, size and
 * thumbnail, and any other count gives the compact tile. The caller's FileBean list is shared by
 * reference, and selection state lives on the beans themselves. When isEdit is set, rows show a
 * check mark that follows each bean's selected flag. getList collects the selected beans and
 * SetSelectNone clears them. Clicks and long presses go to a single listener.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarirex.box.R;
import com.quarirex.box.event.FileBean;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.utils.TimeFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneItemAdapter extends RecyclerView.Adapter<PhoneItemAdapter.ItemViewHolder> {
    /**
     * View types are chosen from the layout manager's span count, not from the item, so every row
     * in the list has the same type at any one time.
     */
    private static final int VIEW_TYPE_SMALL = 1;
    private static final int VIEW_TYPE_BIG = 2;
    public static final int SPAN_COUNT_ONE = 1;
    /**
     * getItemViewType only compares against SPAN_COUNT_ONE, so any span other than 1 selects the
     * small layout.
     */
    public static final int SPAN_COUNT_FOUR = 4;
    private OnItemClickListener onItemClickListener;
    /**
     * Read on every getItemViewType call. A caller that changes its span count has to notify the
     * adapter so rows are recreated with the other layout.
     */
    private GridLayoutManager mLayoutManager;

    private Context mContext;
    public PhoneItemAdapter(List<FileBean> items, GridLayoutManager layoutManager, Context context) {
        this.mItems = items;
        this.mLayoutManager = layoutManager;
        this.mContext = context;
    }

    /**
     * Bound rows only pick up a change to this flag when they are rebound, so callers need to
     * notify the adapter after toggling it.
     */
    public boolean isEdit = false;


    /**
     * Kept by reference, not copied, so selection flags set here are seen by the caller and the
     * caller's later changes show up after a notify.
     */
    private List<FileBean> mItems;

    @Override
    public int getItemViewType(int position) {
        // For example, span 1 gives VIEW_TYPE_BIG (list_item), while span 4 or any other value
        // gives VIEW_TYPE_SMALL (list_item_small).
        int spanCount = mLayoutManager.getSpanCount();
        if (spanCount == SPAN_COUNT_ONE) {
            return VIEW_TYPE_BIG;
        } else {
            return VIEW_TYPE_SMALL;
        }
    }

    /**
     * Replaces the backing list and redraws everything. No diff is computed.
     */
    public void refresh(List<FileBean> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the selected beans in display order, or an empty list if none are
     * selected. The beans themselves are shared, not copied.
     */
    public List<FileBean> getList(){
        List<FileBean> lists =new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()){
                lists.add(mItems.get(i));
            }
        }
        return lists;
    }

    /**
     * Clears every selection flag, then redraws so the check marks reset.
     */
    public void SetSelectNone(){
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()){
                mItems.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PhoneItemAdapter.ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        if ( viewType == VIEW_TYPE_BIG){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_small, parent, false);
        }
        // The view type is passed on so the holder looks up the ids that exist in the inflated
        // layout.
        return new ItemViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(PhoneItemAdapter.ItemViewHolder holder, int position) {
        FileBean fileBean= mItems.get(position);
        File file = fileBean.getFile();
        String name = file.getName();

        holder.tv_name.setText(name);

        // Both branches set visibility, because a recycled holder may still show the state from
        // its previous item.
        if (isEdit){
            holder.iv_select.setVisibility(View.VISIBLE);
            if (fileBean.isSelected()){
                holder.iv_select.setImageResource(R.mipmap.ico_select_ok);
            }else {
                holder.iv_select.setImageResource(R.mipmap.ico_select_on);
            }
        }else {
            holder.iv_select.setVisibility(View.GONE);
        }

        // tv_time and tv_size are only looked up for the big layout, so they are touched only in
        // this branch.
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            holder.tv_time.setText(TimeFiles.getStringDate(file.lastModified()));

            if (file.isDirectory()){
                // Cleared explicitly so a recycled row does not keep the size of a file it showed
                // earlier.
                holder.tv_size.setText("");
                GlideApp.with(mContext)
                        .load(R.mipmap.pic_file)
                        .centerCrop()
                        .into(holder.iv_pic);
            }else {
                holder.tv_size.setText(FileSizeUtil.FormatFileSize(file.length()));
                // FileType is given the image view as well as the name. Only when it returns true
                // is the file's own path loaded through Glide, with a video or photo placeholder
                // chosen by isMedia.
                if (DavFileUtils.FileType(name,holder.iv_pic,mContext)) {
                    GlideApp.with(mContext)
                            .load(file.getPath())
                            .centerCrop()
                            .placeholder(DavFileUtils.isMedia( name)?R.mipmap.pic_video:R.mipmap.pic_phone)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_pic);
                }
            }
        } else {
            if (file.isDirectory()){
                GlideApp.with(mContext)
                        .load(R.mipmap.pic_file)
                        .centerCrop()
                        .into(holder.iv_pic);
                // photo_small exists only in the small layout. It is hidden for directories and
                // for files where FileType returns false, and shown only when the file's image is
                // loaded.
                holder.photo_small.setVisibility(View.GONE);
            }else {
                if (DavFileUtils.FileType(name,holder.iv_pic,mContext)) {
                    holder.photo_small.setVisibility(View.VISIBLE);
                    GlideApp.with(mContext)
                            .load(file.getPath())
                            .centerCrop()
                            .placeholder(DavFileUtils.isMedia( name)?R.mipmap.pic_video:R.mipmap.pic_phone)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_pic);
                }else {
                    holder.photo_small.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    /**
     * Only the views of the inflated layout are looked up. tv_time and tv_size stay null in small
     * holders, and photo_small stays null in big holders.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder  {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_time;
        TextView tv_size;
        ImageView iv_select;
        ImageView photo_small;
        ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if ( viewType == VIEW_TYPE_BIG){
                iv_pic= itemView.findViewById(R.id.iv_pic);
                tv_name= itemView.findViewById(R.id.tv_name);
                tv_time= itemView.findViewById(R.id.tv_time);
                tv_size= itemView.findViewById(R.id.tv_size);
                iv_select= itemView.findViewById(R.id.iv_select);
            }else {
                iv_pic= itemView.findViewById(R.id.image_small);
                tv_name= itemView.findViewById(R.id.title_small);
                iv_select= itemView.findViewById(R.id.iv_select);
                photo_small=itemView.findViewById(R.id.photo_small);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item is read at click time from the current list, so a refresh is
                        // reflected without rebinding the listener.
                        onItemClickListener.onItemClick(v,mItems.get(getLayoutPosition()));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onLongClick(v);
                    }
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered for the same touch.
                    return true;
                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener  onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v,FileBean file);
        void onLongClick(View v);
    }
}
