/*
 * Binds remote files from davFileBean items into a RecyclerView that switches between large list
 * rows and small grid cells. The row style comes from the shared GridLayoutManager's span count
 * rather than from the item: one span gives the big layout with date and size, and any other count
 * gives the small cell. Thumbnails are loaded with Glide from ConstantPool.getUrl() plus the file
 * path. The public isEdit flag and each item's selected state drive the selection marks. getList
 * collects the selected items, SetSelectNone clears them, and clicks go to the registered
 * OnItemClickListener.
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
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.utils.DavFileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.ItemViewHolder> {
    private static final int VIEW_TYPE_BIG = 2;
    private static final int VIEW_TYPE_SMALL = 1;
    public static final int SPAN_COUNT_ONE = 1;
    public boolean isEdit = false;
    private final SimpleDateFormat mDateFormat;
    private List<davFileBean> mItems;
    private GridLayoutManager mLayoutManager;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public VideoItemAdapter(List<davFileBean> mItems, GridLayoutManager mLayoutManager, Context context) {
        this.mItems = mItems;
        this.mLayoutManager = mLayoutManager;
        this.mContext = context;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 在onCreateViewHolder()方法中会判断此返回值，并设置相关布局。
     */
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. A span count of 1 gives VIEW_TYPE_BIG and, for
        // example, 3 gives VIEW_TYPE_SMALL; onCreateViewHolder picks the layout from that value.
        int spanCount = mLayoutManager.getSpanCount();
        if (spanCount == SPAN_COUNT_ONE) {
            return VIEW_TYPE_BIG;
        } else {
            return VIEW_TYPE_SMALL;
        }
    }

    /**
     * Keeps the given list itself, so selection flags set later are written onto those same beans.
     */
    public void refresh(List<davFileBean> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    public List<davFileBean> getList() {
        // Returns a new list of the selected beans in display order, or an empty list when none
        // are selected.
        List<davFileBean> lists = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()) {
                lists.add(mItems.get(i));
            }
        }
        return lists;
    }

    /**
     * 取消全部选择
     */
    public void SetSelectNone() {
        // Clears the flag on the beans themselves, then rebinds so every visible mark is reset.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()) {
                mItems.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_BIG) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_small, parent, false);
        }
        return new ItemViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        davFileBean fileBean = mItems.get(position);
        String name = fileBean.getFile_name();
        holder.tv_name.setText(name);
        // Outside edit mode the mark is hidden whatever the selected flag holds, so a selection
        // survives leaving and re-entering edit mode until SetSelectNone clears it.
        if (isEdit) {
            holder.iv_select.setVisibility(View.VISIBLE);
            if (fileBean.isSelected()) {
                holder.iv_select.setImageResource(R.mipmap.ico_select_ok);
            } else {
                holder.iv_select.setImageResource(R.mipmap.ico_select_on);
            }
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }

        // The type is asked for again at bind time, so this branch matches the holder only while
        // the span count is the one the holder was created with. The small holder has no tv_time
        // or tv_size.
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            Date date = DavFileUtils.parseDate(fileBean.getFile_date());
            String time = mDateFormat.format(date);
            holder.tv_time.setText(time);
            // File type "d" marks a folder: it gets the folder image and no size text.
            if (fileBean.getFile_type().equals("d")) {
                holder.tv_size.setText("");
                GlideApp.with(mContext).load(R.mipmap.pic_file).centerCrop().into(holder.iv_pic);
            } else {
                holder.tv_size.setText(DavFileUtils.FormatFileSize(fileBean.getFile_size()));
                if (DavFileUtils.FileType(name, holder.iv_pic, mContext)) {
                    GlideApp.with(mContext)
                            .load(ConstantPool.getUrl() + fileBean.getFile_path())
                            .centerCrop()
                            .placeholder(R.mipmap.pic_video)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_pic);
                }
            }

        } else {
            if (fileBean.getFile_type().equals("d")) {
                GlideApp.with(mContext).load(R.mipmap.pic_file).centerCrop().into(holder.iv_pic);
                holder.photo_small.setVisibility(View.GONE);
            } else {
                // In the small cell the remote thumbnail goes to photo_small, which is shown only
                // when FileType says to load one and hidden otherwise, so a recycled cell does not
                // keep an old thumbnail.
                if (DavFileUtils.FileType(name, holder.iv_pic, mContext)) {
                    holder.photo_small.setVisibility(View.VISIBLE);
                    GlideApp.with(mContext)
                            .load(ConstantPool.getUrl() + fileBean.getFile_path())
                            .centerCrop()
                            .placeholder(R.mipmap.pic_video)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.photo_small);
                } else {
                    holder.photo_small.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_time, tv_size;
        ImageView photo_small;
        ImageView iv_select;

        /**
         * Looks up only the views of the layout chosen for viewType; the other type's fields stay
         * null.
         */
        ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_BIG) {
                iv_pic = itemView.findViewById(R.id.iv_pic);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_size = itemView.findViewById(R.id.tv_size);
                iv_select = itemView.findViewById(R.id.iv_select);
            } else {
                iv_pic = itemView.findViewById(R.id.image_small);
                tv_name = itemView.findViewById(R.id.title_small);
                iv_select = itemView.findViewById(R.id.iv_select);
                photo_small = itemView.findViewById(R.id.photo_small);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item is looked up by layout position at click time, so the click
                        // reaches the bean shown now, even after a refresh.
                        onItemClickListener.onItemClick(v, mItems.get(getLayoutPosition()));
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onLongClick(v);
                    }
                    // Returning true consumes the long press so that it does not also fire the
                    // click.
                    return true;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, davFileBean data);

        void onLongClick(View view);
    }


}
