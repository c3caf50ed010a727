/*
 * Drives the download tab: a running list bound to the engine's cache and a finished list that is
 * rebuilt from the database. Engine calls and database reads run on plain worker threads. Those
 * threads store their results in shared fields (all, contain) and post a code to mHandler, so the
 * views change only on the main thread. EventBus events from the download engine trigger the same
 * refreshes while the view exists. The header buttons start or stop all tasks, delete all tasks,
 * or clear the finished records, and each shows a loading dialog that the resulting handler
 * message dismisses.
 */
package com.quarirex.box.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarirex.box.R;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.adapter.DownloadAdapter;
import com.quarirex.box.adapter.DownloadFinishAdapter;
import com.quarirex.box.db.DownloadEventBean;
import com.quarirex.box.db.FileDownload;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 下载队列
 * The download tab of the transfer list, built like UploadFragment: running downloads come from
 * the download engine's cache list, finished ones (state 5) from LitePal.
 */
public class DownloadFragment extends Fragment {

    /**
     * The most recently created view of this fragment; DownloadAdapter and DownloadFinishAdapter
     * reach the headers through it. Set in onCreateView.
     */
    public static DownloadFragment downloadFragment;

    public ListView lv_ing;
    public ListView lv_finish;
    public RelativeLayout rl_ing;
    public TextView tv_text;
    public RelativeLayout rl_finsh;
    public TextView tv_finish_text;
    TextView tv_stop;
    TextView tv_delete;
    TextView tv_null;

