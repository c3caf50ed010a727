/*
 * Shows the server's photo files as a grid grouped under per-day headers, and lets the user select
 * photos to share, download or delete. addData fetches the file list over Retrofit, parses it on a
 * worker thread and hands the result to mHandler. On the main thread, mHandler fills lists,
 * rebuilds datas through sortDate and refreshes the adapter and title. Edit mode is a toggle kept
 * in isEdit and copied into the adapter by EditFile; each action button first leaves edit mode and
 * then acts on recycleAdapter.getList(). Deletion posts the chosen paths and reloads through
 * addData on success, as do pull-to-refresh, the empty view and onResume when
 * ConstantPool.isPhotoChanged is set.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quarirex.box.R;
import com.quarirex.box.adapter.PhotoAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.PhotoDataBean;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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

public class PhotoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.rl_edite)
    RelativeLayout rl_edite;
    //编辑功能
    @BindView(R.id.iv_select)
    ImageView iv_select;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_share)
    TextView tv_share;
    @BindView(R.id.iv_download)
    ImageView iv_download;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    /**
     * Raw picture entries from the last successful load. sortDate reorders them newest first,
     * updateTitle shows their count, and a tap copies the image ones into ConstantPool for the
     * viewer.
     */
    ArrayList<davFileBean> lists =new ArrayList<davFileBean>();
    /**
     * Flattened rows handed to the adapter: a date header (view type 1) followed by that day's
     * photos (type 0), rebuilt from lists on each load.
     */
    private ArrayList<PhotoDataBean> datas = new ArrayList<>();
    private PhotoAdapter recycleAdapter;
    /**
     * Mirrors recycleAdapter.isEdit and is flipped only at the end of EditFile.
     */
    private boolean isEdit=false;
    /**
     * Whether the select-all button last selected everything; it is reset to false whenever edit
     * mode is entered.
     */
    private boolean isAllSelected=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_all_activity);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The navigation arrow simply closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.photo));
        initData();
        initListener();
    }
    private void initData() {
        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);
        refreshLayout.setEnableRefresh(true);//启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);//启用自动加载更多
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        refreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        // The adapter is built once here over datas; later loads reuse it through refresh instead
        // of creating a new one.
        if (recycleAdapter==null){
            recycleAdapter = new PhotoAdapter(datas,this);
            // Two columns. The span lookup gives header rows (view type 1) both cells, so each
            // date starts a new row and its photos fill two per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(PhotoActivity.this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return recycleAdapter.getItemViewType(position) == 1 ?  2: 1;
                }
            });
            recycleview.setLayoutManager(gridLayoutManager);
            recycleview.setAdapter(recycleAdapter);
        }

        // Glide requests are paused while the list is dragged or flinging and resumed when it goes
        // idle, so image loads do not compete with scrolling.
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 当前为停止滑动状态SCROLL_STATE_IDLE
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (PhotoActivity.this!=null){
                                Glide.with(PhotoActivity.this).resumeRequests();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    // 当前为滚动SCROLL_STATE_DRAGGING
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            if (PhotoActivity.this!=null){
                                Glide.with(PhotoActivity.this).pauseRequests();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // 由于惯性，当前的松手时候的滚动状态SCROLL_STATE_SETTLING
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (PhotoActivity.this!=null){
                                Glide.with(PhotoActivity.this).pauseRequests();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                }
            }

        });
        // The first load starts as soon as the adapter and scroll listener are in place.
        addData();
    }

    @OnClick({R.id.fl_cancel, R.id.fl_select, R.id.ll_share, R.id.ll_download, R.id.ll_delete, R.id.ll_null})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_cancel:
                // fl_cancel toggles edit mode; because the edit bar is visible only in edit mode,
                // this normally leaves it.
                EditFile();
                break;
            case R.id.fl_select:
                // SelectedFile updates the selection and its label, and updateEditBar then enables
                // or greys out the actions to match.
                SelectedFile();
                updateEditBar();
                break;
            case R.id.ll_share:
                // Each action first leaves edit mode through EditFile. Selections are reset only
                // when edit mode is entered, not when it is left, so the adapter list read next
                // still reflects what the user picked.
                EditFile();
                // Only the first entry is shared. It is downloaded into the folder from
                // create_sskbox with resume enabled, and the share sheet opens from
                // onDownloadSuccess.
                PhotoDataBean photoDataBean=recycleAdapter.getList().get(0);
                ZloadUtils.showDialog(PhotoActivity.this,"");
                // The server base URL from ConstantPool is prefixed to the item's relative path.
                String url = ConstantPool.getUrl()+photoDataBean.getPath();
                File sskbox = DavFileUtils.create_sskbox();
                OkDownloadBuilder build= EasyOk.download()
                        .url(url)
                        .path(sskbox.getPath())
                        .fileName(photoDataBean.getName())
                        .resume(true)
                        .build();
                build.enqueue(new OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        ZloadUtils.dismissDialog();
                        DavFileUtils.FileShare(file,PhotoActivity.this);
                    }
                    @Override
                    public void onDownLoadTotal(long fileSize) {
                    }
                    @Override
                    public void onDownloading(int progress, long currSize, long total, long speed) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        ZloadUtils.dismissDialog();
                        Toast.makeText(PhotoActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_download:
                EditFile();
                ZloadUtils.showDialog(PhotoActivity.this,"");
                // The loop runs on a plain thread. Each item with a path is handed to
                // FileDownloadManager under a fresh random UUID as its task id, and message 1 then
                // dismisses the dialog and posts a notification.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File sskbox = DavFileUtils.create_sskbox();
                        List<PhotoDataBean> list = recycleAdapter.getList();
                        for (int i=0;i<list.size();i++){
                            String url = ConstantPool.getUrl()+list.get(i).getPath();
                            if (list.get(i).getPath()!=null){
                                FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(), sskbox.getPath(), url,list.get(i).getName());
                            }
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();

                break;
            case R.id.ll_delete:
                EditFile();
                // Nothing is sent to the server until the user confirms in the dialog.
                ShowDeleteFileDialog();
                break;
            case R.id.ll_null:
                // Tapping the empty-state view retries the load.
                addData();
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread even
     * when messages come from the parser or download threads. Every message first dismisses the
     * loading dialog.
     */
    Handler mHandler=new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZloadUtils.dismissDialog();
            switch (msg.what){
                // Message 0 carries the parsed ArrayList<davFileBean> in obj. lists is replaced,
                // datas is cleared and rebuilt by sortDate, and then the empty view, adapter and
                // title are updated.
                case 0:
                    refreshLayout.finishRefresh();
                    lists.clear();
                    lists.addAll((ArrayList<davFileBean>) msg.obj);
                    datas.clear();
                    sortDate();
                    if (datas.size()==0){
                        ll_null.setVisibility(View.VISIBLE);
                    }else {
                        ll_null.setVisibility(View.GONE);
                    }
                    if (recycleAdapter==null){
                        recycleAdapter = new PhotoAdapter(datas,PhotoActivity.this);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(PhotoActivity.this, 4);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return recycleAdapter.getItemViewType(position) == 1 ?  4: 1;
                            }
                        });
                        recycleview.setLayoutManager(gridLayoutManager);
                        recycleview.setAdapter(recycleAdapter);
                    }else {
                        // refresh receives the same datas instance the adapter was built with.
                        recycleAdapter.refresh(datas);
                    }
                    updateTitle();
                    break;
                // Sent after the download thread has passed every selected item to
                // FileDownloadManager.
                case 1:
                    ZloadUtils.NotificationShow(PhotoActivity.this,getResources().getString(R.string.to_download));
                    break;
                // Sent when reading or parsing the response throws; only the refresh spinner is
                // stopped, and the previous rows stay on screen.
                case 2:
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    };

    private void initListener() {
        recycleAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PhotoDataBean data) {
                // In edit mode a tap flips the item's selection and refreshes the action bar and
                // count; otherwise it opens the full-screen viewer.
                if (isEdit){
                    //编辑模式
                    data.setSelected(!data.isSelected());
                    recycleAdapter.notifyDataSetChanged();
                    updateEditBar();
                    setEditSelect();
                }else {
                    // The bean is built with an empty date and type "f" and marks the tapped photo
                    // for the viewer.
                    davFileBean fileBean = new davFileBean(data.getName(),data.getPath(),"",data.getSize(),"f");
                    //Presentation模式
                    List<davFileBean> picList =new ArrayList<davFileBean>();
                    // The viewer receives every entry of lists that MediaFileUtil.isImageFileType
                    // accepts, passed through static ConstantPool fields rather than the Intent.
                    for (int i=0 ;i<lists.size();i++){
                        if (MediaFileUtil.isImageFileType(lists.get(i).getFile_name())){
                            picList.add(lists.get(i));
                        }
                    }
                    ConstantPool.dav_PhoneAll=picList;
                    ConstantPool.dav_Phone=fileBean;
                    Intent intent =new Intent(PhotoActivity.this,ShowDavPhotoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_enter,R.anim.activity_hold);
                }
            }

            @Override
            public void onLongClick(View view) {
                // A long press toggles edit mode, so it also leaves edit mode when it is already
                // on.
                EditFile();
                updateEditBar();

            }
        });
        // Pull-to-refresh runs the same full reload; the spinner is stopped by mHandler or by
        // addData's error paths.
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
        // The flag is cleared before reloading, so one change triggers one load per resume.
        if (ConstantPool.isPhotoChanged){
            ConstantPool.isPhotoChanged=false;
            addData();
        }
    }

    public void setEditSelect(){
        // The count comes from recycleAdapter.getList(), the same list the share, download and
        // delete actions use.
        tv_select.setText(getResources().getString(R.string.Selected)+recycleAdapter.getList().size()+getResources().getString(R.string.item));
    }

    /**
     * Toggles between all and none. Every row in datas, headers included, gets the new selected
     * flag, and the check icon shows the new state. isAllSelected is flipped only after both
     * branches, so it always describes the state just applied.
     */
    private void SelectedFile(){
        if (isAllSelected){
            //全部取消
            for (int i=0 ;i<datas.size();i++){
                datas.get(i).setSelected(false);
            }
            if (datas.size()==0){
                ll_null.setVisibility(View.VISIBLE);
            }else {
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter==null){
                recycleAdapter = new PhotoAdapter(datas,PhotoActivity.this);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(PhotoActivity.this, 4);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return recycleAdapter.getItemViewType(position) == 1 ?  4: 1;
                    }
                });
                recycleview.setLayoutManager(gridLayoutManager);
                recycleview.setAdapter(recycleAdapter);
            }else {
                recycleAdapter.refresh(datas);
            }
            iv_select.setImageResource(R.mipmap.ico_check_no);
        }else {
            //全部选择
            for (int i=0 ;i<datas.size();i++){
                datas.get(i).setSelected(true);
            }
            if (datas.size()==0){
                ll_null.setVisibility(View.VISIBLE);
            }else {
                ll_null.setVisibility(View.GONE);
            }
            if (recycleAdapter==null){
                recycleAdapter = new PhotoAdapter(datas,PhotoActivity.this);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(PhotoActivity.this, 4);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return recycleAdapter.getItemViewType(position) == 1 ?  4: 1;
                    }
                });
                recycleview.setLayoutManager(gridLayoutManager);
                recycleview.setAdapter(recycleAdapter);
            }else {
                recycleAdapter.refresh(datas);
            }
            iv_select.setImageResource(R.mipmap.ico_check_ok);
        }
        isAllSelected=!isAllSelected;
        setEditSelect();
    }

    /**
     * Toggles edit mode. Entering shows the edit bars, hides the toolbar and clears all selections
     * through SetSelectNone; leaving restores the toolbar and title but keeps the selection flags.
     * isEdit flips after the branch, and the adapter redraws in both cases.
     */
    private void EditFile() {
        if (isEdit){
            //关闭编辑模式,恢复之前数据
            recycleAdapter.isEdit = false;
            ll_edit.setVisibility(View.GONE);
            rl_edite.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            updateTitle();
        }else {
            //开启编辑模式
            recycleAdapter.isEdit = true;
            ll_edit.setVisibility(View.VISIBLE);
            rl_edite.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            recycleAdapter.SetSelectNone();
            isAllSelected=false;
            iv_select.setImageResource(R.mipmap.ico_check_no);
            setEditSelect();
        }
        isEdit=!isEdit;
        recycleAdapter.notifyDataSetChanged();
    }
    /**
     * The actions are enabled, dark (#2c2c2c) and use the "_a" icons when the adapter list has at
     * least one entry. When it is empty, they are disabled, grey (#9a9a9a) and use the "_b" icons.
     */
    private void updateEditBar(){
        List<PhotoDataBean> list = recycleAdapter.getList();
        if (list.size()>0){
            tv_share.setTextColor(Color.parseColor("#2c2c2c"));
            iv_share.setImageResource(R.mipmap.ico_share_a);
            ll_share.setEnabled(true);

            tv_download.setTextColor(Color.parseColor("#2c2c2c"));
            iv_download.setImageResource(R.mipmap.ico_download_a);
            ll_download.setEnabled(true);

            tv_delete.setTextColor(Color.parseColor("#2c2c2c"));
            iv_delete.setImageResource(R.mipmap.ico_delete_a);
            ll_delete.setEnabled(true);
        }else {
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
     * Sorts newest first: parse2 is compared with parse1, so a later file_date gives a negative
     * result and moves ahead.
     */
    Comparator<davFileBean> comparator = new Comparator<davFileBean>()
    {
        @Override
        public int compare(davFileBean o1, davFileBean o2)
        {
            Date parse1 = DavFileUtils.parseDate(o1.getFile_date());
            Date parse2 = DavFileUtils.parseDate(o2.getFile_date());
            return parse2.compareTo(parse1);
        }
    };

    /**
     * Shows the loading dialog and requests the photo list; on HTTP 200 the body is parsed off the
     * main thread. Any other status, or a failed call, only dismisses the dialog and stops the
     * spinner, so the old rows stay.
     */
    private void addData() {
        ZloadUtils.showDialog(PhotoActivity.this,"");
        RetrofitManager.mRetrofitService.getPhotoList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,final Response<ResponseBody> response) {
                if (response.code()==200){
                    try {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<davFileBean> list =new ArrayList<davFileBean>();
                                    // The whole body is URL-decoded before JSON parsing and must
                                    // hold both a "files" and a "del_files" array; if either is
                                    // missing, the parse throws and message 2 is sent.
                                    String urlDecoderString = DavFileUtils.getURLDecoderString(response.body().string());
                                    JSONObject jsonObject = new JSONObject(urlDecoderString);
                                    JSONArray fileArray = jsonObject.getJSONArray("files");
                                    JSONArray del_files = jsonObject.getJSONArray("del_files");
                                    // Each file object supplies n (path), t (type), d (date) and l
                                    // (size). A linear scan skips any path listed in del_files,
                                    // and of the rest only type "f" paths accepted by
                                    // MediaFileUtil.isPicture are kept.
                                    for (int i = 0; i < fileArray.length(); i++) {
                                        boolean iscontains=false;
                                        JSONObject json = new JSONObject(fileArray.get(i).toString());
                                        String file_path = json.getString("n");
                                        for (int j=0 ;j<del_files.length();j++){
                                            if (del_files.get(j).toString().equals(file_path)){
                                                iscontains=true;
                                                break;
                                            }
                                        }
                                        if (!iscontains){
                                            String file_type = json.getString("t");
                                            if (file_type.equals("f") && MediaFileUtil.isPicture(file_path)){
                                                String file_name = DavFileUtils.getFileName(file_path);
                                                String file_date = json.getString("d");
                                                long file_size = json.getLong("l");
                                                davFileBean fileBean = new davFileBean(file_name,file_path,file_date,file_size,file_type);
                                                list.add(fileBean);
                                            }
                                        }
                                    }
                                    // The list goes to mHandler as message 0, so lists and the
                                    // adapter are touched only on the main thread.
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
                }else {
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
     * Expects lists filled and datas empty, which message 0 arranges just before calling it.
     */
    @SuppressLint("SimpleDateFormat")
    public void sortDate(){
        // Newest-first order keeps each day's files next to each other, so one pass can group them
        // under a single header.
        Collections.sort(lists, comparator);
        PhotoDataBean dateBean;
        PhotoDataBean pathBean;
        int count =0;
        int id=0;
        for (int i=0 ;i<lists.size();i++){
            // The yyyy-MM-dd day string serves as both the header text and the grouping key.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String format = sdf.format(DavFileUtils.parseDate(lists.get(i).getFile_date()));
            dateBean = new PhotoDataBean(format,1,count);
            pathBean = new PhotoDataBean(lists.get(i).getFile_path(),lists.get(i).getFile_name(),lists.get(i).getFile_size(),0);

            // Whether a header for this day already exists depends on PhotoDataBean's equality. If
            // it does, the photo is appended and the header at index id is replaced with the
            // incremented count. If not, a header is appended, id points at it, the photo follows
            // and the header is set to count 1. Example: three photos from one day give [header,
            // p1, p2, p3], with the header rewritten to counts 1, 2 and 3 in turn.
            if (datas.contains(dateBean)){
                //包含时间
                datas.add(pathBean);
                count++;
                datas.set(id,new PhotoDataBean(format,1,count));
            }else {
                //不包含时间
                datas.add(dateBean);
                count =0;
                id=datas.size()-1;
                datas.set(id,new PhotoDataBean(format,1,count));
                datas.add(pathBean);
                count++;
                datas.set(id,new PhotoDataBean(format,1,count));
            }
        }
    }
    /**
     * Counts lists rather than datas, so header rows are not included in the title.
     */
    public void updateTitle(){
        getSupportActionBar().setTitle(getResources().getString(R.string.photo)+"("+lists.size()+")");
    }
    @SuppressLint("WrongConstant")
    public void ShowDeleteFileDialog() {
        MessageDialog.show(this, getResources().getString(R.string.deletefile), getResources().getString(R.string.inquiry)
                , getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The dialog is closed before the request is sent.
                        baseDialog.doDismiss();
                        List<PhotoDataBean> list =recycleAdapter.getList();
                        // The request body is {"file": [...]}, with each selected path
                        // URL-encoded.
                        HashMap<String, Object> map = new HashMap<>();
                        List<String> lists = new ArrayList<>();
                        for (int i=0;i<list.size();i++){
                            lists.add(DavFileUtils.getURLEncoderString(list.get(i).getPath()));
                        }
                        map.put("file",lists);
                        String json = new JSONObject(map).toString();
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        RetrofitManager.mRetrofitService.DeleteFile(body).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // On 200 the whole list is reloaded from the server instead of
                                // removing rows locally.
                                if (response.code()==200){
                                    //删除成功
                                    addData();
                                }else {
                                    Toast.makeText(PhotoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Toast.makeText(PhotoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return false;
                    }
                });
    }
}
