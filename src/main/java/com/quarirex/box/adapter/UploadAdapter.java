/*
 * Shows the in-progress uploads in a list, one row per FileUpload, and keeps the upload screen's
 * header in step with the row count. The adapter holds a snapshot of the engine's list, which
 * setData replaces on the main thread. getView binds each row from that snapshot and wires the
 * row's buttons to FileUploadManager's engine to stop, restart or remove a task.
 * notifyDataSetChanged(ListView, int) rebinds a single visible row, such as for a progress tick,
 * instead of the whole list. Every getCount call also writes to UploadFragment.uploadFragment's
 * header views, so that static fragment reference must be set before the list asks for a count.
 */
package com.quarirex.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.elvishew.xlog.XLog;
import com.quarirex.box.R;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.fragment.UploadFragment;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BaseAdapter {
    private final Context context;
    private List<FileUpload> list;
    private LayoutInflater mInflater;

    public UploadAdapter(Context context, List<FileUpload> resList) {
        this.context = context;
        // Takes the same snapshot as setData, so the rows never share the engine's list; a null
        // list gives an empty adapter.
        this.list = resList == null ? null : new ArrayList<>(resList);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps a copy: the engine changes its list on the upload threads, and the ListView must see
     * the rows change only here, on the main thread, together with the notification.
     */
    public void setData(List<FileUpload> resList) {
        this.list = resList == null ? null : new ArrayList<>(resList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Besides counting, this hides or shows the rl_ing header. For 3 rows the title becomes
        // the upload_ings string followed by "3)". Because the ListView calls getCount on every
        // data change, the header follows each change.
        if (list == null || list.size() == 0) {
            UploadFragment.uploadFragment.rl_ing.setVisibility(View.GONE);
            return 0;
        } else {
            UploadFragment.uploadFragment.rl_ing.setVisibility(View.VISIBLE);
            UploadFragment.uploadFragment.tv_text
                    .setText(context.getResources().getString(R.string.upload_ings) + list.size() + ")");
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

    /**
     * Rebinds one row in place by handing its existing child view to getView, which avoids a full
     * notifyDataSetChanged on each progress update.
     */
    public void notifyDataSetChanged(ListView listView, int position) {
        /**
         * 第一个可见的item position
         */
        int first = listView.getFirstVisiblePosition();
        /**
         * 最后一个可见的item position
         */
        int last = listView.getLastVisiblePosition();
        // ListView children are indexed from the first visible row. With first = 5 and last = 12,
        // position 7 maps to child 2. Positions outside 5..12 have no view yet and are bound when
        // they scroll into view.
        if (position < first || position > last) {
            // 不可见时，不执行操作
            return;
        } else {
            // 获取指定位置的view对象
            View view = listView.getChildAt(position - first);
            getView(position, view, listView);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        //复用convertView
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_upload_item, null);
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.tv_seep = convertView.findViewById(R.id.tv_seep);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            holder.iv_load_state = convertView.findViewById(R.id.iv_load_state);
            holder.line_progress_phone = convertView.findViewById(R.id.line_progress_phone);
            holder.fl_state = convertView.findViewById(R.id.fl_state);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 列表测量阶段不绑定数据
        if (parent instanceof MyListView) {
            if (((MyListView) parent).isOnMeasure()) {
                return convertView;
            }
        }
        // A position passed to the single-row refresh can exceed a snapshot that has just shrunk;
        // such calls return the view untouched.
        if (position >= list.size()) {
            return convertView;
        }
        FileUpload fileUpload = list.get(position);
        if (fileUpload == null) {
            return convertView;
        }
        XLog.tag("getView").i(list.size() + "position:" + position);
        if (DavFileUtils.FileType(fileUpload.getName(), holder.iv_pic, context)) {
            GlideApp.with(context)
                    .load(fileUpload.getFilePath())
                    .centerCrop()
                    .placeholder(DavFileUtils.isMedia(fileUpload.getName()) ? R.mipmap.pic_video : R.mipmap.pic_phone)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_pic);
        }
        holder.name.setText(fileUpload.getName());
        holder.tv_size.setText(FileSizeUtil.FormatFileSize(fileUpload.getCurrSize()) + "/" + FileSizeUtil.FormatFileSize(fileUpload.getTotalSize()));

        // State 0 shows the upload_wait text with empty progress, 1 shows the speed and progress,
        // 2 the abort_upload text and 3 the upload_failed text. Any other value leaves the
        // recycled row looking as it did before.
        switch (fileUpload.getState()) {
            case 0:
                holder.iv_load_state.setBackgroundResource(R.mipmap.transport_play);
                holder.tv_seep.setText(context.getResources().getString(R.string.upload_wait));
                holder.line_progress_phone.setProgress(0);
                break;
            case 1:
                holder.iv_load_state.setBackgroundResource(R.mipmap.transport_play);
                holder.tv_seep.setText(FileSizeUtil.FormatFileSize(fileUpload.getSpeed()));
                holder.line_progress_phone.setProgress(fileUpload.getProgress());
                break;
            case 2:
                holder.iv_load_state.setBackgroundResource(R.mipmap.transport_pause);
                holder.line_progress_phone.setProgress(0);
                holder.tv_seep.setText(context.getResources().getString(R.string.abort_upload));
                break;
            case 3:
                holder.iv_load_state.setBackgroundResource(R.mipmap.transport_pause);
                holder.tv_seep.setText(context.getResources().getString(R.string.upload_failed));
                holder.line_progress_phone.setProgress(0);
                break;
            default:
                break;
        }
        // The listener captures this row's FileUpload and is replaced on each bind, so a recycled
        // view acts on the item it now shows.
        holder.fl_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read at click time. State 0 or 1 stops the task. State 2 or 3
                // restarts it only when DavFileUtils.isConnected reports a connection for
                // TransmissionListActivity.instance; otherwise the click does nothing.
                switch (fileUpload.getState()) {
                    case 0:
                    case 1:
                        FileUploadManager.getInstance().mFileUploadEngine.stopTask(fileUpload);
                        notifyDataSetChanged();
                        break;
                    case 2:
                    case 3:
                        if (DavFileUtils.isConnected(TransmissionListActivity.instance)) {
                            FileUploadManager.getInstance().mFileUploadEngine.runTask(fileUpload);
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUploadManager.getInstance().mFileUploadEngine.removeTask(fileUpload, true);
            }
        });

        // The static edit flag swaps the state button for the delete button on every bind, so
        // toggling the flag needs a list refresh to reach rows already on screen.
        if (TransmissionListActivity.isEdit) {
            holder.fl_state.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.fl_state.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_pic;
        public TextView name;
        public TextView tv_seep;
        public TextView tv_size;
        public ImageView iv_load_state;
        public CircleProgressBar line_progress_phone;
        public RelativeLayout fl_state;
        public ImageView iv_delete;
    }


}
