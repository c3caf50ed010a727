/*
 * Shows the upload queue as two lists: the upload engine's current tasks in lv_ing, and the
 * database records in state 5 in lv_finish. onCreateView binds the views, registers for upload
 * events and calls onData, which fills the in-progress list at once and loads the finished records
 * on a worker thread. Every worker thread (bulk delete, clear records, stop/start, reloads)
 * reports back only through mHandler message codes. onUploadEvent runs on the main thread and
 * keeps both lists and the stop/start label current. onDestroyView must undo the binding and the
 * event registration.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quarirex.box.R;
import com.quarirex.box.activity.TransmissionListActivity;
import com.quarirex.box.adapter.UploadAdapter;
import com.quarirex.box.adapter.UploadFinishAdapter;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.db.UploadEventBean;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileUtils;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 上传队列
 * A simple {@link Fragment} subclass.
 */
public class UploadFragment extends Fragment {


    /**
     * Set to the latest fragment in onCreateView and never cleared here.
     */
    public static UploadFragment uploadFragment;

    /**
     * Returned by ButterKnife.bind. Its unbind nulls every bound view field, which is why handler
     * cases 0 and 1 test for null.
     */
    Unbinder unbinder;
    @BindView(R.id.lv_ing)
    public ListView lv_ing;
    @BindView(R.id.lv_finish)
    public ListView lv_finish;
    @BindView(R.id.rl_ing)
    public RelativeLayout rl_ing;
    @BindView(R.id.tv_text)
    public TextView tv_text;
    @BindView(R.id.tv_stop)
    TextView tv_stop;
    @BindView(R.id.sl_upload)
    ScrollView sl_upload;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.rl_finsh)
    public RelativeLayout rl_finsh;
    @BindView(R.id.tv_finish_text)
    public TextView tv_finish_text;

    /**
     * The FileUploadManager singleton. Its mFileUploadEngine supplies the task list and the bulk
     * start, stop and delete actions.
     */
    FileUploadManager instance;
    /**
     * The finished records shown by lv_finish. Worker threads replace it with a new list, and the
     * handler and the row click listener read it, so a row position is an index into this list.
     */
    List<FileUpload> all;
    /**
     * Only message 1 sets this flag. The tv_stop click reads it to choose between Allstart and
     * Allstop.
     */
    boolean isStop = false;
    // The finished list is reloaded on this one thread, in the order of the upload events, so two
    // uploads that end together cannot mix their rows in "all".
    private static final Executor RELOADS = Executors.newSingleThreadExecutor();
    private UploadAdapter mAdapter;
    private UploadFinishAdapter mUploadFinishAdapter;
    /**
     * Every list and text update is posted to this handler, because the worker threads started
     * below must not touch views. The message codes are: 0 rebinds the finished list from "all", 1
     * sets the stop/start label from its arg1, and 2 refreshes the in-progress list.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ZloadUtils.dismissDialog();
                    // A load that ends after the screen was left finds the views unbound.
                    if (lv_finish == null) break;
                    if (mUploadFinishAdapter == null) {
                        // The finished adapter is created by the first message 0, so it is null
                        // until that load completes. Later loads pass the new list through
                        // setData.
                        mUploadFinishAdapter = new UploadFinishAdapter(getActivity(), all);
                        lv_finish.setAdapter(mUploadFinishAdapter);
                    } else {
                        mUploadFinishAdapter.setData(all);
                    }
                    break;
                case 1:
                    if (tv_stop == null) break;
                    // When arg1 is 1 (the posting thread's "contain"), some task is in state 2 or
                    // 3. The button then offers "start all" and isStop becomes true, so the next
                    // tap on tv_stop calls Allstart.
                    if (msg.arg1 == 1) {
                        tv_stop.setText(getResources().getString(R.string.all_start));
                        isStop = true;
                    } else {
                        tv_stop.setText(getResources().getString(R.string.all_stop));
                        isStop = false;
                    }
                    break;
                case 2:
                    ZloadUtils.dismissDialog();
                    // Rebinds the in-progress list to the engine's tasks after a bulk delete,
                    // start or stop.
                    mAdapter.setData(instance.mFileUploadEngine.getAllTask());
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = View.inflate(getActivity(), R.layout.fragment_upload, null);
        // Must come before any use of the view fields, which are null until binding.
        unbinder = ButterKnife.bind(this, view);
        uploadFragment = this;
        // 注册事件
        EventBus.getDefault().register(this);//订阅
        instance = FileUploadManager.getInstance();
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();
        // Needs instance to be set, because onData reads the engine's task list at once.
        onData();
        // The title becomes the "uploaded to" text plus the device model and a slash, for example
        // model X1 gives "…X1/".
        String phone = FileUtils.getSystemModel()+"/";
        tv_title.setText(getResources().getString(R.string.uploaded_to)+phone);
        return view;
    }

    private void onData() {
        List<FileUpload> fileUploads = instance.mFileUploadEngine.getAllTask();
        mAdapter = new UploadAdapter(getActivity(), fileUploads);
        lv_ing.setAdapter(mAdapter);
        // Sets the stop/start label from the same list the adapter was given.
        reset(fileUploads);

        // The dialog stays up until message 0 dismisses it.
        ZloadUtils.showDialog(TransmissionListActivity.instance, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileUpload> list = LitePal.findAll(FileUpload.class);
                all = new ArrayList<>();
                // Walks findAll's result backwards, so records a, b, c in states 5, 1, 5 give all
                // = [c, a].
                for (int i = list.size() - 1; i >= 0; i--) {
                    FileUpload fileUpload = list.get(i);
                    if (fileUpload.getState() == 5) {
                        all.add(list.get(i));
                    }
                }

                mHandler.sendEmptyMessage(0);
            }
        }).start();

        // Looks the record up by row position in all. When its file is missing on disk, the tap
        // does nothing.
        lv_finish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileUpload fileUpload = all.get(position);
                File file = new File(fileUpload.getFilePath());
                if (file.exists()) {
                    DavFileUtils.FileOpen(file, getActivity());
                }
            }
        });
    }

    /**
     * Works out on a worker thread whether any task in allTask is in state 2 or 3, then posts
     * message 1 with the answer so the label is updated on the UI thread. An empty list leaves
     * contain false, so the label becomes "stop all".
     */
    public void reset(final List<FileUpload> allTask) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean contain = false;
                for (int i = 0; i < allTask.size(); i++) {
                    if (allTask.get(i).getState() == 2 || allTask.get(i).getState() == 3) {
                        contain = true;
                        break;
                    }
                }
                // Puts contain into arg1 as 1 or 0. arg2 is unused.
                mHandler.obtainMessage(1, contain ? 1 : 0, 0).sendToTarget();
            }
        }).start();
    }


    /**
     * Each button shows the dialog, does its work on a new thread, and posts a message whose
     * handler dismisses the dialog and refreshes a list.
     */
    @OnClick({R.id.tv_stop, R.id.tv_delete, R.id.tv_null})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:   //全部删除
                ZloadUtils.showDialog(TransmissionListActivity.instance, "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        instance.mFileUploadEngine.Alldelete();
                        mHandler.sendEmptyMessage(2);
                    }
                }).start();
                break;

            case R.id.tv_null: //清空记录
                ZloadUtils.showDialog(TransmissionListActivity.instance, "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes every state-5 record and then reads the table again. The rebuilt
                        // list keeps findAll's order, unlike the reversed order in onData.
                        List<FileUpload> list = LitePal.findAll(FileUpload.class);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getState() == 5) {
                                list.get(i).delete();
                            }
                        }

                        all = new ArrayList<>();
                        list = LitePal.findAll(FileUpload.class);
                        for (int i = 0; i < list.size(); i++) {
                            FileUpload fileUpload = list.get(i);
                            if (fileUpload.getState() == 5) {
                                all.add(fileUpload);
                            }
                        }

                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
                break;

            case R.id.tv_stop: //全部停止，开始
                ZloadUtils.showDialog(TransmissionListActivity.instance, "");
                // The label flips at once, while the engine call runs in the background. isStop
                // itself changes only when a later message 1 arrives from reset.
                if (isStop) {
                    tv_stop.setText(getResources().getString(R.string.all_stop));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            instance.mFileUploadEngine.Allstart();
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                } else {
                    tv_stop.setText(getResources().getString(R.string.all_start));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            instance.mFileUploadEngine.Allstop();
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                }
                // Redraws the current rows right away. Message 2 later supplies the engine's
                // updated task list.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Delivered on the main thread, so the adapters are touched directly here. Label state is
     * still worked out through reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEventBean eventBean) {
        switch (eventBean.getUploadState()) {
            case UploadEventBean.UPLOAD_UPDATE:
                List<FileUpload> allTask = instance.mFileUploadEngine.getAllTask();
                mAdapter.setData(allTask);
                reset(allTask);
                break;
            case UploadEventBean.UPLOAD_UPDATE_PROGRESS:
                // A position of -1 rebinds the whole list. Any other value redraws just that row
                // through the adapter's notifyDataSetChanged(lv_ing, position).
                int position = eventBean.getPosition();
                List<FileUpload> allTask2 = instance.mFileUploadEngine.getAllTask();
                if (position == -1) {
                    mAdapter.setData(allTask2);
                } else {
                    mAdapter.notifyDataSetChanged(lv_ing, position);
                }
                reset(allTask2);
                break;
            case UploadEventBean.UPLOAD_UPDATE_FINISH:
                // A finished upload reloads the state-5 records newest-first, like onData, and
                // posts message 0 to rebind lv_finish.
                RELOADS.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<FileUpload> list = LitePal.findAll(FileUpload.class);
                        all = new ArrayList<>();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            FileUpload fileUpload = list.get(i);
                            if (fileUpload.getState() == 5) {
                                all.add(fileUpload);
                            }
                        }

                        mHandler.sendEmptyMessage(0);
                    }
                });
                break;
        }
    }

    /**
     * Unbinds the views and stops event delivery. Worker threads that are still running can still
     * post to mHandler afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Hides tv_delete while TransmissionListActivity.isEdit is true, then redraws both lists. It
     * relies on mAdapter from onData and on mUploadFinishAdapter, which exists only after the
     * first message 0.
     */
    public void setEdit(){
        if (TransmissionListActivity.isEdit){
            tv_delete.setVisibility(View.GONE);
        }else {
            tv_delete.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        mUploadFinishAdapter.notifyDataSetChanged();
    }

}
