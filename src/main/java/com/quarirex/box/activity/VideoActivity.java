/*
 * Shows the server's video files as a one-column list with pull-to-refresh, and lets the user
 * select entries to share, download or delete. addData fetches the list with Retrofit, parses it
 * on a worker thread and hands the result to mHandler, which refills the shared lists field on the
 * main thread and refreshes the adapter and title. Edit mode is a toggle held in isEdit and copied
 * into recycleAdapter.isEdit by EditFile; the share, download and delete actions all read
 * recycleAdapter.getList(). initData must run before initListener, because initData creates
 * recycleAdapter and initListener registers callbacks on it.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quarirex.box.R;
import com.quarirex.box.adapter.VideoItemAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.download.EasyOk;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.upload.http.download.OkDownloadBuilder;
import com.quarirex.box.upload.http.download.listener.OnDownloadListener;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.MediaFileUtil;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoActivity extends BaseActivity {
    /**
     * Backing list handed to recycleAdapter. It is never reassigned, only emptied and refilled in
     * mHandler, so updateTitle and every adapter refresh call work on the same object.
     */
    ArrayList<davFileBean> lists = new ArrayList<>();
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private VideoItemAdapter recycleAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.rl_edite)
    RelativeLayout rl_edite;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.iv_select)
    ImageView iv_select;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;
    @BindView(R.id.iv_download)
    ImageView iv_download;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_share)
    TextView tv_share;
    /**
     * Whether edit mode is on. Only EditFile flips it, and the item click listener checks it to
     * choose between toggling a selection and opening the file.
     */
    private boolean isEdit = false;
    /**
     * Select-all state. SelectedFile applies it and then flips it, and EditFile resets it to false
     * on entering edit mode.
     */
    private boolean isAllSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it. setSupportActionBar follows so that updateTitle can later reach the action bar.
        setContentView(R.layout.photo_all_activity);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.video));
        initData();
        initListener();
    }

    private void initData() {
        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载更多完成之后滚动内容显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        refreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        // recycleAdapter is null on first creation, so the adapter is built here around lists with
        // a one-column GridLayoutManager. The else branch only hands lists back to an existing
        // adapter.
        if (recycleAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoActivity.this, 1);
            recycleAdapter = new VideoItemAdapter(lists, gridLayoutManager, VideoActivity.this);
            recycleview.setLayoutManager(gridLayoutManager);
            recycleview.setAdapter(recycleAdapter);
        } else {
            recycleAdapter.refresh(lists);
        }
        // Starts the first network load; lists stays empty until message 0 arrives.
        addData();

    }

    /**
     * One handler serves the three edit-bar actions, the select-all and cancel frames, and the
     * empty placeholder, which retries the load.
     */
    @OnClick({R.id.fl_cancel, R.id.fl_select, R.id.ll_share, R.id.ll_download, R.id.ll_delete, R.id.ll_null})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_cancel:
                EditFile();
                break;
            case R.id.fl_select:
                SelectedFile();
                updateEditBar();
                break;
            case R.id.ll_share:
                // EditFile toggles edit mode first, which also redraws the list, before the file
                // is fetched for sharing.
                EditFile();
                // Only the first entry of the adapter's list is shared. get(0) needs that list to
                // be non-empty, and updateEditBar() disables ll_share when it is empty.
                davFileBean davFileBean = recycleAdapter.getList().get(0);
                //操作UI
                ZloadUtils.showDialog(VideoActivity.this, "");
                //操作数据
                String url = ConstantPool.getUrl() + davFileBean.getFile_path();
                // The file is downloaded into the directory returned by create_sskbox, with resume
                // enabled. It is shared only after onDownloadSuccess hands back the local File.
                File sskbox = DavFileUtils.create_sskbox();
                OkDownloadBuilder builder = EasyOk.download().url(url)
                        .path(sskbox.getPath())
                        .fileName(davFileBean.getFile_name())
                        .resume(true)
                        .build();
                builder.enqueue(new OnDownloadListener() {


                    @Override
                    public void onDownloadSuccess(File file) {
                        ZloadUtils.dismissDialog();

                        DavFileUtils.FileShare(file, VideoActivity.this);
                    }

                    @Override
                    public void onDownloading(int progress, long currSize, long total, long speed) {


                    }

                    @Override
                    public void onDownLoadTotal(long total) {

                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // Both outcomes close the loading dialog opened above; only failure also
                        // shows a toast.
                        ZloadUtils.dismissDialog();
                        Toast.makeText(VideoActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_download:
                EditFile();
                //操作UI
                ZloadUtils.showDialog(VideoActivity.this, "");
                // The downloads are queued on a worker thread, with one downLoadFile call per
                // entry of the adapter's list and a fresh UUID string as the first argument of
                // each call. Message 1 then closes the dialog and posts the notification. For
                // example, three entries give three calls and then one message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //操作数据

                        File sskbox = DavFileUtils.create_sskbox();
                        List<davFileBean> list = recycleAdapter.getList();
                        for (int i = 0; i < list.size(); i++) {
                            String url = ConstantPool.getUrl() + list.get(i).getFile_path();
                            FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(), sskbox.getPath(), url, list.get(i).getFile_name());
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
                break;
            case R.id.ll_delete:
                EditFile();
                ShowDeleteFileDialog();
                break;
            case R.id.ll_null:
                // The empty placeholder also works as a retry button for addData.
                addData();
                break;
        }
    }

    private void initListener() {
        // In edit mode a tap flips that item's selected flag, redraws the list, and refreshes the
        // action buttons and the counter. Outside edit mode the tap opens the file.
        recycleAdapter.setOnItemClickListener(new VideoItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, davFileBean data) {
                if (isEdit) {
                    data.setSelected(!data.isSelected());
                    recycleAdapter.notifyDataSetChanged();
                    updateEditBar();

                    setEditSelect();
                } else {
                    DavFileUtils.FileOpen(data, VideoActivity.this);
                }
            }

            @Override
            public void onLongClick(View view) {
                // A long press toggles edit mode, so a second long press leaves it again.
                EditFile();
                updateEditBar();
            }


        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                addData();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPhotoChanged is a static flag in ConstantPool. It is cleared before reloading, so one
        // change triggers only one addData.
        if (ConstantPool.isPhotoChanged) {
            ConstantPool.isPhotoChanged = false;
            addData();
        }
    }

    public void setEditSelect() {
        // Builds the counter text from the Selected string, the size of the adapter's list and the
        // item string. For example, three entries give Selected, then 3, then item.
        tv_select.setText(getResources().getString(R.string.Selected) + recycleAdapter.getList().size() + getResources().getString(R.string.item));
    }

    /**
     * Applies the opposite of isAllSelected to every entry of lists, then flips the flag. For
     * example, with isAllSelected false, all entries become selected, the icon becomes
     * ico_check_ok and the flag becomes true.
     */
    private void SelectedFile() {
        if (isAllSelected) {
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setSelected(false);
            }
            if (lists.size() == 0) {
                ll_null.setVisibility(View.VISIBLE);
            } else {
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                recycleAdapter = new VideoItemAdapter(lists, gridLayoutManager, this);
                recycleview.setLayoutManager(gridLayoutManager);
                recycleview.setAdapter(recycleAdapter);
            } else {
                recycleAdapter.refresh(lists);
            }
            iv_select.setImageResource(R.mipmap.ico_check_no);
        } else {
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setSelected(true);
            }
            if (lists.size() == 0) {
                ll_null.setVisibility(View.VISIBLE);
            } else {
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                recycleAdapter = new VideoItemAdapter(lists, gridLayoutManager, this);
                recycleview.setLayoutManager(gridLayoutManager);
                recycleview.setAdapter(recycleAdapter);
            } else {
                recycleAdapter.refresh(lists);
            }
            iv_select.setImageResource(R.mipmap.ico_check_ok);
        }
        isAllSelected = !isAllSelected;
        setEditSelect();

    }

    /**
     * Toggles edit mode. Entering it shows both edit bars, hides the toolbar, clears every
     * selection through SetSelectNone and resets the select-all state. Leaving it restores the
     * toolbar and the count in the title.
     */
    private void EditFile() {
        if (isEdit) {
            recycleAdapter.isEdit = false;
            ll_edit.setVisibility(View.GONE);
            rl_edite.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            updateTitle();
        } else {
            recycleAdapter.isEdit = true;
            ll_edit.setVisibility(View.VISIBLE);
            rl_edite.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            recycleAdapter.SetSelectNone();
            isAllSelected = false;
            iv_select.setImageResource(R.mipmap.ico_check_no);
            setEditSelect();

        }

        // isEdit flips only after the branch has run. notifyDataSetChanged then redraws the rows
        // so they follow recycleAdapter.isEdit.
        isEdit = !isEdit;
        recycleAdapter.notifyDataSetChanged();
    }

    /**
     * Enables share, download and delete only when the adapter's list is non-empty, with dark text
     * and the a icons. Otherwise all three get grey text and the b icons and are disabled.
     */
    private void updateEditBar() {
        List<davFileBean> list = recycleAdapter.getList();
        if (list.size() > 0) {
            tv_share.setTextColor(Color.parseColor("#2c2c2c"));
            iv_share.setImageResource(R.mipmap.ico_share_a);
            ll_share.setEnabled(true);
            tv_download.setTextColor(Color.parseColor("#2c2c2c"));
            iv_download.setImageResource(R.mipmap.ico_download_a);
            ll_download.setEnabled(true);
            tv_delete.setTextColor(Color.parseColor("#2c2c2c"));
            iv_delete.setImageResource(R.mipmap.ico_delete_a);
            ll_delete.setEnabled(true);
        } else {
            tv_share.setTextColor(Color.parseColor("#9a9a9a"));
            iv_share.setImageResource(R.mipmap.ico_share_b);
            ll_share.setEnabled(false);
            tv_download.setTextColor(Color.parseColor("#9a9a9a"));
            iv_download.setImageResource(R.mipmap.ico_download_b);
            ll_download.setEnabled(false);
            tv_delete.setTextColor(Color.parseColor("#9a9a9a"));
            iv_delete.setImageResource(R.mipmap.ico_delete_b);
            ll_delete.setEnabled(false);
        }
    }


    //刷新
    private void addData() {
        // The loading dialog stays up until mHandler or one of the failure paths below closes it.
        ZloadUtils.showDialog(VideoActivity.this, "");
        RetrofitManager.mRetrofitService.getVideoList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-200 reply or a network failure closes the dialog and ends the refresh
                // animation without touching lists.
                if (response.code() == 200) {
                    try {
                        // The new entries are parsed into a list of their own; lists keeps the old
                        // ones until message 0 replaces them on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<davFileBean> list = new ArrayList<>();
                                    // Reading the body blocks, so it runs on this worker thread
                                    // instead of in the Retrofit callback. The text is URL-decoded
                                    // before it is parsed as JSON.
                                    String json = DavFileUtils.getURLDecoderString(response.body().string());
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONArray fileArray = jsonObject.getJSONArray("files");
                                    JSONArray del_files = jsonObject.getJSONArray("del_files");
                                    // Keeps an entry only if its path n is not listed in
                                    // del_files, its type t equals f, and MediaFileUtil.isMedia
                                    // accepts the path. For example, two files entries where one
                                    // path also appears in del_files leave one candidate, which is
                                    // added only if its t is f.
                                    for (int i = 0; i < fileArray.length(); i++) {
                                        boolean iscontains = false;
                                        JSONObject json_file = new JSONObject(fileArray.get(i).toString());
                                        String file_path = json_file.getString("n");
                                        // del_files is scanned linearly for each file, so n files
                                        // and m deleted paths cost up to n times m comparisons.
                                        for (int j = 0; j < del_files.length(); j++) {
                                            if (del_files.get(j).toString().equals(file_path)) {
                                                iscontains = true;
                                                break;
                                            }
                                        }
                                        if (!iscontains) {
                                            String file_type = json_file.getString("t");
                                            if (file_type.equals("f")) {
                                                if (MediaFileUtil.isMedia(file_path)) {
                                                    String file_name = DavFileUtils.getFileName(file_path);
                                                    String file_date = json_file.getString("d");
                                                    long file_size = json_file.getLong("l");
                                                    davFileBean davFileBean = new davFileBean(file_name, file_path, file_date, file_size, file_type);
                                                    list.add(davFileBean);
                                                }
                                            }

                                        }
                                    }
                                    // Sends the filtered list to the main thread as message 0. Any
                                    // read or JSON error sends message 2 instead, so the dialog
                                    // still closes and the refresh still ends.
                                    mHandler.obtainMessage(0, list).sendToTarget();
                                } catch (Exception e) {
                                    mHandler.sendEmptyMessage(2);
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        ZloadUtils.dismissDialog();
                        e.printStackTrace();
                    }
                } else {
                    ZloadUtils.dismissDialog();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ZloadUtils.dismissDialog();
                refreshLayout.finishRefresh();
            }
        });


    }
    /**
     * what 0 carries the reloaded list, what 1 means downloads were queued and what 2 that the
     * list could not be read. Every message closes the loading dialog first.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZloadUtils.dismissDialog();
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh();
                    // lists is emptied and refilled rather than replaced, which keeps the same
                    // object that recycleAdapter was built with.
                    lists.clear();
                    lists.addAll((ArrayList<davFileBean>) msg.obj);
                    // The empty placeholder is shown only when the filtered list has no entries.
                    if (lists.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                    }
                    if (recycleAdapter == null) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoActivity.this, 1);
                        recycleAdapter = new VideoItemAdapter(lists, gridLayoutManager, VideoActivity.this);
                        recycleview.setLayoutManager(gridLayoutManager);
                        recycleview.setAdapter(recycleAdapter);
                    } else {
                        recycleAdapter.refresh(lists);
                    }
                    updateTitle();
                    break;
                case 1:
                    ZloadUtils.NotificationShow(VideoActivity.this, getResources().getString(R.string.to_download));
                    break;
                case 2:
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    };

    public void updateTitle() {
        // The title is the video string followed by the count of lists in brackets. For example,
        // five entries give the video string followed by (5).
        getSupportActionBar().setTitle(getResources().getString(R.string.video) + "(" + lists.size() + ")");
    }

    @SuppressLint("WrongConstant")
    public void ShowDeleteFileDialog() {
        // On confirm, every path in the adapter's list is URL-encoded and all of them are sent in
        // one request. A 200 reply reloads the list through addData; any other reply or a failure
        // shows fail_delete.
        MessageDialog.show(VideoActivity.this, getResources().getString(R.string.deletefile), getResources().getString(R.string.inquiry), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                baseDialog.doDismiss();
                List<davFileBean> list = recycleAdapter.getList();
                Map<String, Object> map = new HashMap<>();
                // This local lists hides the field of the same name and holds only the encoded
                // paths.
                List<String> lists = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    lists.add(DavFileUtils.getURLEncoderString(list.get(i).getFile_path()));
                }
                map.put("file", lists);
                // org.json turns the List stored in the map into a JSON array, so the body has the
                // form {"file":[...]}.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
                RetrofitManager.mRetrofitService.DeleteFile(requestBody).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            addData();

                        } else {
                            Toast.makeText(VideoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(VideoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        });
    }


}
