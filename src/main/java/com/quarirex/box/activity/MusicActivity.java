/*
 * Shows the music files listed by the server and lets the user select, delete, download or share
 * them. addData requests the listing through Retrofit, parses it on a worker thread, drops entries
 * named in "del_files" and any that are not music files, and posts the result to mHandler.
 * mHandler refills the shared lists field, refreshes recycleAdapter and updates the title with the
 * count. EditFile switches between browsing and edit mode, where item taps toggle selection.
 * updateEditBar enables the action bar from recycleAdapter.getList(), and the delete, download and
 * share actions read that same list.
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
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicActivity extends BaseActivity {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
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
     * Refilled on the main thread from the list addData's worker parsed. The adapter is given this
     * same list object, so clear and add here change what it holds before refresh is called.
     */
    ArrayList<davFileBean> lists = new ArrayList<>();
    /**
     * Created once in initData. initListener and the edit-mode helpers dereference it without a
     * check, so initData must run first.
     */
    private DavItemAdapter recycleAdapter;
    /**
     * When true, item taps toggle selection instead of opening the file. EditFile flips it and
     * copies the new mode into recycleAdapter.isEdit.
     */
    private boolean isEdit = false;
    /**
     * Tracks what the next select-all click does: true means the next click clears every
     * selection. Entering edit mode resets it, since that clears every selection.
     */
    private boolean isAllSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view bound below, because ButterKnife.bind uses required
        // lookups that throw when a view id is missing.
        setContentView(R.layout.photo_all_activity);
        ButterKnife.bind(this);
        // This must come before any updateTitle call, since updateTitle reads
        // getSupportActionBar(), which is only set here.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This plain title stays until the first successful load, when updateTitle replaces it
        // with the titled count.
        toolbar.setTitle(getResources().getString(R.string.music));
        // initData must run before initListener, because initListener registers listeners on
        // recycleAdapter, which initData creates.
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
        // On the first call the adapter is null, so it is built on the lists field itself. lists
        // is still empty then and gets filled later by mHandler.
        if (recycleAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            recycleAdapter = new DavItemAdapter(lists, gridLayoutManager,this);
            recycleview.setLayoutManager(gridLayoutManager);
            recycleview.setAdapter(recycleAdapter);
        } else {
            recycleAdapter.refresh(lists);
        }
        // Starts the first load. Pull-to-refresh, the empty-state view and onResume call the same
        // method again.
        addData();

    }

    /**
     * The click wiring is installed by MusicActivity_ViewBinding, which sends every one of these
     * views to this method.
     */
    @OnClick({R.id.fl_select, R.id.fl_cancel, R.id.ll_null, R.id.ll_download, R.id.ll_delete, R.id.ll_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_select://全选/全不选
                // SelectedFile flips isAllSelected and the checkbox icon. updateEditBar then enables
                // or greys the actions from recycleAdapter.getList().
                SelectedFile();
                updateEditBar();
                break;
            case R.id.fl_cancel://取消
                // From edit mode this toggles back to the toolbar and the plain item count.
                EditFile();
                break;
            case R.id.ll_null:
                addData();
                break;
            case R.id.ll_delete://删除
                // Edit mode is left before the confirm dialog opens. The selection is read from
                // recycleAdapter.getList() only when the user confirms.
                EditFile();
                ShowDeleteFileDialog();
                break;
            case R.id.ll_download://下载
                EditFile();
                // The loading dialog stays up until the worker sends message 1, which mHandler
                // handles by dismissing it and posting a notification.
                ZloadUtils.showDialog(this,"");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every chosen file is saved into this one directory, with its own file
                        // name from the bean.
                        File file = DavFileUtils.create_sskbox();
                        List<davFileBean> list = recycleAdapter.getList();
                        for (int i = 0; i < list.size(); i++) {
                            // The URL is the base from ConstantPool.getUrl() with the stored file
                            // path appended unchanged, with no separator added between them.
                            String url = ConstantPool.getUrl() + list.get(i).getFile_path();
                            // Each file gets a fresh random UUID string as the first argument, so
                            // two requests for the same URL still get different identifiers.
                            FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(), file.getPath(), url, list.get(i).getFile_name());
                        }
                        // Sent once the loop has returned for all files, whether or not the
                        // downloads have finished.
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
                break;
            case R.id.ll_share://分享
                EditFile();
                // Only the first entry of recycleAdapter.getList() is shared. An empty list throws
                // here, which is why updateEditBar disables ll_share when that list is empty.
                davFileBean davFileBean = recycleAdapter.getList().get(0);
                ZloadUtils.showDialog(this,"");
                File file = DavFileUtils.create_sskbox();
                String url = ConstantPool.getUrl() + davFileBean.getFile_path();
                // The file is fetched into the same directory as the download action and handed to
                // the share step only after it has been saved.
                OkDownloadBuilder build = EasyOk.download().url(url).path(file.getPath())
                        .fileName(davFileBean.getFile_name()).resume(true).build();
                // The loading dialog is dismissed on success and on failure; a failure is told.
                build.enqueue(new OnDownloadListener() {
                    @Override
                    public void onDownloadFailed(Exception e) {
                        ZloadUtils.dismissDialog();
                        Toast.makeText(MusicActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadSuccess(File savefile) {
                        ZloadUtils.dismissDialog();
                        // The share step receives the saved local file, not the remote URL.
                        DavFileUtils.FileShare(savefile, MusicActivity.this);
                    }

                    @Override
                    public void onDownloading(int progress, long curr, long total, long speed) {

                    }

                    @Override
                    public void onDownLoadTotal(long total) {

                    }
                });
                break;
        }
    }

    private void initListener() {
        // A tap either toggles selection or opens the file, depending on isEdit.
        recycleAdapter.setOnItemClickListener(new DavItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, davFileBean data) {
                if (isEdit) {
                    data.setSelected(!data.isSelected());
                    // The whole list is redrawn, then the action bar and the "Selected N item"
                    // counter are recomputed from the adapter's list.
                    recycleAdapter.notifyDataSetChanged();
                    updateEditBar();
                    setEditSelect();
                } else {
                    // Outside edit mode the bean itself is handed to DavFileUtils.FileOpen.
                    DavFileUtils.FileOpen(data, MusicActivity.this);
                }
            }

            @Override
            public void onLongClick(View view) {
                // A long press runs the same toggle as the cancel button. From browsing it enters
                // edit mode with nothing selected, so updateEditBar then greys the actions.
                EditFile();
                updateEditBar();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads from the server. The pull indicator is closed by mHandler on
                // message 0 or 2, or by the non-200 and failure branches of addData.
                addData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPhotoChanged is a static flag on ConstantPool. It is cleared before reloading, so each
        // time it is set triggers one reload on the next resume.
        if (ConstantPool.isPhotoChanged) {
            ConstantPool.isPhotoChanged = false;
            addData();
        }
    }

    public void setEditSelect() {
        // The counter is built from the size of recycleAdapter.getList(), for example three
        // entries give the Selected text, then 3, then the item text.
        tv_select.setText(getResources().getString(R.string.Selected) + recycleAdapter.getList().size() + getResources().getString(R.string.item));
    }

    /**
     * Sets every entry of lists to the opposite of isAllSelected. With isAllSelected false and
     * four entries, all four become selected, the icon shows checked and the flag becomes true.
     * The next click clears all four and resets the icon.
     */
    private void SelectedFile() {
        if (isAllSelected) {
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setSelected(false);
            }
            // The empty view is shown again here, so a select-all on an empty list leaves ll_null
            // visible.
            if(lists.size()==0){
                ll_null.setVisibility(View.VISIBLE);
            }else{
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                recycleAdapter = new DavItemAdapter(lists, gridLayoutManager,this);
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
            if(lists.size()==0){
                ll_null.setVisibility(View.VISIBLE);
            }else{
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                recycleAdapter = new DavItemAdapter(lists, gridLayoutManager,this);
                recycleview.setLayoutManager(gridLayoutManager);
                recycleview.setAdapter(recycleAdapter);
            } else {
                recycleAdapter.refresh(lists);
            }
            iv_select.setImageResource(R.mipmap.ico_check_ok);
        }
        // The flag is flipped only after both branches, so it always describes the state the click
        // just produced.
        isAllSelected = !isAllSelected;
        setEditSelect();
    }

    private void EditFile() {
        if (isEdit) {
            // Leaving edit mode restores the toolbar and recomputes the title from lists.size().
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
            // Entering edit mode clears any earlier selection, so the counter and the select-all
            // flag both start from nothing selected.
            recycleAdapter.SetSelectNone();
            isAllSelected = false;
            iv_select.setImageResource(R.mipmap.ico_check_no);
            setEditSelect();
        }
        isEdit = !isEdit;
        // The rows are redrawn after recycleAdapter.isEdit has changed, so they show the new mode.
        recycleAdapter.notifyDataSetChanged();
    }

    /**
     * Enables the share, download and delete actions with dark text and "_a" icons when the
     * adapter's list has entries. Otherwise it greys them with "_b" icons and disables them, so no
     * action can run on an empty list.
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

    private void addData() {
        // The loading dialog shown here is dismissed by mHandler, by a non-200 response, by
        // onFailure, or in the catch block.
        ZloadUtils.showDialog(this,"");
        // Retrofit delivers onResponse and onFailure on the main thread. That is why the refresh
        // layout and dialog are touched directly there, but parsing is moved to a worker.
        RetrofitManager.mRetrofitService.getMusicList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // The worker fills a list of its own; message 0 hands it to the main
                        // thread, which replaces the adapter's list with it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<davFileBean> list = new ArrayList<>();
                                    // The body is read and URL-decoded on the worker. The decoded
                                    // text must be a JSON object holding both a "files" array and
                                    // a "del_files" array, or a JSONException leads to message 2.
                                    String data = DavFileUtils.getURLDecoderString(response.body().string());
                                    JSONObject jsonObject = new JSONObject(data);
                                    JSONArray fileArray = jsonObject.getJSONArray("files");
                                    JSONArray del_files = jsonObject.getJSONArray("del_files");
                                    for (int i = 0; i < fileArray.length(); i++) {
                                        boolean iscontains = false;
                                        // Each entry carries its path in "n", type in "t", date in
                                        // "d" and size in "l". "d" and "l" are read only for the
                                        // entries that are kept.
                                        JSONObject json = new JSONObject(fileArray.get(i).toString());
                                        String file_path = json.getString("n");
                                        // The path is compared as a plain string against every
                                        // "del_files" element. This scan runs once per entry in
                                        // "files".
                                        for (int j = 0; j < del_files.length(); j++) {
                                            if (del_files.get(j).toString().equals(file_path)) {
                                                iscontains = true;
                                                break;
                                            }
                                        }

                                        if (!iscontains) {
                                            String file_type = json.getString("t");
                                            // Only entries of type "f" whose path
                                            // MediaFileUtil.isMusic accepts are kept. Other types,
                                            // such as folders, are skipped.
                                            if (file_type.equals("f") && MediaFileUtil.isMusic(file_path)) {
                                                String file_name = DavFileUtils.getFileName(file_path);
                                                String file_date = json.getString("d");
                                                long file_size = json.getLong("l");
                                                davFileBean davFileBean = new davFileBean(file_name, file_path, file_date, file_size, file_type);
                                                list.add(davFileBean);
                                            }
                                        }
                                    }
                                    // Example: files a.mp3 and c.mp3, both of type "f", plus
                                    // notes.txt, with del_files holding c.mp3. This gives a
                                    // one-item list holding a.mp3, which message 0 shows with a
                                    // count of 1.
                                    mHandler.obtainMessage(0, list).sendToTarget();
                                } catch (Exception e) {
                                    // On a parse error message 2 closes the dialog and the
                                    // pull-refresh; the list stays as it was.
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
                    // A non-200 status leaves the current list and title as they were.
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
     * An anonymous Handler on the main looper. Message 0 carries the reloaded list, message 1
     * means the downloads were queued, and message 2 that the list could not be read. The loading
     * dialog is dismissed for all.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the switch, so messages 0, 1 and 2 all close it. Any
            // other value only does this.
            ZloadUtils.dismissDialog();
            switch (msg.what) {
                case 0:
                    refreshLayout.finishRefresh();
                    lists.clear();
                    lists.addAll((ArrayList<davFileBean>) msg.obj);
                    // An empty result shows ll_null. Tapping it calls addData again.
                    if(lists.size()==0){
                        ll_null.setVisibility(View.VISIBLE);
                    }else{
                        ll_null.setVisibility(View.GONE);
                    }
                    if (recycleAdapter == null) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(MusicActivity.this, 1);
                        recycleAdapter = new DavItemAdapter(lists, gridLayoutManager,MusicActivity.this);
                        recycleview.setLayoutManager(gridLayoutManager);
                        recycleview.setAdapter(recycleAdapter);
                    } else {
                        recycleAdapter.refresh(lists);

                    }
                    // The title is the music string followed by the count in parentheses. For
                    // example, five kept files append "(5)".
                    MusicActivity.this.updateTitle();
                    break;
                case 1:
                    // Posted after the download loop, so the user is told the downloads were
                    // handed off.
                    ZloadUtils.NotificationShow(MusicActivity.this, getResources().getString(R.string.to_download));
                    break;
                case 2:
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    };

    /**
     * The count comes from lists, the last loaded listing, not from the selection.
     */
    public void updateTitle() {
        getSupportActionBar().setTitle(getResources().getString(R.string.music) + "(" + lists.size() + ")");
    }

    @SuppressLint("WrongConstant")
    public void ShowDeleteFileDialog() {
        // The confirm button sends the delete request. The cancel button has no listener here.
        MessageDialog.show(this, getResources().getString(R.string.deletefile), getResources().getString(R.string.inquiry), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        baseDialog.doDismiss();
                        List<davFileBean> list = recycleAdapter.getList();

                        HashMap<String, Object> option = new HashMap<>();
                        // This local list shadows the lists field. It holds only the URL-encoded
                        // paths of the adapter's list, in the same order.
                        List<String> lists = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            lists.add(DavFileUtils.getURLEncoderString(list.get(i).getFile_path()));
                        }
                        option.put("file", lists);
                        // The request body has the form {"file": [encoded paths]}, because
                        // JSONObject turns the List value into a JSON array.
                        String json = new JSONObject(option).toString();
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        RetrofitManager.mRetrofitService.DeleteFile(requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.code() == 200) {
                                    // On success the listing is fetched again, so the deleted
                                    // files disappear and the title count drops.
                                    addData();
                                } else {
                                    Toast.makeText(MusicActivity.this, MusicActivity.this.getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Toast.makeText(MusicActivity.this, MusicActivity.this.getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return false;
                    }
                });
    }
}
