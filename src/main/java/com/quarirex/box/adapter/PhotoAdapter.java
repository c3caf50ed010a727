/*
 * Shows a photo list that mixes two kinds of rows, chosen by each bean's type field: type 1 rows
 * show a title with a date and count, and other rows show an image. The constructor and refresh
 * each take a shallow clone of the caller's ArrayList. Later adds and removes by the caller are
 * not seen until refresh, but the beans and their selection flags are shared. Edit mode, selection
 * collection and clearing only act on type 0 beans, so title rows are never selected. Image rows
 * try a local cache file first, then fall back through two remote URLs.
 */
package com.quarirex.box.adapter;

import android.content.Context;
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
import com.quarirex.box.event.PhotoDataBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片列表：类型 1 为日期标题，类型 0 为图片。
 * 图片先加载本地缓存，失败时依次加载缩略图和原图。
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder>{
    private final Context context;
    /**
     * Like a change to the data, a change to this flag only shows on rows once they are rebound.
     */
    public boolean isEdit = false;
    /**
     * Public, so other code can read the same beans the adapter is drawing.
     */
    public ArrayList<PhotoDataBean> datas;
    private OnItemClickListener onItemClickListener;

    public PhotoAdapter(ArrayList<PhotoDataBean> datas, Context context) {
        // ArrayList.clone is shallow. The list object is new, but each PhotoDataBean is the
        // caller's instance.
        this.datas = (ArrayList<PhotoDataBean>) datas.clone();
        this.context = context;
    }

    public void refresh(ArrayList<PhotoDataBean> datas) {
        this.datas = (ArrayList<PhotoDataBean>) datas.clone();
        notifyDataSetChanged();
    }

    @Override
    public PhotoAdapter.PhotoHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        PhotoHolder photoHolder;
        // Any view type other than 1 is inflated as an image row, matching getItemViewType, which
        // returns the bean's type as it stands.
        if (viewType ==1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item_title,null,false);
            photoHolder =new PhotoHolder(itemView,1);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_recycler_item,null,false);
            photoHolder =new PhotoHolder(itemView,0);
        }
        return photoHolder;
    }

    /**
     * Returns a new list of selected image beans in display order. Title beans are skipped even if
     * their flag is set, and the result is empty when nothing is selected.
     */
    public List<PhotoDataBean> getList() {
        List<PhotoDataBean> lists =new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getType()==0&&datas.get(i).isSelected()){
                lists.add(datas.get(i));
            }
        }
        return lists;
    }

    /**
     * Only image beans are cleared. A title bean's flag is left as it is.
     */
    public void SetSelectNone(){
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelected()&&datas.get(i).getType()==0){
                datas.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(PhotoAdapter.PhotoHolder holder, int position

    )  {
        if (datas.get(position).getType()==1){
            // For example, date "2", count 5 and the sheet string give "2" followed by five
            // spaces, then "5" and the sheet text.
            holder.titleTV.setText(
                    datas.get(position).getDate()+"     "+datas.get(position).getCount()+context.getResources().getString(R.string.sheet));
        }else{

            // Visibility is set in both branches so recycled image rows do not keep a previous
            // row's check mark state.
            if (isEdit){
                holder.iv_select.setVisibility(View.VISIBLE);
                if (datas.get(position).isSelected()){
                    holder.iv_select.setImageResource(R.mipmap.ico_select_ok);
                }else {
                    holder.iv_select.setImageResource(R.mipmap.ico_select_on);
                }
            }else {
                holder.iv_select.setVisibility(View.GONE);
            }

            PhotoDataBean photoDataBean = datas.get(position);
            String path = photoDataBean.getPath();
            // Drops the first six characters of the stored path. A path shorter than six
            // characters throws StringIndexOutOfBoundsException here.
            String relativePath = path.substring(6,path.length());
//            如果本地有就先加载本地
            String thumbnail = ConstantPool.getUrl_thumbnail()+relativePath;
            String master = ConstantPool.getUrl()+"/sda1/"+relativePath;
            // The cache file is named by the bean's name, not by its path, so two beans with the
            // same name resolve to the same local file.
            File file = new File(ConstantPool.cache+photoDataBean.getName());
            // Each fallback runs only when the request before it fails, so the network is used
            // only when the cache file cannot be loaded. Each of the three requests uses the
            // pic_phone placeholder and centre cropping.
            GlideApp.with(context)
                    .load(file)
                    .placeholder(R.mipmap.pic_phone)
                    .centerCrop()
                    .error(GlideApp.with(context)
                            .load(thumbnail)
                            .placeholder(R.mipmap.pic_phone)
                            .centerCrop()
                            .error(GlideApp.with(context)
                                    .load(master)
                                    .placeholder(R.mipmap.pic_phone)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.imgView);
        }
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is returned unchanged as the view type, so it must be 1 for titles to
        // get the title layout.
        return datas.get(position).getType();
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        TextView titleTV;
        ImageView iv_select;
        public PhotoHolder(View itemView,int type) {
            super(itemView);
            // Title holders look up only titleTV and get no click listeners, so taps on date
            // headers are never reported.
            if (type == 1){
                titleTV= itemView.findViewById(R.id.title);
            }else {
                imgView= itemView.findViewById(R.id.image_view);
                iv_select =itemView.findViewById(R.id.iv_select);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The bean is read from datas at click time, so it reflects the list
                            // after the latest refresh.
                            onItemClickListener.onItemClick(v,datas.get(getLayoutPosition()));
                        }
                    }
                });
                imgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onLongClick(v);
                        }
                        // Returning true consumes the long press so the click listener does not
                        // also fire for it.
                        return true;
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener  onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, PhotoDataBean fileBean);
        void onLongClick(View v);
    }
}
