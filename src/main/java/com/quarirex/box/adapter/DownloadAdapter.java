/*
 * Binds the in-progress downloads to rows that each show an icon, name, byte counts, a state label
 * and a circular progress bar. Each getCount call also updates the header row and count label on
 * the static DownloadFragment.downloadFragment, so that fragment must exist before the list is
 * laid out. Row buttons call the download engine of FileDownloadManager to stop, restart or remove
 * a task. TransmissionListActivity.isEdit decides whether a row shows its state button or its
 * delete button.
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

import com.dinuscxj.progressbar.CircleProgressBar;
import com.quarirex.box.R;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.db.FileDownload;
import com.quarirex.box.fragment.DownloadFragment;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	private List<FileDownload> list;
	private LayoutInflater mInflater;
	private final Context context;

	public DownloadAdapter(Context context, List<FileDownload> resList) {
		list = resList == null ? null : new ArrayList<>(resList);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Keeps a copy, as UploadAdapter does: the engine's list also changes on other threads.
	 */
	public void setData(List<FileDownload> resList) {
		list = resList == null ? null : new ArrayList<>(resList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Besides returning the size, this shows rl_ing with the download_ings text followed by
		// the count and ")", so three records give the text plus "3)". A null or empty list hides
		// the header and returns 0.
		int size = 0;
		if (list != null && list.size() != 0) {
			DownloadFragment.downloadFragment.rl_ing.setVisibility(View.VISIBLE);
			DownloadFragment.downloadFragment.tv_text.setText(context.getResources().getString(R.string.download_ings) + list.size() + ")");
			size = list.size();
		} else {
			DownloadFragment.downloadFragment.rl_ing.setVisibility(View.GONE);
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

	/**
	 * Rebinds one row in place instead of the whole list. The child index is the position minus
	 * the first visible position, so with rows 5 to 9 on screen, position 7 maps to child 2.
	 * Positions off screen are skipped because they are bound when scrolled into view.
	 */
	public void notifyDataSetChanged(ListView listView, int position) {
		int firstVisible = listView.getFirstVisiblePosition();
		int lastVisible = listView.getLastVisiblePosition();

		if (position >= firstVisible && position <= lastVisible) {

			View view = listView.getChildAt(position - firstVisible);
			getView(position, view, listView);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_upload_item, null);
			viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
			viewHolder.name = convertView.findViewById(R.id.tv_name);
			viewHolder.tv_seep = convertView.findViewById(R.id.tv_seep);
			viewHolder.tv_size = convertView.findViewById(R.id.tv_size);
			viewHolder.iv_load_state = convertView.findViewById(R.id.iv_load_state);
			viewHolder.line_progress_phone = convertView.findViewById(R.id.line_progress_phone);
			viewHolder.fl_state = convertView.findViewById(R.id.fl_state);
			viewHolder.iv_delete = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (parent instanceof MyListView && ((MyListView) parent).isOnMeasure()) {
			// skip binding during the list's measure pass
		} else {
			final FileDownload fileDownload = list.get(position);
			DavFileUtils.FileType(fileDownload.getName(), viewHolder.iv_pic, context);
			viewHolder.name.setText(fileDownload.getName());
			viewHolder.tv_size.setText(FileSizeUtil.FormatFileSize(fileDownload.getCurrSize()) + "/" + FileSizeUtil.FormatFileSize(fileDownload.getTotalSize()));
			// States 0 and 1 show the play icon: 0 with the download_wait text and an empty bar, 1
			// with the speed and the progress. States 2 and 3 show the pause icon, the abort or
			// download_failed text and an empty bar. Any other value leaves these views as the
			// recycled row last set them.
			switch (fileDownload.getState()) {
				case 0:
					viewHolder.iv_load_state.setBackgroundResource(R.mipmap.transport_play);
					viewHolder.tv_seep.setText(context.getResources().getString(R.string.download_wait));
					viewHolder.line_progress_phone.setProgress(0);
					break;
				case 1:
					viewHolder.iv_load_state.setBackgroundResource(R.mipmap.transport_play);
					viewHolder.tv_seep.setText(FileSizeUtil.FormatFileSize(fileDownload.getSpped()));
					viewHolder.line_progress_phone.setProgress(fileDownload.getProgress());
					break;
				case 2:
					viewHolder.iv_load_state.setBackgroundResource(R.mipmap.transport_pause);
					viewHolder.tv_seep.setText(context.getResources().getString(R.string.abort));
					viewHolder.line_progress_phone.setProgress(0);
					break;
				case 3:
					viewHolder.iv_load_state.setBackgroundResource(R.mipmap.transport_pause);
					viewHolder.tv_seep.setText(context.getResources().getString(R.string.download_failed));
					viewHolder.line_progress_phone.setProgress(0);
					break;
			}
			// Set again on every bind, so a recycled row acts on its current record, and the state
			// is read at click time. States 0 and 1 stop the task. States 2 and 3 restart it only
			// when DavFileUtils.isConnected reports a connection, and otherwise the click does
			// nothing.
			viewHolder.fl_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (fileDownload.getState()) {
						case 0:
						case 1:
							FileDownloadManager.getInstance().mFileDownloadEngine.stopTask(fileDownload);
							notifyDataSetChanged();
							break;
						case 2:
						case 3:
							if (DavFileUtils.isConnected(TransmissionListActivity.instance)) {
								FileDownloadManager.getInstance().mFileDownloadEngine.runTask(fileDownload);
								notifyDataSetChanged();
							}
							break;
					}
				}
			});
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks the engine to remove the task with the flag true. This adapter's own
					// list changes only when setData is next called.
					FileDownloadManager.getInstance().mFileDownloadEngine.removeTask(fileDownload, true);
				}
			});
			if (TransmissionListActivity.isEdit) {
				viewHolder.fl_state.setVisibility(View.GONE);
				viewHolder.iv_delete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.fl_state.setVisibility(View.VISIBLE);
				viewHolder.iv_delete.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_pic, iv_load_state, iv_delete;
		public TextView name, tv_size, tv_seep;
		public CircleProgressBar line_progress_phone;
		public RelativeLayout fl_state;
	}
}
