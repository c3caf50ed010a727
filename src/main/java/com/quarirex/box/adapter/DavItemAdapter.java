/*
 * Shows a list of davFileBean entries either as full rows with date and size or as compact grid
 * tiles. The form is picked at bind time from the span count of the GridLayoutManager the adapter
 * shares. Each entry carries a selected flag: while isEdit is true a check icon mirrors it,
 * getList collects the selected entries and SetSelectNone clears them. Folders (type "d") get a
 * folder picture and, on a Chinese locale, a localized name for known folder names. Pictures are
 * loaded by trying a local cache file, then a thumbnail URL, then the full file URL. Taps and long
 * presses go to one listener set by the caller.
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
import com.elvishew.xlog.XLog;
import com.quarirex.box.R;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.UrlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DavItemAdapter extends RecyclerView.Adapter<DavItemAdapter.ItemViewHolder> {

    /**
     * View types returned by getItemViewType and used to choose both the layout and which holder
     * fields get filled.
     */
    private static final int VIEW_TYPE_SMALL = 1;
    private static final int VIEW_TYPE_BIG = 2;

    private List<davFileBean> mItems;
    private GridLayoutManager mLayoutManager;  //用来判断视图状态
    private Context mContext;
    /**
     * Built once in the constructor and reused for every row's date, in the default locale and
     * time zone.
     */
    private final SimpleDateFormat mDateFormat;

    /**
     * A span count of exactly one means one column, which selects the full-row layout.
     */
    public static final int SPAN_COUNT_ONE = 1;
    /**
     * Only SPAN_COUNT_ONE is compared in this class, so any span other than 1 gives the small grid
     * layout.
     */
    public static final int SPAN_COUNT_FOUR = 4;
    /**
     * Read only during binding, so after changing it the caller must rebind the rows (for example
     * with notifyDataSetChanged) for the check icons to appear or vanish.
     */
    public boolean isEdit = false;

    /**
     * Derives the type from the live span count: 1 gives VIEW_TYPE_BIG, 4 gives VIEW_TYPE_SMALL. A
     * span change only affects rows that are created or rebound afterwards.
     */
    @Override
    public int getItemViewType(int position) {
        int spanCount = mLayoutManager.getSpanCount();
        return spanCount == SPAN_COUNT_ONE ? VIEW_TYPE_BIG : VIEW_TYPE_SMALL;
    }

    /**
     * Keeps the given list reference itself, so later edits by the caller to that list show up on
     * the next bind.
     */
    public void refresh(List<davFileBean> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected entries in display order, or an empty list when none is
     * selected.
     */
    public List<davFileBean> getList(){
        List<davFileBean> lists = new ArrayList<>();
        for(int i = 0; i < mItems.size(); i++){
            if(mItems.get(i).isSelected()){
                lists.add(mItems.get(i));
            }
        }
        return lists;
    }

    /**
     * Clears every selected flag, then rebinds all rows so their check icons update.
     */
    public void SetSelectNone(){
        for(int i = 0; i < mItems.size(); i++){
            if(mItems.get(i).isSelected()){
                mItems.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Which fields are filled depends on viewType. Big rows leave photo_small null, and small
     * tiles leave tv_time and tv_size null, so binding may touch those only for the matching type.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_time, tv_size;
        ImageView iv_pic, iv_select, photo_small;

        ItemViewHolder(final View itemView, int viewType) {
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
                        // The position is read at click time because the holder is reused for
                        // different entries as the list scrolls.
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
                    // Returning true consumes the long press, so no ordinary click follows it. The
                    // listener receives only the view, not the entry.
                    return true;
                }
            });
        }
    }

    /**
     * The layout manager must be the one attached to the list, since its span count decides each
     * row's type.
     */
    public DavItemAdapter(List<davFileBean> items, GridLayoutManager layoutManager, Context context) {
        mItems = items;
        mLayoutManager = layoutManager;
        mContext = context;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_BIG) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_small, parent, false);
        }

        return new ItemViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        davFileBean fileBean = mItems.get(position);
        String name = fileBean.getFile_name();
        // "d" marks a directory, and only directories get their name passed through getName.
        if (fileBean.getFile_type().equals("d")) {
            holder.tv_name.setText(getName(mContext, name));
        } else {
            holder.tv_name.setText(name);
        }
        // Both branches set the icon state because holders are recycled; without them a reused row
        // would keep the previous entry's icon.
        if(isEdit){
            holder.iv_select.setVisibility(View.VISIBLE);
            if(fileBean.isSelected()){
                holder.iv_select.setImageResource(R.mipmap.ico_select_ok);
            }else{
                holder.iv_select.setImageResource(R.mipmap.ico_select_on);
            }
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            Date date = DavFileUtils.parseDate(fileBean.getFile_date());
            String time = mDateFormat.format(date);
            holder.tv_time.setText(time);
            if(fileBean.getFile_type().equals("d")) {
                // Cleared for folders so a recycled row does not show the previous file's size.
                holder.tv_size.setText("");
                GlideApp.with(mContext)
                        .load(R.mipmap.pic_file).centerCrop().into(holder.iv_pic);
            } else {
                    holder.tv_size.setText(DavFileUtils.FormatFileSize(fileBean.getFile_size()));

                // An image is loaded below only when DavFileUtils.FileType returns true; that
                // method also receives iv_pic.
                if (DavFileUtils.FileType(name, holder.iv_pic, mContext)) {
                    String path = fileBean.getFile_path();
                    // drop the 6-character storage prefix of the path
                    String imgSrc = path.substring(6, path.length());
                    // For a path "abcdefPhoto/x.jpg" the trimmed part is "Photo/x.jpg". It is
                    // appended to the thumbnail base here, and to the base URL plus "/sda1/" on
                    // the next line. A path shorter than six characters makes substring throw.
                    String img_url = ConstantPool.getUrl_thumbnail() + imgSrc;
                    String img_url2 = ConstantPool.getUrl() + "/sda1/" + imgSrc;

                    // The cache file is keyed by the bare file name, not by its folder.
                    File source = new File(ConstantPool.cache + fileBean.getFile_name());
                    // Glide starts an error request only when the one before it fails, so the
                    // order is: cached file, then thumbnail, then full file. Both remote requests
                    // keep original and transformed data in the disk cache.
                    GlideApp.with(mContext)
                            .load(source)
                            .placeholder(R.mipmap.pic_phone).centerCrop()
                            .error(
                                    GlideApp.with(mContext)
                                            .load(img_url)
                                            .placeholder(R.mipmap.pic_phone).centerCrop()
                                            .error(
                                                    GlideApp.with(mContext)
                                                            .load(img_url2)
                                                            .placeholder(R.mipmap.pic_phone).centerCrop()
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            )
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            )
                            .into(holder.iv_pic);
                }
            }
        } else {
            // Small tiles show no date or size. Folders get the folder picture and hide the
            // photo_small overlay, which a recycled tile might still be showing.
            if (fileBean.getFile_type().equals("d")) {
                GlideApp.with(mContext)
                        .load(R.mipmap.pic_file).centerCrop().into(holder.iv_pic);
                holder.photo_small.setVisibility(View.GONE);
            } else if (DavFileUtils.FileType(name, holder.iv_pic, mContext)) {
                // The photo_small overlay is shown only on tiles whose picture goes through the
                // same three-step loading chain as the full rows.
                holder.photo_small.setVisibility(View.VISIBLE);
                String path = fileBean.getFile_path();
                // drop the 6-character storage prefix of the path
                String imgSrc = path.substring(6, path.length());
                String img_url = ConstantPool.getUrl_thumbnail() + imgSrc;
                XLog.tag("thumbnail").i(img_url);
                String img_url2 = ConstantPool.getUrl() + "/sda1/" + imgSrc;

                File source = new File(ConstantPool.cache + fileBean.getFile_name());
                GlideApp.with(mContext)
                        .load(source)
                        .placeholder(R.mipmap.pic_phone).centerCrop()
                        .error(
                                GlideApp.with(mContext)
                                        .load(img_url)
                                        .placeholder(R.mipmap.pic_phone).centerCrop()
                                        .error(
                                                GlideApp.with(mContext)
                                                        .load(img_url2)
                                                        .placeholder(R.mipmap.pic_phone).centerCrop()
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        )
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(holder.iv_pic);
            } else {
                // Hidden for other files so a recycled tile does not keep the overlay.
                holder.photo_small.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, selected or not; mItems must not be null here or in the other
        // methods.
        return mItems.size();
    }

    /**
     * Only one listener is held; while it is null, taps and long presses do nothing beyond being
     * consumed.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, davFileBean model);
        void onLongClick(View view);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only when UrlUtil.isZh returns true are the listed folder names swapped for localized
     * strings. Each name matches only in the capitalized or all-lower form: "photo" becomes the
     * file_photo string, while "PHOTO" or "Photos" come back unchanged. A null name throws,
     * because switch on a null String does.
     */
    public static String getName(Context context, String string){
        String name = string;
        if(UrlUtil.isZh(context)){
            switch (name){
                case "Music":
                    name = context.getResources().getString(R.string.file_music);
                    break;
                case "music":
                    name = context.getResources().getString(R.string.file_music);
                    break;
                case "Video":
                    name = context.getResources().getString(R.string.file_video);
                    break;
                case "video":
                    name = context.getResources().getString(R.string.file_video);
                    break;
                case "Photo":
                    name = context.getResources().getString(R.string.file_photo);
                    break;
                case "photo":
                    name = context.getResources().getString(R.string.file_photo);
                    break;
                case "Document":
                    name = context.getResources().getString(R.string.file_doc);
                    break;
                case "document":
                    name = context.getResources().getString(R.string.file_doc);
                    break;
                case "Upload":
                    name = context.getResources().getString(R.string.file_upload);
                    break;
                case "upload":
                    name = context.getResources().getString(R.string.file_upload);
                    break;
                case "Others":
                    name = context.getResources().getString(R.string.file_other);
                    break;
                case "others":
                    name = context.getResources().getString(R.string.file_other);
                    break;
                case "Backup":
                    name = context.getResources().getString(R.string.back_up);
                    break;
                case "backup":
                    name = context.getResources().getString(R.string.back_up);
                    break;
            }
        }
        return name;
    }
}
