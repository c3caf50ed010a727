/*
 * Lists finished downloads and reads each row's name, modified time and size from the file on disk
 * rather than from the record's stored counts. getCount keeps the completed-section header and
 * count label on the static DownloadFragment.downloadFragment in step with the list. Rows that
 * FileType accepts get a thumbnail loaded through GlideApp.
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
import com.quarirex.box.db.FileDownload;
import com.quarirex.box.event.GlideApp;
import com.quarirex.box.fragment.DownloadFragment;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.utils.TimeFiles;

import java.io.File;
import java.util.List;

public class DownloadFinishAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so changes the caller makes appear at the next getCount or getView, but a
	 * refresh is only requested from setData.
	 */
	private List<FileDownload> list;
	private LayoutInflater mInflater;

	public DownloadFinishAdapter(Context context, List<FileDownload> resList) {
		this.context = context;
		list = resList;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<FileDownload> resList) {
		list = resList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Also shows rl_finsh with the download_completes text plus the count and ")". A null or
		// empty list hides the header and returns 0.
		int size = 0;
		if (list != null && list.size() != 0) {
			DownloadFragment.downloadFragment.rl_finsh.setVisibility(View.VISIBLE);
			DownloadFragment.downloadFragment.tv_finish_text.setText(context.getResources().getString(R.string.download_completes) + list.size() + ")");
			size = list.size();
		} else {
			DownloadFragment.downloadFragment.rl_finsh.setVisibility(View.GONE);
		}
		return size;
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

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_upload_finish_item, null);
			viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
			viewHolder.name = convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
			viewHolder.tv_size = convertView.findViewById(R.id.tv_size);
			viewHolder.iv_delete = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FileDownload fileDownload = list.get(position);
		// The record's directory is joined with its name. If that file does not exist,
		// File.lastModified and File.length return 0, so the row shows that time and size.
		final File file = new File(fileDownload.getFilePath(), fileDownload.getName());
		// A recycled row drops the image load of the file it showed before.
		GlideApp.with(context).clear(viewHolder.iv_pic);
		// When FileType returns true, the icon it set is replaced by a Glide load of the file
		// itself. The pic_video placeholder is used for names isMedia accepts and pic_phone
		// otherwise, and both the source and the resized images go to the disk cache.
		boolean isImg = DavFileUtils.FileType(file.getName(), viewHolder.iv_pic, context);
		if (isImg) {

			boolean isMedia = DavFileUtils.isMedia(file.getName());
			GlideApp.with(context).load(file.getPath())
					.centerCrop()
					.placeholder(isMedia?R.mipmap.pic_video:R.mipmap.pic_phone)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(viewHolder.iv_pic);
		}
		viewHolder.name.setText(file.getName());
		viewHolder.tv_time.setText(TimeFiles.getStringDate(file.lastModified()));
		viewHolder.tv_size.setText(FileSizeUtil.FormatFileSize(file.length()));
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileDownloadManager.getInstance().mFileDownloadEngine.removeFinishTask(fileDownload);
			}
		});
		// The button gets its removeFinishTask listener but is set to GONE on every bind.
		viewHolder.iv_delete.setVisibility(View.GONE);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_pic, iv_delete;
		public TextView name, tv_time, tv_size;
	}
}
