/*
 * Browses one remote drive's directory tree through RetrofitManager, showing the entries of the
 * current `path` in a RecyclerView with a breadcrumb bar above it. `addFile()` is the single
 * reload path: it rebuilds the breadcrumb from `path`, then `getAllFile` fetches the listing,
 * filters and sorts it into `arrayList`, and pushes it to the adapter. Navigation,
 * pull-to-refresh, search close, and every completed create, rename or delete all change `path` or
 * call `addFile()` again. Edit mode, toggled by `EditFile`, turns taps into selection, and the
 * bottom bar then acts on `adapter.getList()` as the current selection. `initData` must run before
 * `initListener`, because the breadcrumb adapter only exists after the first `addFile()`.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quarirex.box.R;
import com.quarirex.box.adapter.DavItemAdapter;
import com.quarirex.box.adapter.DavPathAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.davBean;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.download.EasyOk;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.upload.http.download.OkDownloadBuilder;
import com.quarirex.box.upload.http.download.listener.OnDownloadListener;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.utils.MediaFileUtil;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class davFileActivity extends BaseActivity {

    /**
     * Static handle to the most recently created instance, assigned in onCreate and cleared when
     * that instance is destroyed.
     */
    public static davFileActivity instance=null;
    SearchView mSearchView;
    MenuItem action_view;
    private SearchView.SearchAutoComplete mSearchAutoComplete;

    /**
     * Placeholder until initData replaces it with the intent's "path" extra. `path` is the
     * directory on screen; back navigation walks it up with getParentDir and finishes once it
     * equals rootPath.
     */
    public String rootPath="/sda1";
    public String path=rootPath;
    DavItemAdapter adapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_path)
    LinearLayout ll_path;
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.rl_edite)
    RelativeLayout rl_edite;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.tv_copyinfo)
    TextView tv_copyinfo;

    /**
     * The entries on screen, all non-hidden. getAllFile and searchFile clear and refill it, and
     * sort() may replace it with the list returned by SortDavFiles.
     */
    List<davFileBean> arrayList=new ArrayList<>();
    /**
     * Index into the showSort options in their display order: 0 name, 1 modification time, 2 size,
     * 3 type. It is also the item checked when the dialog opens.
     */
    private int SortType=0;
    private final int SORT_NAME=0;
    private final int SORT_TIME=1;
    private final int SORT_SIZE=2;
    private final int SORT_TYPE=3;
    /**
     * True after the "descending" button, false after "ascending". The comparator and SortDavFiles
     * read it on every sort.
     */
    public boolean IsInverted=false;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    private GridLayoutManager gridLayoutManager;
    /**
     * Toggled together with the action_view menu title. The actual column count lives in
     * gridLayoutManager's span, which switchLayout flips independently.
     */
    private boolean isGrid = true;
    @BindView(R.id.rv_path)
    RecyclerView rv_path;
    private DavPathAdapter mPathAdapter;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dav_activity);
        // Views must be bound before setSupportActionBar and initData touch toolbar, rv_list and
        // refreshLayout.
        ButterKnife.bind(this);
        instance=this;
        setSupportActionBar(toolbar);
        // Toolbar navigation mirrors the back key outside edit mode: it closes an open search
        // first, otherwise it goes up one directory, and it finishes only at rootPath.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchAutoComplete!=null&&mSearchAutoComplete.isShown()){
                    try{
                        mSearchAutoComplete.setText("");
                        // Clears the query, then calls SearchView's private onCloseClicked by
                        // reflection so the search collapses as if its close button were pressed.
                        // Any failure is only logged.
                        Method method = mSearchView.getClass().getDeclaredMethod("onCloseClicked");
                        method.setAccessible(true);
                        method.invoke(mSearchView);
                    }catch (Exception e){
                        e.printStackTrace();
                        }
                     }else {
                     if (path.equals(rootPath)){
                          finish();}else {
                           // Moving up only changes `path`; addFile() then rebuilds the breadcrumb
                           // and reloads the listing for the parent.
                           path=DavFileUtils.getParentDir(path);
                          addFile();}
                    }
            }
        });
        // Order matters: initData's addFile() creates mPathAdapter through updatePath, and
        // initListener dereferences it.
        initData();
        initListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_main:
                finish();
                break;
            // EditFile toggles edit mode, and updateEditBar then restyles the action bar for the
            // current (cleared) selection.
            case R.id.action_edit:
                EditFile();updateEditBar();
                break;
            case R.id.action_sort:
                showSort();
                break;
            case R.id.action_view:
                // The title is set to the mode the next tap will switch to, before isGrid flips
                // and switchLayout changes the span.
                if (isGrid) {
                    action_view.setTitle(R.string.list);
                } else {
                    action_view.setTitle(R.string.grid);
                }
                isGrid = !isGrid;
                switchLayout();
                break;
            case R.id.action_creation:
                creationFile();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows a single-choice dialog of the four sort keys. The tapped index is kept in mWhich and
     * applied only when a direction button is pressed, so cancelling leaves SortType and
     * IsInverted untouched.
     */
    public void showSort(){
        AlertDialog.Builder builder =new android.support.v7.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ico_sort);
        builder.setTitle(R.string.sort);
        // One-element array so the anonymous listeners below can write and read the choice from
        // inside their closures.
        final int []mWhich={SortType};
        //指定下拉列表的显示数据
        String[] type = { getResources().getString(R.string.name),
                getResources().getString(R.string.modificationtime),
                getResources().getString(R.string.size),
                getResources().getString(R.string.type) };
        //设置一个下拉的列表选择项
        builder.setSingleChoiceItems(type, SortType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWhich[0] =which;
            }
        });
        // The positive button means descending: it stores the key, sets IsInverted, and re-sorts
        // the current list without a reload.
        builder.setPositiveButton(getString(R.string.descending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SortType=mWhich[0];
                IsInverted=true;
                dialog.dismiss();
                sort();

            }
        });
        builder.setNegativeButton(getString(R.string.ascending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SortType=mWhich[0];
                IsInverted=false;
                dialog.dismiss();
                sort();
            }
        });
        builder.show();
    }

    /**
     * Shared ordering for sort(), getAllFile and searchFile. `i` starts at -1, so any branch that
     * breaks without assigning it returns -1 and keeps file1 first. Types "d" and "f" come from
     * each entry's JSON "t" field.
     */
    Comparator<davFileBean> comparator =new Comparator<davFileBean>() {
        @Override
        public int compare(davFileBean file1, davFileBean file2) {
            int i = -1;
            switch (SortType){
                // Size: a directory always precedes a file. Two entries of the same kind compare
                // by size; ascending puts 10 before 20, equal sizes give 0 and keep their order,
                // and IsInverted swaps the operands.
                case SORT_SIZE:
                    if (file1.getFile_type().equals("d")&&file2.getFile_type().equals("f")){
                        break;
                    }else if (file1.getFile_type().equals("f")&&file2.getFile_type().equals("d")){
                        i=1;
                        break;
                    }else if (file2.getFile_type().equals("d")&&file1.getFile_type().equals("d")){
                        if(IsInverted) {
                            i = Long.compare(file2.getFile_size(), file1.getFile_size());
                            break;
                        }else {
                            i = Long.compare(file1.getFile_size(), file2.getFile_size());
                            break;
                        }
                    }else {
                        if(IsInverted) {
                            i = Long.compare(file2.getFile_size(), file1.getFile_size());
                            break;}
                        else {
                            i = Long.compare(file1.getFile_size(), file2.getFile_size());
                            break;
                        }
                    }
                // Time: both dates go through DavFileUtils.parseDate. With IsInverted, file2 is
                // compared to file1, so the later date comes first, as with name and size;
                // otherwise the earlier one does.
                case SORT_TIME:
                    if(IsInverted) {
                        i = DavFileUtils.parseDate(file2.getFile_date()).compareTo(DavFileUtils.parseDate(file1.getFile_date()));
                        break;
                    }else {
                        i = DavFileUtils.parseDate(file1.getFile_date()).compareTo(DavFileUtils.parseDate(file2.getFile_date()));
                        break;
                    }
                // Name: a directory sorts before a file. Otherwise names compare
                // case-insensitively, with the operands swapped when IsInverted, so "b" precedes
                // "A" in descending order.
                case SORT_NAME:
                    if (file1.getFile_type().equals("d")&&file2.getFile_type().equals("f")){
                    }else if (file1.getFile_type().equals("f")&&file2.getFile_type().equals("d")){
                        i=1;
                    }else if (file2.getFile_type().equals("d")&&file1.getFile_type().equals("f")){
                        if(IsInverted) {
                            i = file2.getFile_name().compareToIgnoreCase(file1.getFile_name());
                        }else {
                            i = file1.getFile_name().compareToIgnoreCase(file2.getFile_name());

                        }
                    }else {
                        if(IsInverted) {
                            i = file2.getFile_name().compareToIgnoreCase(file1.getFile_name());
                        }else {
                            i = file1.getFile_name().compareToIgnoreCase(file2.getFile_name());
                        }
                    }
                    break;
                // Reached for SORT_TYPE because getAllFile and searchFile always sort with this
                // comparator. After a reload, a type-sorted list comes back in plain
                // case-insensitive name order until sort() runs again.
                default:
                    i = file1.getFile_name().compareToIgnoreCase(file2.getFile_name());
                    break;
            }
            return i;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载并绑定 menu 布局
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        // 获取到该 MenuItem
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Kept so the action_view case in onOptionsItemSelected can flip its title between list
        // and grid.
        action_view= menu.findItem(R.id.action_view);
        // 获取到 SearchView
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // 设置默认文字
        mSearchView.setQueryHint(getString(R.string.Input));
        // Closing the search reloads the current directory, replacing search results with the
        // normal listing.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                addFile();
                return false;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            /**
             * 搜索框输入文字提交时的回调方法,一般中在该方法中实现搜索逻辑
             * @param query
             * @return
             */
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 清除 SearchView 的焦点
                mSearchView.clearFocus();
                // Invalid names clear the box and show a toast. Valid ones search only when
                // rootPath is "/sda" plus exactly one character: "/sda1" yields num "1" and calls
                // searchFile, while "/sda12" yields "12" and does nothing.
                if (FileSizeUtil.isValidFileName(query)){
                    if (rootPath.contains("/sda")){
                        String num=rootPath.replace("/sda","");
                        if (num.length()==1){
                            searchFile(query,num);
                        }
                    }
                }else {
                    mSearchAutoComplete.setText("");
                    Toast.makeText(davFileActivity.this,getString(R.string.illegal),Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            /**
             * 当搜索内容改变时触发该方法
             */
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true without acting means no live filtering; search runs only on
                // submit.
                return true;
            }
        });
        // 获取到 SearchView 自带的文本框
        mSearchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        // 设置搜索文本的字体色、提示选字体色
        mSearchAutoComplete.setHintTextColor(getResources().
                getColor(android.R.color.white));
        mSearchAutoComplete.setTextColor(getResources().
                getColor(android.R.color.white));
        return super.onCreateOptionsMenu(menu);
    }
    private void initData() {
        // The adapter is built once around a span-1 GridLayoutManager that it also receives.
        // switchLayout later changes the span on this same manager instead of swapping managers.
        if (adapter == null) {
            gridLayoutManager = new GridLayoutManager(this,1);
            adapter = new DavItemAdapter(arrayList,gridLayoutManager,this);
            rv_list.setAdapter(adapter);
            rv_list.setLayoutManager(gridLayoutManager);
        }
        // Pull-to-refresh look and behavior. Load-more is configured, but only onRefresh gets a
        // listener, in initListener.
        refreshLayout.setPrimaryColorsId(R.color.colorAccent,android.R.color.white);//设置主题颜色
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        refreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动
        // Glide image requests pause while the list is dragged or flinging and resume when it
        // comes to rest, so thumbnail loads do not run during scrolling. Errors are only logged.
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
//                        滚动静止
                        try {
                            if (davFileActivity.this != null)
                                Glide.with(davFileActivity.this).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
//                        用户正在滑动
                        try {
                            if (davFileActivity.this != null)
                                Glide.with(davFileActivity.this).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
//                       自动滚动
                        try {
                            if (davFileActivity.this != null)
                                Glide.with(davFileActivity.this).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The real root comes from the launching intent. `path` is reset to it and the first
        // listing is fetched.
        rootPath=getIntent().getStringExtra("path");
        path=rootPath;
        addFile();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initListener() {
        // In edit mode a tap toggles that entry's selection and refreshes the action bar and the
        // selected count. Otherwise a directory is entered, an image opens the photo viewer, and
        // anything else goes to DavFileUtils.FileOpen.
        adapter.setOnItemClickListener(new DavItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, davFileBean fileBean) {
                if (isEdit){
                    fileBean.setSelected(!fileBean.isSelected());
                    adapter.notifyDataSetChanged();
                    updateEditBar();setEditSelect();
                    return;
                }
                if (fileBean.getFile_type().equals("d")){
                    path=fileBean.getFile_path();
                    addFile();
                }else if (MediaFileUtil.isImageFileType(fileBean.getFile_name())){
                    // The viewer receives every image in the current list plus the tapped one
                    // through ConstantPool static fields. Both fields must be set before
                    // startActivity so the viewer can read them.
                    List<davFileBean> picList=new ArrayList<>();
                    for (int i=0;i<arrayList.size();i++){
                        if (MediaFileUtil.isImageFileType(arrayList.get(i).getFile_name())){
                            picList.add(arrayList.get(i));
                        }
                    }
                    ConstantPool.dav_PhoneAll=picList;
                    ConstantPool.dav_Phone=fileBean;
                    Intent intent=new Intent(davFileActivity.this, ShowDavPhotoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }else {
                    DavFileUtils.FileOpen(fileBean,davFileActivity.this);
                }
            }
            // A long press toggles edit mode just like the action_edit menu item.
            @Override
            public void onLongClick(View view) {
                EditFile();updateEditBar();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getAllFile is asynchronous, so finishRefresh only ends the pull animation; the
                // list updates when the response arrives.
                addFile();
                refreshLayout.finishRefresh();
            }
        });
        // Tapping a breadcrumb jumps straight to that ancestor directory and reloads.
        mPathAdapter.setOnItemClickListener(new DavPathAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                path=data;
                addFile();

            }
        });
    }

    /**
     * 获取所有文件
     */
    private void getAllFile(String path) {
        // Shows the loading dialog, then requests the listing for the URL-encoded path. The body
        // is URL-decoded and parsed as JSON whose "files" array holds objects with n (full path),
        // d (date), l (size) and t (type).
        ZloadUtils.showDialog(this,"");
        XLog.tag("urlEncoderString").i("path:" + path);
        // The encoded path is only logged; the request below encodes it again.
        XLog.tag("urlEncoderString").i(DavFileUtils.getURLEncoderString(path));
        RetrofitManager.mRetrofitService.getFileList(DavFileUtils.getURLEncoderString(path)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                        ZloadUtils.dismissDialog();
                        if (code == 200) {
                            try {
                                // The old entries are dropped only once the reply has parsed, so
                                // an exception in this block is only logged and leaves the
                                // listing on screen as it was.
                                String urlDecoderString = DavFileUtils.getURLDecoderString(response.body().string());
                                JSONObject jsonObject = new JSONObject(urlDecoderString);
                                JSONArray fileArray = jsonObject.getJSONArray("files");
                                ArrayList<davFileBean> files=new ArrayList<>();

                                for (int i = 0; i < fileArray.length(); i++) {
                                    // Each array element is re-parsed from its string form into
                                    // its own JSONObject.
                                    JSONObject json = new JSONObject(fileArray.get(i).toString());
                                    String file_path =json.getString("n");
                                    // Name and parent directory are derived from the full path
                                    // "n", not sent separately.
                                    String file_name = DavFileUtils.getFileName(file_path);
                                    String file_parent_path =DavFileUtils.getParentDir(file_path);
                                    String file_date =json.getString("d");
                                    long file_size =json.getLong("l");
                                    String file_type =json.getString("t");
                                    davFileBean fileBean = new davFileBean(file_name, file_path, file_parent_path, file_date,file_size,file_type);
                                    files.add(fileBean);
                                }
                                arrayList.clear();
                                for (int i=0;i<files.size();i++){
                                    // Names starting with "$" or "." are hidden, so they never
                                    // reach arrayList, the title count or the duplicate-name
                                    // checks.
                                    if (!(files.get(i).getFile_name().startsWith("$"))&&!(files.get(i).getFile_name().startsWith("."))){
                                        arrayList.add(files.get(i));
                                    }
                                }
                                Collections.sort(arrayList,comparator);
                                // ll_null is shown only for an empty result; tapping it reloads
                                // (see onClick).
                                if ( arrayList.size()==0){
                                    ll_null.setVisibility(View.VISIBLE);
                                }else{
                                    ll_null.setVisibility(View.GONE);
                                }

                                // The adapter normally already exists from initData, so refresh()
                                // hands it the same arrayList object.
                                if (adapter == null) {
                                    gridLayoutManager = new GridLayoutManager( davFileActivity.this,1);
                                    adapter = new DavItemAdapter(arrayList, gridLayoutManager,davFileActivity.this);
                                    rv_list.setAdapter(adapter);
                                    rv_list.setLayoutManager(gridLayoutManager);
                                }else {
                                    adapter.refresh(arrayList);
                                }
                                updateTitle();
                                // A new directory always opens scrolled to the top.
                                rv_list.scrollToPosition(0);
                            } catch (Exception e){
                               e.printStackTrace();
                            }
        }
    }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure, the loading dialog is dismissed and any pull-to-refresh
                // animation is stopped.
                ZloadUtils.dismissDialog();
                refreshLayout.finishRefresh();
            }
        });

    }
    /**
     * Only the drive suffix `num` is sent to the server. Name matching happens here on the client
     * using case-sensitive contains, so "rep" matches "report.pdf" but not "Report.pdf". `path` is
     * unchanged, so the title keeps the current directory name with the match count.
     */
    private void searchFile(String name,String num){
        ZloadUtils.showDialog(this,getResources().getString(R.string.searching));
        RetrofitManager.mRetrofitService.searchFile(DavFileUtils.getURLEncoderString(num)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                ZloadUtils.dismissDialog();
                if (code == 200) {
                    try {
                        String urlDecoderString = DavFileUtils.getURLDecoderString(response.body().string());
                        JSONObject jsonObject = new JSONObject(urlDecoderString);
                        JSONArray fileArray = jsonObject.getJSONArray("files");
                        ArrayList<davFileBean> files=new ArrayList<>();

                        for (int i = 0; i < fileArray.length(); i++) {
                            JSONObject json = new JSONObject(fileArray.get(i).toString());
                            String file_path =json.getString("n");
                            String file_name = DavFileUtils.getFileName(file_path);
                            String file_parent_path =DavFileUtils.getParentDir(file_path);
                            String file_date =json.getString("d");
                            long file_size =json.getLong("l");
                            String file_type =json.getString("t");
                            davFileBean fileBean = new davFileBean(file_name, file_path, file_parent_path, file_date,file_size,file_type);
                            files.add(fileBean);
                        }
                        arrayList.clear();
                        for (int i=0;i<files.size();i++){
                            // The same hidden-name filter as getAllFile, plus the query match.
                            if (!(files.get(i).getFile_name().startsWith("$"))&&!(files.get(i).getFile_name().startsWith("."))
                                    &&files.get(i).getFile_name().contains(name)){
                                arrayList.add(files.get(i));
                            }
                        }
                        Collections.sort(arrayList,comparator);
                        if ( arrayList.size()==0){
                            ll_null.setVisibility(View.VISIBLE);
                        }else{
                            ll_null.setVisibility(View.GONE);
                        }
                        if (adapter == null) {
                            gridLayoutManager = new GridLayoutManager(davFileActivity.this, 1);
                            adapter = new DavItemAdapter(arrayList, gridLayoutManager,davFileActivity.this);
                            rv_list.setAdapter(adapter);
                            rv_list.setLayoutManager(gridLayoutManager);
                        }else {
                            adapter.refresh(arrayList);
                        }
                        updateTitle();
                        rv_list.scrollToPosition(0);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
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
     * Re-sorts the list already loaded, without a network call. SORT_TYPE uses
     * DavFileUtils.SortDavFiles with the direction flag negated and takes the list it returns. The
     * other keys sort in place with the comparator.
     */
    public void sort(){
        if (SortType==SORT_TYPE){
            arrayList= DavFileUtils.SortDavFiles(!IsInverted,arrayList);}else {
            Collections.sort(arrayList,comparator);}
        if (adapter == null) {
                gridLayoutManager = new GridLayoutManager( this,1);
                adapter = new DavItemAdapter(arrayList, gridLayoutManager,this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else if (adapter == null) {
                gridLayoutManager = new GridLayoutManager( this,1);
                adapter = new DavItemAdapter(arrayList, gridLayoutManager,this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            }else {
            // arrayList may now be a different object, so the adapter is refreshed with it.
            adapter.refresh(arrayList);
        }
    }
    /**
     * The central reload: the breadcrumb is rebuilt synchronously from `path`, then the listing is
     * fetched asynchronously.
     */
    public void addFile(){
        updatePath(path);
        getAllFile(path);
    }
    /**
     * Breadcrumb entries, rebuilt by updatePath on every reload.
     */
    List<String> lists;

    /**
     * Recursive overload that walks from `path` up through getParentDir, appending each level
     * until it reaches rootPath. It returns early on null or "". With rootPath "/sda1" and path
     * "/sda1/a/b", the list becomes ["/sda1/a/b", "/sda1/a", "/sda1"].
     */
    public void addFile(String path){
        if (path==null||path.equals("")){
        }else {
            if (path.equals(rootPath)){
                lists.add(path);
            }else {
                lists.add(path);
                addFile(DavFileUtils.getParentDir(path));
            }
        }
    }
    /**
     * Builds a fresh list each time and reverses the leaf-to-root walk, so crumbs read root first.
     * The adapter is created once with rootPath and refreshed afterwards.
     */
    public void updatePath(String path){
        lists=new ArrayList<>();
        addFile(path);
        Collections.reverse(lists);
        if (mPathAdapter==null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_path.setLayoutManager(layoutManager);
            mPathAdapter = new DavPathAdapter(lists,rootPath);
            rv_path.setAdapter(mPathAdapter);
        }else {
            mPathAdapter.refresh(lists);
        }
        // Scrolls to the last, deepest crumb so the current directory stays visible in a long
        // path.
        rv_path.scrollToPosition(mPathAdapter.getItemCount()-1);
    }

    /**
     * At the root the title is rootPath with slashes removed, otherwise the last path segment,
     * followed by the entry count; "/sda1" with 5 entries shows "sda1(5)". Exceptions, for example
     * from a missing action bar, are only logged.
     */
    public void updateTitle(){
        try{
            getSupportActionBar().setTitle(((path.equals(rootPath))?rootPath.replace("/",""):DavFileUtils.getFileName(path))+"("+arrayList.size()+")");
    }catch (Exception e){
        e.printStackTrace(); }
    }

    /**
     * The count comes from adapter.getList(), the same list the edit actions treat as the current
     * selection.
     */
    public void setEditSelect(){
        tv_select.setText(getResources().getString(R.string.Selected)+adapter.getList().size()+getResources().getString(R.string.item));
    }

    /**
     * 切换布局
     */
    private void switchLayout() {
        // Flips between 1 and 4 columns on the manager the adapter holds. Notifying every item
        // makes each one rebind for the new span.
        if (gridLayoutManager.getSpanCount() == DavItemAdapter.SPAN_COUNT_ONE) {
            gridLayoutManager.setSpanCount(DavItemAdapter.SPAN_COUNT_FOUR);
        } else {
            gridLayoutManager.setSpanCount(DavItemAdapter.SPAN_COUNT_ONE);
        }
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ConstantPool.isPhotoChanged is a one-shot flag: when set on return, this screen reloads
        // once and clears it.
        if (ConstantPool.isPhotoChanged){addFile();ConstantPool.isPhotoChanged=false;}
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    /**
     * Every action first calls EditFile, which leaves edit mode. Selection is reset only when edit
     * mode is entered, so adapter.getList() still holds the chosen items when each action reads
     * it.
     */
    @OnClick({R.id.fl_cancel,R.id.fl_select,R.id.ll_share,R.id.ll_download,R.id.ll_move,R.id.ll_copy,R.id.ll_delete,R.id.ll_rechristen,R.id.ll_null})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.fl_cancel:
                EditFile();
                break;
            case R.id.fl_select:
                SelectedFile();updateEditBar();
                break;
            // The dialog only opens here; the delete request reads the selection later, when its
            // OK button is pressed.
            case R.id.ll_delete:
                ShowDeleteFileDialog();
                EditFile();
                break;
            case R.id.ll_null:
                addFile();
                break;
            case R.id.ll_rechristen:
                // updateEditBar enables rename only for exactly one selected item, so the first entry
                // is the one renamed.
                EditFile();
                FileRename(adapter.getList().get(0));
                break;
            case R.id.ll_share:
                EditFile();
                ZloadUtils.showDialog(this,"");
                davFileBean fileBean =adapter.getList().get(0);
                // Share works on the single selected file: it downloads from ConstantPool.getUrl()
                // plus the file path into the create_sskbox directory, with resume enabled, then
                // hands the local file to DavFileUtils.FileShare.
                String url= ConstantPool.getUrl()+fileBean.getFile_path();
                File file=DavFileUtils.create_sskbox();
                OkDownloadBuilder build=EasyOk.download().url(url).path(file.getPath()).fileName(fileBean.getFile_name())
                        .resume(true).build();
        build.enqueue(new OnDownloadListener() {
            @Override
            public void onDownLoadTotal(long total) {

            }
            @Override
            public void onDownloading(int progress, long currSize, long total, long speed) {

            }

            // The loading dialog shown above is dismissed when the download ends either way.
            @Override
            public void onDownloadSuccess(File file) {
                ZloadUtils.dismissDialog();
                DavFileUtils.FileShare(file,davFileActivity.this);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                ZloadUtils.dismissDialog();
                Toast.makeText(davFileActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        });
                break;
            case R.id.ll_download:
                EditFile();
                ZloadUtils.showDialog(this,"");
                // Queues one download per selected file, each under a random UUID id, on a worker
                // thread. It then posts message 0 so mHandler dismisses the dialog and shows the
                // notification on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file=DavFileUtils.create_sskbox();
                        List<davFileBean> list =adapter.getList();
                        for (int i=0;i<list.size();i++){
                            String url = ConstantPool.getUrl()+list.get(i).getFile_path();
                             FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(), file.getPath(), url, list.get(i).getFile_name());

                        }
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
                break;
            case R.id.ll_move:
                EditFile();
                // The move target is chosen from MainActivity.instance.mList. With a single entry
                // MoveActivity opens directly at "/sda1"; otherwise a bottom menu lists the
                // entries by name and the chosen one becomes "/" + name.
                List<davBean> davBeanlist = MainActivity.instance.mList;
                List<davFileBean> lists = adapter.getList();
                // Full paths of the selected items. The field `selectedPaths`, not a local, is used
                // because the bottom-menu listener reads it after this method returns.
                selectedPaths=new ArrayList<>();
                for (int i=0;i<lists.size();i++){
                    selectedPaths.add(lists.get(i).getFile_path());
                }
                if (davBeanlist.size()==1){
                    Intent intent=new Intent(this, MoveActivity.class);
                    intent.putExtra("path","/sda1");
                    // MoveActivity receives type 1 from this branch and type 2 from the copy
                    // branch below; that is the only difference between the two flows here.
                    intent.putExtra("type",1);
                    intent.putStringArrayListExtra("array",selectedPaths);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }else {
                List<String> array=new ArrayList<>();
                for (int i=0;i<davBeanlist.size();i++){
                    array.add(davBeanlist.get(i).getName());
                }
                String[] strings=array.toArray(new String[array.size()]);
                TextInfo textInfo =new TextInfo();
                textInfo.setFontColor(getResources().getColor(R.color.text_black));
                textInfo.setFontSize(16);

                BottomMenu.show( this, strings, new OnMenuItemClickListener(){
                            @Override
                            public void onClick(String text, int index) {
                                Intent intent=new Intent(davFileActivity.this, MoveActivity.class);
                                intent.putExtra("path","/"+text);
                                intent.putExtra("type",1);
                                intent.putStringArrayListExtra("array",selectedPaths);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                            }
                        }).setTitle(getResources().getString(R.string.selest_move));
                }
                break;
            // Same flow as move, but with type 2 and the save-target title on the bottom menu.
            case R.id.ll_copy:
                EditFile();
                List<davBean> davBeanlist1 = MainActivity.instance.mList;
                List<davFileBean> lists1 = adapter.getList();
                selectedPaths=new ArrayList<>();
                for (int i=0;i<lists1.size();i++){
                    selectedPaths.add(lists1.get(i).getFile_path());
                }
                if (davBeanlist1.size()==1){
                    Intent intent=new Intent(this, MoveActivity.class);
                    intent.putExtra("path","/sda1");
                    intent.putExtra("type",2);
                    intent.putStringArrayListExtra("array",selectedPaths);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }else {
                    List<String> array = new ArrayList<>();
                    for (int i = 0; i < davBeanlist1.size(); i++) {
                        array.add(davBeanlist1.get(i).getName());
                    }
                    String[] strings = array.toArray(new String[array.size()]);
                    BottomMenu.show(this, strings, new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            Intent intent = new Intent(davFileActivity.this, MoveActivity.class);
                            intent.putExtra("path", "/" + text);
                            intent.putExtra("type", 2);
                            intent.putStringArrayListExtra("array", selectedPaths);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                        }
                    }).setTitle(getResources().getString(R.string.select_save))
                            .setMenuTextInfo(new TextInfo().setFontColor(getResources().getColor(R.color.text_black)));
                }
                break;
        }
    }

    @BindView(R.id.tv_select)
    TextView tv_select;

    /**
     * Each edit-bar action has a label, an icon and a container, and updateEditBar restyles the three
     * together.
     */
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.iv_download)
    ImageView iv_download;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;
    @BindView(R.id.tv_move)
    TextView tv_move;
    @BindView(R.id.iv_move)
    ImageView iv_move;
    @BindView(R.id.ll_move)
    LinearLayout ll_move;
    @BindView(R.id.ll_copy)
    LinearLayout ll_copy;
    @BindView(R.id.tv_copy)
    TextView tv_copy;
    @BindView(R.id.iv_copy)
    ImageView iv_copy;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.ll_rechristen)
    LinearLayout ll_rechristen;
    @BindView(R.id.tv_rechristen)
    TextView tv_rechristen;
    @BindView(R.id.iv_rechristen)
    ImageView iv_rechristen;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.tv_share)
    TextView tv_share;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    /**
     * Maps the selection to enabled actions. Nothing selected disables everything. Any selection
     * enables move, copy and delete. Share and rename also need exactly one item. Any directory in
     * the selection disables download and share, so one selected folder leaves rename on but
     * download and share off.
     */
    private void updateEditBar() {
        List<davFileBean> list =adapter.getList();
        if (list.size()==0){
            // Disabled state: the "#9a9a9a" text color, the "_b" icon and setEnabled(false). The
            // enabled state uses "#2c2c2c" and the "_a" icon.
            tv_download.setTextColor(Color.parseColor("#9a9a9a"));
            iv_download.setImageResource(R.mipmap.ico_download_b);
            ll_download.setEnabled(false);
            tv_move.setTextColor(Color.parseColor("#9a9a9a"));
            iv_move.setImageResource(R.mipmap.ico_move_b);
            ll_move.setEnabled(false);
            tv_copy.setTextColor(Color.parseColor("#9a9a9a"));
            iv_copy.setImageResource(R.mipmap.ico_copy_b);
            ll_copy.setEnabled(false);
            tv_delete.setTextColor(Color.parseColor("#9a9a9a"));
            iv_delete.setImageResource(R.mipmap.ico_delete_b);
            ll_delete.setEnabled(false);
            tv_rechristen.setTextColor(Color.parseColor("#9a9a9a"));
            iv_rechristen.setImageResource(R.mipmap.ico_rechristen_b);
            ll_rechristen.setEnabled(false);
            tv_share.setTextColor(Color.parseColor("#9a9a9a"));
            iv_share.setImageResource(R.mipmap.ico_share_b);
            ll_share.setEnabled(false);
        }else if (list.size()>=1){
            tv_move.setTextColor(Color.parseColor("#2c2c2c"));
            iv_move.setImageResource(R.mipmap.ico_move_a);
            ll_move.setEnabled(true);
            tv_copy.setTextColor(Color.parseColor("#2c2c2c"));
            iv_copy.setImageResource(R.mipmap.ico_copy_a);
            ll_copy.setEnabled(true);
            tv_delete.setTextColor(Color.parseColor("#2c2c2c"));
            iv_delete.setImageResource(R.mipmap.ico_delete_a);
            ll_delete.setEnabled(true);
            if (list.size()==1){
                tv_share.setTextColor(Color.parseColor("#2c2c2c"));
                iv_share.setImageResource(R.mipmap.ico_share_a);
                ll_share.setEnabled(true);
                tv_rechristen.setTextColor(Color.parseColor("#2c2c2c"));
                iv_rechristen.setImageResource(R.mipmap.ico_rechristen_a);
                ll_rechristen.setEnabled(true);
            }else {
                tv_share.setTextColor(Color.parseColor("#9a9a9a"));
                iv_share.setImageResource(R.mipmap.ico_share_b);
                ll_share.setEnabled(false);
                tv_rechristen.setTextColor(Color.parseColor("#9a9a9a"));
                iv_rechristen.setImageResource(R.mipmap.ico_rechristen_b);
                ll_rechristen.setEnabled(false);
            }
            tv_download.setTextColor(Color.parseColor("#2c2c2c"));
            iv_download.setImageResource(R.mipmap.ico_download_a);
            ll_download.setEnabled(true);
            // The first directory found settles the result, so the loop returns immediately after
            // disabling download and share.
            for (int i=0;i<list.size();i++){
                if (list.get(i).getFile_type().equals("d")){
                    tv_download.setTextColor(Color.parseColor("#9a9a9a"));
                    iv_download.setImageResource(R.mipmap.ico_download_b);
                    ll_download.setEnabled(false);
                    tv_share.setTextColor(Color.parseColor("#9a9a9a"));
                    iv_share.setImageResource(R.mipmap.ico_share_b);
                    ll_share.setEnabled(false);
                    return;
                }
            }
        }
    }
    /**
     * Select-all toggle icon, switched between the check_ok and check_no images by SelectedFile.
     */
    @BindView(R.id.iv_select)
    ImageView iv_select;
    private boolean isAllSelected=false;
    /**
     * Marks every entry in arrayList selected, or all unselected when isAllSelected was true, then
     * refreshes the adapter and flips the flag. isAllSelected is not reset by EditFile or by
     * single taps, so it tracks only this button's own presses.
     */
    private void SelectedFile() {
        if (isAllSelected){
            for (int i=0;i<arrayList.size();i++){
                arrayList.get(i).setSelected(false);
            }
            if (adapter == null) {
                gridLayoutManager = new GridLayoutManager( this,1);
                adapter = new DavItemAdapter(arrayList, gridLayoutManager,this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else {
                adapter.refresh(arrayList);
            }
            iv_select.setImageResource(R.mipmap.ico_check_no);
        }else {
            for (int i=0;i<arrayList.size();i++){
                arrayList.get(i).setSelected(true);
            }
            if (adapter == null) {
                gridLayoutManager = new GridLayoutManager( this,1);
                adapter = new DavItemAdapter(arrayList, gridLayoutManager,this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else if (adapter == null) {
                gridLayoutManager = new GridLayoutManager( this,1);
                adapter = new DavItemAdapter(arrayList, gridLayoutManager,this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            }else {
                adapter.refresh(arrayList);
            }
            iv_select.setImageResource(R.mipmap.ico_check_ok);
        }
        isAllSelected=!isAllSelected;
        setEditSelect();
    }
    private boolean isEdit=false;
    /**
     * Entering edit mode hides the toolbar, breadcrumb and copy status, shows both edit bars and
     * clears the selection. Leaving restores the toolbar and path and resets the title.
     * notifyDataSetChanged redraws every row for the new adapter.isEdit value.
     */
    private void EditFile(){
        if (isEdit){
            adapter.isEdit=false;
            ll_edit.setVisibility(View.GONE);
            rl_edite.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            ll_path.setVisibility(View.VISIBLE);
            updateTitle();
        }else {
            adapter.isEdit=true;
            ll_edit.setVisibility(View.VISIBLE);
            rl_edite.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            ll_path.setVisibility(View.GONE);
            // The copy-status line is hidden while editing; getCopyInfo also keeps it hidden while
            // isEdit is true.
            tv_copyinfo.setVisibility(View.GONE);
            adapter.SetSelectNone();
            setEditSelect();
        }
        isEdit=!isEdit;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in priority order: leave edit mode, then close an open search, then go
        // up one directory, and finish only at rootPath. Every other key goes to the superclass.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            if (isEdit){
                EditFile();
            }else {
            if (mSearchAutoComplete!=null&&mSearchAutoComplete.isShown()){
                try{
                    mSearchAutoComplete.setText("");
                    Method method = mSearchView.getClass().getDeclaredMethod("onCloseClicked");
                    method.setAccessible(true);
                    method.invoke(mSearchView);
                }catch (Exception e){
                    e.printStackTrace();}
            }else {
                if (path.equals(rootPath)){
                    finish();
                }else {
                    path=DavFileUtils.getParentDir(path);
                    addFile();
                }}
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @SuppressLint("WrongConstant")
    public void ShowDeleteFileDialog() {
          // Confirming sends every selected path, URL-encoded, as JSON {"file": [...]} in the
          // request body; two selections give {"file":["<enc1>","<enc2>"]}. A 200 response reloads
          // the directory, while any other code or a network failure shows a toast and leaves the
          // list unchanged.
          MessageDialog.show(this, getResources().getString(R.string.deletefile),
                getResources().getString(R.string.inquiry),
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel)).
                setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        baseDialog.doDismiss();
                        List<davFileBean> list = adapter.getList();
                        Map<String, List<String>> option = new HashMap<>();
                        List<String> encodedPaths = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Reads the bean's file_path field directly; the other code uses
                            // getFile_path().
                            encodedPaths.add(DavFileUtils.getURLEncoderString(list.get(i).file_path));
                        }
                        option.put("file", encodedPaths);
                        String json = new org.json.JSONObject(option).toString();
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        RetrofitManager.mRetrofitService.DeleteFile(requestBody).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        int code = response.code();
                                        if (code == 200) {
                                            addFile();
                                        } else {
                                            Toast.makeText(davFileActivity.this,getResources().getString(R.string.fail_delete),Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        Toast.makeText(davFileActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                                    }
                                });
                        return true;
                    }
                });
    }
    /**
     * 销毁回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance==this){instance=null;}
    }
    /**
     * Creates an entry named from the trimmed input inside the current `path`. The name must pass
     * isValidFileName and must not equal, case-sensitively, any visible entry name. Hidden "$" or
     * "." entries are not part of that check.
     */
    public void creationFile(){
        InputDialog.show(this,getResources().getString(R.string.Create),"",
                getResources().getString(R.string.confirm),getResources().getString(R.string.cancel))
                .setHintText(getResources().getString(R.string.Input))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        String filename=inputStr.trim();
                        if (FileSizeUtil.isValidFileName(filename)){
                            boolean isName=true;
                            for (int i=0;i<arrayList.size();i++){
                                if (arrayList.get(i).getFile_name().equals(filename)){
                                    isName=false;}}
                            if (isName){
                                // The new entry's path is path + "/" + name, URL-encoded as a
                                // whole before the call.
                                RetrofitManager.mRetrofitService.createFile(DavFileUtils.getURLEncoderString(path+"/"+filename)).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        int code = response.code();
                                        if (code == 200) {
                                            // The dialog is dismissed explicitly only on a 200
                                            // response, followed by a reload. Errors only show a
                                            // toast.
                                            baseDialog.doDismiss();
                                            addFile();
                                        } else {
                                            Toast.makeText(davFileActivity.this, getResources().getString(R.string.create_failure), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        Toast.makeText(davFileActivity.this, getResources().getString(R.string.create_failure), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else {
                                Toast.makeText(davFileActivity.this, getResources().getString(R.string.already), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(davFileActivity.this, getResources().getString(R.string.illegal), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });
    }
    /**
     * Renames within the same parent: old is the file's full path, new is its parent path + "/" +
     * trimmed input, both URL-encoded. It uses the same validity and duplicate checks as
     * creationFile.
     */
    private void FileRename(davFileBean fileBean){
        InputDialog.show(this,getResources().getString(R.string.file_rename),"",
                getResources().getString(R.string.confirm),getResources().getString(R.string.cancel))
                .setHintText(getResources().getString(R.string.Input))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        String filename=inputStr.trim();
                        if (FileSizeUtil.isValidFileName(filename)){
                            boolean isName=true;
                            for (int i=0;i<arrayList.size();i++){
                                if (arrayList.get(i).getFile_name().equals(filename)){
                                    isName=false;}}
                            if (isName){
                                String oldname= DavFileUtils.getURLEncoderString(fileBean.getFile_path());
                                String newname=DavFileUtils.getURLEncoderString(fileBean.getFile_parent_path()+"/"+filename);
                                RetrofitManager.mRetrofitService.renameFile(oldname,newname).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        int code = response.code();
                                        if (code == 200) {
                                            baseDialog.doDismiss();
                                            addFile();
                                        } else {
                                            Toast.makeText(davFileActivity.this, getResources().getString(R.string.rename_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        Toast.makeText(davFileActivity.this, getResources().getString(R.string.rename_failed), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else {
                                Toast.makeText(davFileActivity.this, getResources().getString(R.string.already), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(davFileActivity.this, getResources().getString(R.string.illegal), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });
    }
    /**
     * Created with the activity on the main thread, so messages from the download thread are
     * handled there. Message 0 means all downloads have been queued.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ZloadUtils.dismissDialog();
                    ZloadUtils.NotificationShow(davFileActivity.this,getResources().getString(R.string.to_download));
                    break;
            }
        }
    };

    /**
     * Selected paths for move or copy, filled in onClick and read by the bottom-menu listeners.
     */
    ArrayList<String> selectedPaths;
    /**
     * Polls the copy/move status from the four arrays copy_doing, copy_ok, move_doing and move_ok.
     * While the status text is non-empty, it is shown outside edit mode and another call is
     * scheduled 5 seconds later. Once both parts are empty the line is hidden and polling stops.
     */
    public void getCopyInfo(){
        RetrofitManager.mRetrofitService.getCopy().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                try {
                if (code == 200) {
                        String urlDecoderString = DavFileUtils.getURLDecoderString(response.body().string());
                        JSONObject jsonObject = new JSONObject(urlDecoderString);
                        JSONArray copy_doing = jsonObject.getJSONArray("copy_doing");
                        JSONArray copy_ok = jsonObject.getJSONArray("copy_ok");
                        JSONArray move_doing = jsonObject.getJSONArray("move_doing");
                        JSONArray move_ok = jsonObject.getJSONArray("move_ok");
                        String copyinfo= (copy_doing.length()<=copy_ok.length())?"":"正在拷贝文件...";
                        String moveinfo= (move_doing.length()<=move_ok.length())?"":"正在移动文件...";
                        if (copyinfo.equals("")&&moveinfo.equals("")){tv_copyinfo.setVisibility(View.GONE);} else {
                            if (isEdit){ tv_copyinfo.setVisibility(View.GONE);} else { tv_copyinfo.setVisibility(View.VISIBLE);
                        // Progress reads as done over total, so 2 finished out of 5 copies shows
                        // "(2/5)".
                        copyinfo=copyinfo.equals("")?"":"正在拷贝文件... ("+copy_ok.length()+"/"+copy_doing.length()+")";
                        moveinfo=moveinfo.equals("")?"":"正在移动文件... ("+move_ok.length()+"/"+move_doing.length()+")";
                        tv_copyinfo.setText(copyinfo+(moveinfo.equals("")?"":"    "+moveinfo));}
                        // Each poll schedules the next only from inside this branch. A non-200
                        // response, a parse error or a network failure ends the chain.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {  getCopyInfo(); }
                        }, 5* 1000);}}
                }catch (Exception e){
                    e.printStackTrace(); }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed poll dismisses the loading dialog and stops the refresh animation
                // without rescheduling.
                ZloadUtils.dismissDialog();
                refreshLayout.finishRefresh();
            }
        });
    }
}