    /**
     * The download manager singleton; its mFileDownloadEngine supplies the running list and
     * performs every bulk action.
     */
    FileDownloadManager instance;
    /**
     * The finished rows, newest first. A worker thread replaces the whole list, and message 0
     * hands it to the adapter. A tap position in lv_finish indexes into this list, so it must
     * match what the adapter was last given.
     */
    List<FileDownload> all;
    /**
     * The result of the last reset scan; message 1 turns it into the stop/start label.
     */
    boolean contain;
    /**
     * True while the button offers "start all"; onViewClicked uses it to choose between Allstart
     * and Allstop.
     */
    boolean isStop = false;
    private DownloadAdapter mAdapter;
    private DownloadFinishAdapter mDownloadFinishAdapter;
    /**
     * Same message codes as UploadFragment: 0 rebinds the finished list from "all", 1 sets the
     * stop/start label from "contain", and 2 refreshes the running list.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ZloadUtils.dismissDialog();
                    // The finished adapter is created on the first load only; later loads just
                    // swap its data.
                    if (mDownloadFinishAdapter == null) {
                        mDownloadFinishAdapter = new DownloadFinishAdapter(getActivity(), all);
                        lv_finish.setAdapter(mDownloadFinishAdapter);
                    } else {
                        mDownloadFinishAdapter.setData(all);
                    }
                    break;
                case 1:
                    // Some task paused (2) or failed (3): the button offers "start all".
                    if (contain) {
                        tv_stop.setText(getResources().getString(R.string.all_start));
                        isStop = true;
                    } else {
                        tv_stop.setText(getResources().getString(R.string.all_stop));
                        isStop = false;
                    }
                    break;
                case 2:
                    ZloadUtils.dismissDialog();
                    // The engine list is fetched again for reset, so the label follows the task
                    // states left by the bulk action.
                    mAdapter.setData(instance.mFileDownloadEngine.getAllDownload());
                    reset(instance.mFileDownloadEngine.getAllDownload());
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_download, null);
        lv_ing = view.findViewById(R.id.lv_ing);
        lv_finish = view.findViewById(R.id.lv_finish);
        rl_ing = view.findViewById(R.id.rl_ing);
        tv_text = view.findViewById(R.id.tv_text);
        rl_finsh = view.findViewById(R.id.rl_finsh);
        tv_finish_text = view.findViewById(R.id.tv_finish_text);
        tv_stop = view.findViewById(R.id.tv_stop);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_null = view.findViewById(R.id.tv_null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        tv_stop.setOnClickListener(listener);
        tv_delete.setOnClickListener(listener);
        tv_null.setOnClickListener(listener);
        // Set before onData because the adapters built there reach the headers through this static
        // field.
        downloadFragment = this;
        // Paired with the unregister in onDestroyView, so events only arrive while these views
        // exist.
        EventBus.getDefault().register(this);//订阅
        instance = FileDownloadManager.getInstance();
        onData();
        return view;
    }

    /**
     * Binds the running list at once from the engine's current cache, then starts the asynchronous
     * read of finished rows.
     */
    private void onData() {
        List<FileDownload> fileDownloads = instance.mFileDownloadEngine.getAllDownload();
        mAdapter = new DownloadAdapter(getActivity(), fileDownloads);
        lv_ing.setAdapter(mAdapter);
        reset(fileDownloads);

        // Shown on TransmissionListActivity.instance, which must already exist when this fragment
        // builds its view; message 0 from loadFinish dismisses it.
        ZloadUtils.showDialog(TransmissionListActivity.instance, "");
        loadFinish();

        lv_finish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A finished download lives in its folder under its name; a file gone from disk
                // is ignored.
                FileDownload fileDownload = all.get(position);
                File file = new File(fileDownload.getFilePath(), fileDownload.getName());
                if (file.exists()) {
                    DavFileUtils.FileOpen(file, getActivity());
                }
            }
        });
    }

    /**
     * Reads the finished rows (state 5) on a worker thread, newest first, then posts message 0.
     */
    private void loadFinish() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileDownload> list = LitePal.findAll(FileDownload.class);
                List<FileDownload> finished = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getState() == 5) {
                        finished.add(list.get(i));
                    }
                }
                // The field is assigned only after the whole list is built, so the main thread
                // never reads a half-filled list.
                all = finished;
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Works out whether any task is paused (2) or failed (3), then posts message 1.
     */
    public void reset(final List<FileDownload> allTask) {
        // Example: for task states [1, 2, 0], the loop stops at the second task and contain
        // becomes true. Message 1 then shows "start all" and sets isStop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                for (int i = 0; i < allTask.size(); i++) {
                    int state = allTask.get(i).getState();
                    if (state == 2 || state == 3) {
                        found = true;
                        break;
                    }
                }
                contain = found;
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Each branch shows the dialog, does its work on a worker thread, and posts a message that
     * dismisses the dialog: message 2 for delete and start/stop, and message 0 for clearing
     * records.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:   //全部删除
                ZloadUtils.showDialog(TransmissionListActivity.instance, "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Message 2 then rebinds the running list from whatever the engine holds
                        // after deleting.
                        instance.mFileDownloadEngine.Alldelete();
                        mHandler.sendEmptyMessage(2);
                    }
                }).start();
                break;

            case R.id.tv_null: //清空记录
                ZloadUtils.showDialog(TransmissionListActivity.instance, "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only finished rows are deleted; rows of queued, paused or failed tasks
                        // stay in the database.
                        List<FileDownload> list = LitePal.findAll(FileDownload.class);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getState() == 5) {
                                list.get(i).delete();
                            }
                        }
                        // An empty list makes message 0 clear lv_finish without another database
                        // read.
                        all = new ArrayList<>();
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
                break;

            case R.id.tv_stop: //全部停止，开始
                ZloadUtils.showDialog(TransmissionListActivity.instance, "");
                // The label is flipped at once. Message 2 then runs reset, which sets the label
                // again from the actual task states.
                if (isStop) {
                    tv_stop.setText(getResources().getString(R.string.all_stop));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            instance.mFileDownloadEngine.Allstart();
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                } else {
                    tv_stop.setText(getResources().getString(R.string.all_start));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            instance.mFileDownloadEngine.Allstop();
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Posted by FileDownloadEngine and FileDownloadTask: 1 reloads the running list, 2 redraws
     * the row at the event's position (all rows for -1), 3 reloads the finished list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEventBean eventBean) {
        // The state is read statically from DownloadEventBean rather than from eventBean; only the
        // row position comes from the event.
        List<FileDownload> allTask = instance.mFileDownloadEngine.getAllDownload();
        switch (DownloadEventBean.getDownloadState()) {
            case DownloadEventBean.DOWNLOAD_UPDATE:
                mAdapter.setData(allTask);
                reset(allTask);
                break;
            case DownloadEventBean.DOWNLOAD_UPDATE_PROGRESS:
                int position = eventBean.getPosition();
                if (position == -1) {
                    mAdapter.setData(allTask);
                } else {
                    // Redraws just that one row through DownloadAdapter's own
                    // notifyDataSetChanged(ListView, int), avoiding a full rebind on each progress
                    // update.
                    mAdapter.notifyDataSetChanged(lv_ing, position);
                }
                reset(allTask);
                break;
            case DownloadEventBean.DOWNLOAD_UPDATE_FINISH:
                // Rereads the finished rows from the database so the task that just completed
                // moves into the finished list.
                loadFinish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides "delete all" in edit mode and redraws both lists, so the rows swap their state button
     * for the delete button. Called by TransmissionListActivity before it flips isEdit.
     */
    public void setEdit() {
        if (TransmissionListActivity.isEdit) {
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        // mDownloadFinishAdapter exists only after the first message 0 has been handled, so this
        // call relies on that load having finished.
        mDownloadFinishAdapter.notifyDataSetChanged();
    }

}
