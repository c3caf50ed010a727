/*
 * Shows the finished uploads in a list, each row with a thumbnail or type icon, the name, the
 * completion time and the total size, and keeps the finished-section header in step with the
 * count. The adapter keeps the caller's list itself rather than a copy, so that list should change
 * only on the main thread, followed by setData or a notification. getCount writes to
 * UploadFragment.uploadFragment's rl_finsh and tv_finish_text views, so that static fragment
 * reference must be set first.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarirex.box.R;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.fragment.UploadFragment;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UploadFinishAdapter extends BaseAdapter {

    private final SimpleDateFormat mDateFormat;
    private final Context context;
    private List<FileUpload> list;
    private LayoutInflater mInflater;

    public UploadFinishAdapter(Context context, List<FileUpload> resList) {
        this.context = context;
        this.list = resList;
        mInflater = LayoutInflater.from(context);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }


    public void setData(List<FileUpload> resList) {
        this.list = resList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 4 rows the header reads the upload_completes string followed by "4)"; with none the
        // header is hidden.
        if (list == null || list.size() == 0) {
            UploadFragment.uploadFragment.rl_finsh.setVisibility(View.GONE);
            return 0;
        } else {
            UploadFragment.uploadFragment.rl_finsh.setVisibility(View.VISIBLE);
            UploadFragment.uploadFragment.tv_finish_text
                    .setText(context.getResources().getString(R.string.upload_completes) + list.size() + ")");
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_upload_finish_item, null);
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileUpload fileUpload = list.get(position);
        // DavFileUtils.FileType is given the image view and decides whether a Glide thumbnail is
        // loaded from the local file path. The placeholder is the video image when isMedia matches
        // the name, and the phone image otherwise.
        if (DavFileUtils.FileType(fileUpload.getName(), holder.iv_pic, context)) {
            GlideApp.with(context)
                    .load(fileUpload.getFilePath())
                    .centerCrop()
                    .placeholder(DavFileUtils.isMedia(fileUpload.getName()) ? R.mipmap.pic_video : R.mipmap.pic_phone)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_pic);
        }
        holder.name.setText(fileUpload.getName());
        // The stored time is parsed by DavFileUtils and then shown in the yyyy-MM-dd HH:mm:ss
        // format held in mDateFormat.
        Date date = DavFileUtils.parseDate(fileUpload.getTime());
        String time = mDateFormat.format(date);
        holder.tv_time.setText(time);
        holder.tv_size.setText(FileSizeUtil.FormatFileSize(fileUpload.getTotalSize()));
        // The delete button removes this finished record through the engine, but the button is set
        // GONE on every bind below, so rows show no delete button.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUploadManager.getInstance().mFileUploadEngine.removeFinishTask(fileUpload);
            }
        });

        holder.iv_delete.setVisibility(View.GONE);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_pic;
        public TextView name;
        public TextView tv_time;
        public ImageView iv_delete;
        public TextView tv_size;
    }


}
