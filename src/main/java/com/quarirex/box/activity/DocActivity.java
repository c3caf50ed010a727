/*
 * Shows the server's document files in a one-column list with pull-to-refresh. Outside edit mode a
 * tap opens a file; in edit mode the user selects entries to download, share or delete. addData
 * fetches the listing through Retrofit and parses it on a worker thread. The result goes to
 * mHandler, which refills lists and refreshes the adapter and title on the UI thread. isEdit and
 * isAllSelected drive the edit bar, and the download, delete and share actions each call EditFile
 * before acting. A delete that the server accepts reloads the list through addData.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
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
import com.quarirex.box.adapter.DavItemAdapter;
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

public class DocActivity extends BaseActivity {

    /**
     * These views are filled in by DocActivity_ViewBinding when onCreate calls ButterKnife.bind;
     * they are null before that call and again after unbind.
     */
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * ll_edit and rl_edite are visible only in edit mode, while the toolbar is hidden; EditFile
     * switches all three together.
     */
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;

    @BindView(R.id.rl_edite)
    RelativeLayout rl_edite;

    /**
     * Text is rebuilt by setEditSelect from the size of the adapter's getList.
     */
    @BindView(R.id.tv_select)
    TextView tv_select;

    @BindView(R.id.iv_select)
    ImageView iv_select;


    /**
     * Empty-state view, made visible whenever lists holds no entries; tapping it reruns addData.
     */
    @BindView(R.id.ll_null)
    LinearLayout ll_null;


    /**
     * updateEditBar sets the colour, icon and enabled state of this row and of the share and
     * delete rows, using the adapter's getList size.
     */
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
     * Refilled by the handler on the UI thread from the rows that addData's worker thread parsed,
     * and read there by the adapter.
     */
    ArrayList<davFileBean> lists = new ArrayList<>();

    /**
     * Built once over the same lists instance; later loads call refresh(lists) on it instead of
     * creating a new adapter.
     */
    private DavItemAdapter recycleAdapter;
    /**
     * Flipped only by EditFile. While true, item taps toggle selection; while false, they open the
     * file.
     */
    private boolean isEdit = false;
    /**
     * Records whether the select-all control last selected everything; entering edit mode resets
     * it to false.
     */
    private boolean isAllSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_all_activity);
        // Must run before setSupportActionBar and any use of the bound fields, since it is what
        // assigns them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The navigation arrow simply closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set after setSupportActionBar; updateTitle later replaces this text with the title plus the
        // current file count.
        toolbar.setTitle(getResources().getString(R.string.doc));
        // initData must come first: initListener calls methods on recycleAdapter, which initData
        // creates.
        initData();
        initListener();
    }

    private void initData() {
        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        refreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        // On the first call the adapter is null, so it is built over the still-empty lists with a
        // one-column grid. Only later calls reach the refresh branch.
        if (recycleAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            recycleAdapter = new DavItemAdapter(lists, gridLayoutManager, DocActivity.this);
            recycleview.setLayoutManager(gridLayoutManager);
            recycleview.setAdapter(recycleAdapter);
        } else {
            recycleAdapter.refresh(lists);
        }

        // Starts the first load; the list stays empty until mHandler receives message 0.
        addData();
    }

    /**
     * Receives every click routed by DocActivity_ViewBinding and dispatches on the view id.
     * fl_cancel toggles edit mode through EditFile.
     */
    @OnClick({R.id.fl_cancel, R.id.fl_select, R.id.ll_download, R.id.ll_delete, R.id.ll_share, R.id.ll_null})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_cancel:
                EditFile();
                break;
            case R.id.fl_select:
                // Toggles select-all, then recomputes the enabled state of the bar from the
                // adapter's getList.
                SelectedFile();
                updateEditBar();
                break;
            case R.id.ll_null:
                addData();
                break;
            case R.id.ll_download:
                // Leaving edit mode through EditFile does not call SetSelectNone, so the items'
                // selected flags are still set when getList is read below.
                EditFile();
                ZloadUtils.showDialog(this, "");
                // Runs on a new thread. Each entry gets a random UUID as its download id, and its
                // URL is ConstantPool.getUrl() plus its file path. The file is saved under its own
                // name into the directory returned by create_sskbox. Message 1 then closes the
                // dialog and posts a notification.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = DavFileUtils.create_sskbox();
                        List<davFileBean> list = recycleAdapter.getList();
                        for (int i = 0; i < list.size(); i++) {
                            String davFileUrl = ConstantPool.getUrl() + list.get(i).getFile_path();
                            FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(), file.getPath(), davFileUrl, list.get(i).getFile_name());
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
                break;
            case R.id.ll_delete:
                EditFile();
                ShowDeleteFileDialog();
                break;
            case R.id.ll_share:
                EditFile();
                // Share downloads only the first entry of getList, with resume enabled, and hands
                // the saved file to FileShare. updateEditBar disables ll_share while that list is
                // empty.
                File file = DavFileUtils.create_sskbox();
                davFileBean davFileBean = recycleAdapter.getList().get(0);
                ZloadUtils.showDialog(this, "");
                String davFileUrl = ConstantPool.getUrl() + davFileBean.getFile_path();
                OkDownloadBuilder build = EasyOk.download().url(davFileUrl).path(file.getPath()).fileName(davFileBean.getFile_name()).resume(true).build();
                build.enqueue(new OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        ZloadUtils.dismissDialog();
                        DavFileUtils.FileShare(file, DocActivity.this);
                    }

                    @Override
                    public void onDownLoadTotal(long totalLength) {

                    }

                    @Override
                    public void onDownloading(int progress, long currSize, long total, long speed) {

                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // A failed download only closes the dialog and shows a toast; nothing is
                        // retried.
                        ZloadUtils.dismissDialog();
                        Toast.makeText(DocActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    private void initListener() {
        // In edit mode a tap flips the item's selected flag, redraws the whole adapter and updates
        // both the bar and the counter text.
        recycleAdapter.setOnItemClickListener(new DavItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, davFileBean data) {
                if (isEdit) {
                    data.setSelected(!data.isSelected());
                    recycleAdapter.notifyDataSetChanged();
                    updateEditBar();
                    setEditSelect();
                } else {
                    DavFileUtils.FileOpen(data, DocActivity.this);
                }
            }

            @Override
            public void onLongClick(View view) {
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
        // isPhotoChanged is a static flag on ConstantPool. It is cleared before reloading so that
        // one change triggers one reload.
        if (ConstantPool.isPhotoChanged) {
            ConstantPool.isPhotoChanged = false;
            addData();
        }
    }

    public void setEditSelect() {
        // For example, with 3 entries in getList the text becomes the Selected string, then "3",
        // then the item string.
        tv_select.setText(getResources().getString(R.string.Selected) + recycleAdapter.getList().size() + getResources().getString(R.string.item));
    }

    /**
     * 全选或取消全选文件
     */
    private void SelectedFile() {
        // Both branches differ only in the flag written to each entry and the icon shown. With
        // isAllSelected false, every entry becomes selected, the icon switches to ico_check_ok and
        // the flag becomes true, so the next tap clears them all.
        if (isAllSelected) {
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setSelected(false);
            }
            // Repeats the empty-state and adapter refresh from message 0 so the rows redraw with
            // the new flags.
            if (lists.size() == 0) {
                ll_null.setVisibility(View.VISIBLE);
            } else {
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                recycleAdapter = new DavItemAdapter(lists, gridLayoutManager, DocActivity.this);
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
                recycleAdapter = new DavItemAdapter(lists, gridLayoutManager, DocActivity.this);
                recycleview.setLayoutManager(gridLayoutManager);
                recycleview.setAdapter(recycleAdapter);
            } else {
                recycleAdapter.refresh(lists);
            }
            iv_select.setImageResource(R.mipmap.ico_check_ok);
        }
        // Flipped after the branch so that the branch reads the previous state.
        isAllSelected = !isAllSelected;
        setEditSelect();
    }

    /**
     * Toggles edit mode. Entering it clears every selection through SetSelectNone, resets
     * select-all and shows the counter. Leaving it restores the toolbar and its title with the
     * current count.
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
        // Flipped after the branch, which reads the old mode; notifyDataSetChanged then redraws
        // the rows using the adapter's new isEdit.
        isEdit = !isEdit;
        recycleAdapter.notifyDataSetChanged();
    }

    /**
     * 根据选中的文件个数改变 菜单的颜色等
     */
    private void updateEditBar() {
        // Any non-empty getList enables all three actions with the dark colour and "_a" icons. An
        // empty one greys them out and disables them.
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


    /**
     * Fetches the file listing and rebuilds lists from it. Only entries of type "f" that
     * MediaFileUtil counts as documents and that are not named in del_files are kept. A non-200
     * response dismisses the dialog and ends the refresh, leaving the list as it was.
     */
    private void addData() {
        // The dialog is dismissed on the non-200 path, on network failure, in both catch blocks
        // and in every mHandler message.
        ZloadUtils.showDialog(this, "");
        RetrofitManager.mRetrofitService.getDocList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only status 200 is treated as success.
                if (response.code() == 200) {
                    try {
                        // Reading and decoding the body happens off the UI thread into a list of
                        // its own; the result is returned through mHandler message 0.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<davFileBean> list = new ArrayList<>();
                                    // string() consumes the response body. The text is URL-decoded
                                    // before it is parsed as JSON.
                                    String data = DavFileUtils.getURLDecoderString(response.body().string());
                                    JSONObject jsonObject = new JSONObject(data);
                                    JSONArray fileArray = jsonObject.getJSONArray("files");
                                    JSONArray del_files = jsonObject.getJSONArray("del_files");
                                    // Each entry of "files" has keys n (path), t (type), d (date)
                                    // and l (size). An entry is skipped if n equals any string in
                                    // "del_files". For example, with del_files ["/a.doc"],
                                    // "/a.doc" is dropped, while "/b.doc" is kept if t is "f" and
                                    // isDocument accepts it. The check is a linear scan for every
                                    // entry.
                                    for (int i = 0; i < fileArray.length(); i++) {
                                        boolean iscontains = false;
                                        JSONObject json = new JSONObject(fileArray.get(i).toString());
                                        String file_path = json.getString("n");
                                        for (int j = 0; j < del_files.length(); j++) {
                                            if (del_files.get(j).toString().equals(file_path)) {
                                                iscontains = true;
                                                break;
                                            }
                                        }
                                        if (!iscontains) {
                                            String file_type = json.getString("t");
                                            if (file_type.equals("f") && MediaFileUtil.isDocument(file_path)) {
                                                // The display name is derived from the path, and the
                                                // stored type is always "f" because of the check
                                                // above.
                                                String file_name = DavFileUtils.getFileName(file_path);
                                                String file_date = json.getString("d");
                                                long file_size = json.getLong("l");
                                                davFileBean davFileBean = new davFileBean(file_name, file_path, file_date, file_size, file_type);
                                                list.add(davFileBean);
                                            }
                                        }
                                    }
                                    // The parsed list travels as the message object, so only the
                                    // UI thread writes to lists.
                                    mHandler.obtainMessage(0, list).sendToTarget();
                                } catch (Exception e) {
                                    // A parse error leaves the list as it was; message 2 drops the
                                    // dialog and finishes the pull-to-refresh header.
                                    mHandler.sendEmptyMessage(2);
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } catch (Exception e) {
                        // This catch covers only exceptions thrown while starting the thread;
                        // parse errors are handled inside it.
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
                // A network failure leaves lists and the adapter as they were.
                ZloadUtils.dismissDialog();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Runs on the main looper. Message 0 carries the rebuilt list and the views must be refreshed.
     * Message 1 means all downloads were queued. Message 2 means the listing could not be read.
     * All dismiss the loading dialog first.
     */
    Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so each message closes the loading dialog.
            ZloadUtils.dismissDialog();

            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh();
                    // Clearing and refilling the same ArrayList keeps the object the adapter was
                    // built over.
                    lists.clear();
                    lists.addAll((ArrayList<davFileBean>) msg.obj);
                    if (lists.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                    }
                    // The null branch is defensive; initData has normally created the adapter
                    // already.
                    if (recycleAdapter == null) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(DocActivity.this, 1);
                        recycleAdapter = new DavItemAdapter(lists, gridLayoutManager, DocActivity.this);
                        recycleview.setLayoutManager(gridLayoutManager);
                        recycleview.setAdapter(recycleAdapter);
                    } else {
                        recycleAdapter.refresh(lists);
                    }
                    // Keeps the count in the title in step with the refilled list.
                    updateTitle();
                    break;
                case 1:
                    // Message 1 is sent once the download thread has called downLoadFile for every
                    // entry.
                    ZloadUtils.NotificationShow(DocActivity.this, getResources().getString(R.string.to_download));
                    break;
                case 2:
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    };

    public void updateTitle() {
        // For example, with 5 documents loaded the title is the doc string followed by "(5)".
        getSupportActionBar().setTitle(getResources().getString(R.string.doc) + "(" + lists.size() + ")");
    }

    /**
     * 删除文件
     */
    @SuppressLint("WrongConstant")
    public void ShowDeleteFileDialog() {
        // Builds a dialog with a title, a message, a confirm button and a cancel button; only the
        // confirm button gets a listener.
        MessageDialog.show(this,
                getResources().getString(R.string.deletefile),
                getResources().getString(R.string.inquiry),
                getResources().getString(R.string.confirm),
                getResources().getString(R.string.cancel)
        ).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // The dialog is dismissed before the request is sent.
                baseDialog.doDismiss();
                List<davFileBean> list = recycleAdapter.getList();
                // Builds the payload {"file": [...]} with each path URL-encoded. The local lists
                // shadows the field of the same name.
                Map option = new HashMap();
                List<String> lists = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    lists.add(DavFileUtils.getURLEncoderString(list.get(i).getFile_path()));
                }
                option.put("file", lists);
                String json = new JSONObject(option).toString();
                // The body is sent as UTF-8 JSON.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                RetrofitManager.mRetrofitService.DeleteFile(requestBody).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Status 200 reloads through addData, which refreshes the list and title;
                        // any other status or a failure only shows a toast.
                        if (response.code() == 200) {
                            addData();
                        } else {
                            Toast.makeText(DocActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(DocActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                    }
                });

                return false;
            }
        });

    }

}
