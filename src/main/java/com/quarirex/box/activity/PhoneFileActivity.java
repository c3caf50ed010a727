/*
 * Browses external storage as a file manager. The current folder `mFile`, which sits at or below
 * `rootfile`, is read into `arrayList`, sorted, and shown by a PhoneItemAdapter in a grid whose
 * span switches between 1 and 4 columns. A horizontal breadcrumb bar is built from the folder's
 * parent chain. Tapping a folder, a breadcrumb, the back key or the toolbar arrow changes `mFile`
 * and then calls addFile(), which is the one path that rebuilds the breadcrumb, listing, empty
 * placeholder and title. Edit mode swaps the toolbar for a selection bar; deletion, search and
 * upload run off the main thread and refresh the UI when they finish.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quarirex.box.R;
import com.quarirex.box.adapter.PhoneItemAdapter;
import com.quarirex.box.adapter.PhonePathAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.CopyTaskParam;
import com.quarirex.box.event.FileBean;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.utils.FileUtils;
import com.quarirex.box.utils.MediaFileUtil;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Both adapters are created lazily by the first addFile() in initData(), so every handler below
 * assumes they exist.
 */
public class PhoneFileActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_path)
    RecyclerView rv_path;

    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;

    @BindView(R.id.rl_edite)
    RelativeLayout rl_edite;

    @BindView(R.id.tv_select)
    TextView tv_select;

    @BindView(R.id.iv_select)
    ImageView iv_select;

    /**
     * Handles the buttons of the edit-mode bars. Most actions first call EditFile() to leave edit
     * mode, then read adapter.getList(). EditFile() clears that list through SetSelectNone() only
     * when entering edit mode, so the entries are still there when they are read.
     */
    @OnClick({R.id.fl_cancel, R.id.fl_select, R.id.ll_delete, R.id.ll_rechristen, R.id.ll_share, R.id.ll_upload})
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.fl_cancel:

                // Cancel toggles edit mode off; these buttons are only visible while edit mode is
                // on.
                EditFile();

                break;
            //全选
            case R.id.fl_select:

                SelectedFile();

                // Select-all changes how many entries the adapter reports, so the button states
                // must be recomputed.
                updateEditBar();

                break;
            //删除
            case R.id.ll_delete:

                // The dialog does not block; the entries to delete are read only when its OK
                // button is pressed.
                ShowDeleteFileDialog();

                EditFile();

                break;
            case R.id.ll_rechristen:

                EditFile();

                // Uses only the first entry; updateEditBar() enables rename when exactly one entry is
                // listed.
                FileRename(adapter.getList().get(0).getFile(), this);
                break;
            case R.id.ll_share:

                EditFile();

                // Share is enabled by updateEditBar() only for a single entry that is not a
                // directory.
                File file = adapter.getList().get(0).getFile();
                DavFileUtils.FileShare(file, this);

                break;
            case R.id.ll_upload:

                EditFile();

                // When DavFileUtils.isConnected returns false, this branch does nothing further.
                if (DavFileUtils.isConnected(this)) {

                    ZloadUtils.showDialog(this, "");

                    // Uploads the listed files one after another off the main thread; updateEditBar()
                    // disables upload while any listed entry is a directory.
                    new Thread(new Runnable() {
                        public void run() {
                            List<FileBean> list = adapter.getList();
                            for (int i = 0; i < list.size(); i++) {

                                FileUploadManager.getInstance().uploadFile(list.get(i).getFile());
                            }
                            // Message 0 hands completion back to mHandler, so the dialog is
                            // dismissed and the notification shown on the UI thread.
                            mHandler.sendEmptyMessage(0);
                        }
                    }).start();
                }

                break;
        }
    }

    /**
     * Built during activity construction on the main thread, so the default constructor ties it to
     * the main looper and handleMessage runs on the UI thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ZloadUtils.dismissDialog();
                    ZloadUtils.NotificationShow(PhoneFileActivity.this, getResources().getString(R.string.to_upload));
                    break;
            }
        }
    };

    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.ll_path)
    LinearLayout ll_path;

    @BindView(R.id.ll_share)
    LinearLayout ll_share;

    @BindView(R.id.ll_rechristen)
    LinearLayout ll_rechristen;

    @BindView(R.id.ll_upload)
    LinearLayout ll_upload;

    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;

    @BindView(R.id.tv_share)
    TextView tv_share;

    @BindView(R.id.iv_share)
    ImageView iv_share;

    @BindView(R.id.tv_rechristen)
    TextView tv_rechristen;

    @BindView(R.id.iv_rechristen)
    ImageView iv_rechristen;

    @BindView(R.id.tv_upload)
    TextView tv_upload;

    @BindView(R.id.iv_upload)
    ImageView iv_upload;

    @BindView(R.id.tv_delete)
    TextView tv_delete;

    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    /**
     * Menu item whose title switches between list and grid; it is set in onCreateOptionsMenu and
     * is null until then.
     */
    MenuItem action_view;

    SearchView mSearchView;
    /**
     * Text field inside the search view; a null check on it tells whether the menu, and so the
     * search UI, exists yet.
     */
    private SearchView.SearchAutoComplete mSearchAutoComplete;

    /**
     * Replaced by addFile() and sort(). The search task clears and refills it in place.
     */
    List<FileBean> arrayList = new ArrayList<>(); //所有文件的信息
    PhoneItemAdapter adapter;

    /**
     * Index of the chosen sort; it matches the item order in showSort() (name 0, time 1, size 2,
     * type 3) and the SORT_* constants.
     */
    private int SortType = 0;

    private final int SORT_NAME = 0; // 名称排序

    private final int SORT_TIME = 1; // 时间排序

    private final int SORT_SIZE = 2; // 大小排序

    private final int SORT_TYPE = 3; // 类型排序

    /**
     * True after the descending button, false after ascending. The comparator and SortPhoneFiles
     * read it.
     */
    public boolean IsInverted = false;

    public File rootfile; //根目录

    public File mFile; // 当前目录

    /**
     * Breadcrumb chain ordered from rootfile down to mFile, rebuilt on every updatePath().
     */
    List<File> lists; //路径导航

    public static PhoneFileActivity instance = null;
    /**
     * Only picks the menu title. switchLayout() decides from the span count, not from this flag.
     */
    private boolean isGrid = true;
    /**
     * Created with span count 1 and handed to the adapter together with the RecyclerView, so
     * switchLayout() changes the layout the adapter was built with.
     */
    private GridLayoutManager gridLayoutManager;
    private PhonePathAdapter mPathAdapter;

    /**
     * Inflates the layout, binds views, then wires the toolbar arrow before loading the root
     * folder.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_activity);
        ButterKnife.bind(this);

        instance = this;

        setSupportActionBar(toolbar);

        // The arrow mirrors the back key outside edit mode. It closes an open search first,
        // otherwise goes up one folder, and finishes the activity at the root.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSearchAutoComplete != null && mSearchAutoComplete.isShown()) {

                    try {
                        mSearchAutoComplete.setText("");
                        // Collapses the search view through its non-public onCloseClicked method,
                        // found by reflection; any failure is only printed.
                        Method method = mSearchView.getClass().getDeclaredMethod("onCloseClicked");
                        method.setAccessible(true);
                        method.invoke(mSearchView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Paths are compared as strings, so navigation stops at rootfile and never
                    // climbs above it this way.
                    if (mFile.getPath().equals(rootfile.getPath())) {
                        finish();
                    } else {
                        mFile = mFile.getParentFile();
                        addFile();
                    }
                }
            }
        });

        // initData() must come first: it creates adapter and mPathAdapter, which initListener()
        // attaches listeners to.
        initData();

        initListener();
    }

    /**
     * Handles toolbar menu items. Handled items return true; others go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_edit:

                // Entering edit mode resets the selection, so updateEditBar() is then called to grey
                // out the edit buttons.
                EditFile();

                updateEditBar();

                break;
            case R.id.action_creation:

                FileCreation(mFile);

                break;
            case R.id.action_sort:

                showSort();

                break;
            case R.id.action_view:

                // The title and isGrid flip together, while switchLayout() flips the span count on
                // its own.
                if (isGrid) {
                    action_view.setTitle(R.string.list);
                } else {
                    action_view.setTitle(R.string.grid);
                }

                isGrid = !isGrid;
                switchLayout();

                break;
            case R.id.action_main:

                finish();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows a single-choice dialog of the four sort keys. The two buttons decide the direction and
     * trigger sort().
     */
    public void showSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ico_sort);
        builder.setTitle(R.string.sort);

        // A one-element array lets the anonymous listeners write the choice. It starts at
        // SortType, so pressing a button without tapping an item keeps the highlighted sort.
        final int[] mWhich = {SortType};
        String[] type = {getResources().getString(R.string.name), getResources().getString(R.string.modificationtime),
                getResources().getString(R.string.size), getResources().getString(R.string.type)};

        //    第二个参数：默认的选中
        //    第三个参数：点击的回调
        builder.setSingleChoiceItems(type, SortType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWhich[0] = which;
            }
        });
        // The positive button means descending and sets IsInverted to true; the negative button
        // below means ascending.
        builder.setPositiveButton(getString(R.string.descending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SortType = mWhich[0];

                IsInverted = true;
                dialog.dismiss();

                sort();
            }
        });
        builder.setNegativeButton(getString(R.string.ascending), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SortType = mWhich[0];

                IsInverted = false;
                dialog.dismiss();

                sort();
            }
        });
        builder.show();
    }


    /**
     * Builds the search menu and keeps references to its view and text field for the back
     * handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        action_view = menu.findItem(R.id.action_view);

        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setQueryHint(getString(R.string.Input));
        // A search replaces arrayList with results, so closing the search reloads the current
        // folder.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                addFile();
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An invalid query clears the text and shows a toast instead of searching.
                if (FileSizeUtil.isValidFileName(query)) {
                    new searchFileTask(query).execute();
                    mSearchView.clearFocus();
                } else {
                    mSearchAutoComplete.setText("");
                    Toast.makeText(PhoneFileActivity.this, getString(R.string.illegal), Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submit does.
                return true;
            }
        });
        // Finds the support SearchView's inner text field by its id and sets its text and hint to
        // white.
        mSearchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
        mSearchAutoComplete.setTextColor(getResources().getColor(android.R.color.white));


        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Configures pull-to-refresh, then starts browsing at the external storage directory.
     */
    private void initData() {

        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        refreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）

        rootfile = Environment.getExternalStorageDirectory();
        mFile = rootfile;

        // The first addFile() creates both adapters and the grid layout manager.
        addFile();
    }

    /**
     * Connects item taps, long presses, pull-to-refresh and breadcrumb taps to navigation and
     * selection.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initListener() {

        adapter.setOnItemClickListener(new PhoneItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FileBean fileBean) {
                // In edit mode a tap toggles the entry's selected flag instead of opening it. The
                // buttons and the count label are then refreshed.
                if (isEdit) {
                    fileBean.setSelected(!fileBean.isSelected());
                    adapter.notifyDataSetChanged();

                    updateEditBar();
                    setEditSelect();
                } else {

                    File file = fileBean.getFile();

                    if (file.isDirectory()) {
                        mFile = file;
                        addFile();
                    } else {
                        // Pictures open in ShowPhonePhotoActivity. The folder and file are passed
                        // through static fields on ConstantPool instead of the intent, so they
                        // must be set before startActivity.
                        if (MediaFileUtil.isPicture(file.getName())) {

                            ConstantPool.PhoneAll_photo = file.getParentFile();

                            ConstantPool.Phone_photo = file;

                            Intent intent = new Intent(PhoneFileActivity.this, ShowPhonePhotoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);

                        } else {
                            //使用第三方应用打开
                            DavFileUtils.FileOpen(file, PhoneFileActivity.this);
                        }
                    }
                }
            }

            // A long press toggles edit mode, as the edit menu item does.
            @Override
            public void onLongClick(View view) {
                EditFile();

                updateEditBar();
            }
        });

        // Re-reads the folder synchronously on the UI thread, then ends the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                addFile();
                refreshLayout.finishRefresh();
            }
        });

        // A breadcrumb tap jumps straight to that ancestor; addFile() then rebuilds the breadcrumb
        // ending at it.
        mPathAdapter.setOnItemClickListener(new PhonePathAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, File data) {
                mFile = data;
                addFile();
            }
        });
    }

    /**
     * Lists one folder as FileBeans, all unselected, skipping names that start with "$" or ".".
     * One folder with the exact name checked below is kept out of sorting and put first.
     */
    private ArrayList<FileBean> getAllFile(File dir) {

        ArrayList filesAll = new ArrayList();
        File file = null;
        //无法读取的目录按空目录处理
        File[] children = dir.listFiles();
        // listFiles() returns null when the path is not a readable directory, so that case yields
        // an empty list.
        List<File> files = children == null ? new ArrayList<File>() : Arrays.asList(children);
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).getName().startsWith("$") && !files.get(i).getName().startsWith(".")) {
                if (files.get(i).getName().equals("ssk_box")) {
                    file = files.get(i);
                } else {
                    filesAll.add(new FileBean(files.get(i), false));
                }
            }
        }

        // This uses the comparator even when SortType is SORT_TYPE. That value falls to the
        // comparator's default branch, so fresh listings are then in ascending name order until
        // sort() runs.
        Collections.sort(filesAll, comparator);

        if (file != null) {
            // Added after sorting so no sort order moves it. For example, entries [b, that folder,
            // a] sort to [a, b] and become [that folder, a, b].
            filesAll.add(0, new FileBean(file, false));
        }

        return filesAll;
    }


    /**
     * Orders entries by SortType. For name and size, folders always come before files, in both
     * directions.
     */
    Comparator<FileBean> comparator = new Comparator<FileBean>() {

        @Override
        public int compare(FileBean file1, FileBean file2) {

            //01文件夹排序
            int FolderSort = 0;

            switch (SortType) {
                // Case-insensitive name order within each group, reversed when IsInverted. For
                // example, "apple" vs "Banana" gives a negative value ascending and a positive one
                // descending.
                case SORT_NAME:
                    if (file1.getFile().isDirectory() && file2.getFile().isFile()) {
                        FolderSort = -1;
                    } else if (file1.getFile().isFile() && file2.getFile().isDirectory()) {
                        FolderSort = 1;
                    } else if (file2.getFile().isDirectory() && file1.getFile().isDirectory()) {
                        if (IsInverted) {
                            FolderSort = file2.getFile().getName().compareToIgnoreCase(file1.getFile().getName());
                        } else {
                            FolderSort = file1.getFile().getName().compareToIgnoreCase(file2.getFile().getName());
                        }
                    } else {
                        if (IsInverted) {
                            FolderSort = file2.getFile().getName().compareToIgnoreCase(file1.getFile().getName());
                        } else {
                            FolderSort = file1.getFile().getName().compareToIgnoreCase(file2.getFile().getName());
                        }
                    }
                    return FolderSort;

                // Folders and files are mixed here. Ascending, file1 modified at 200 and file2 at
                // 100 gives 100 < 200, so 1 is returned and the older file comes first. Equal
                // times return 0.
                case SORT_TIME:

                    boolean isLater = false;

                    if (IsInverted) {
                        isLater = file1.getFile().lastModified() < file2.getFile().lastModified();
                    } else {
                        isLater = file2.getFile().lastModified() < file1.getFile().lastModified();
                    }
                    return file1.getFile().lastModified() == file2.getFile().lastModified() ? 0 : isLater ? 1 : -1;

                // Compares File.length() within folders and within files. Ascending, lengths 300
                // vs 100 give 1, so larger entries come later. Equal lengths return 0.
                case SORT_SIZE:

                    boolean isSize = false;

                    if (file1.getFile().isDirectory() && file2.getFile().isFile()) {
                        FolderSort = -1;
                    } else if (file1.getFile().isFile() && file2.getFile().isDirectory()) {
                        FolderSort = 1;
                    } else if (file2.getFile().isDirectory() && file1.getFile().isDirectory()) {
                        if (IsInverted) {
                            isSize = file2.getFile().length() >= file1.getFile().length();
                        } else {
                            isSize = file1.getFile().length() >= file2.getFile().length();
                        }
                        FolderSort = file1.getFile().length() == file2.getFile().length() ? 0 : isSize ? 1 : -1;
                    } else {
                        if (IsInverted) {
                            isSize = file2.getFile().length() >= file1.getFile().length();
                        } else {
                            isSize = file1.getFile().length() >= file2.getFile().length();
                        }
                        FolderSort = file1.getFile().length() == file2.getFile().length() ? 0 : isSize ? 1 : -1;
                    }
                    return FolderSort;

                // Reached for SORT_TYPE: plain ascending name order that ignores IsInverted.
                default:
                    return file1.getFile().getName().compareToIgnoreCase(file2.getFile().getName());
            }
        }
    };

    /**
     * Re-sorts the current list, including search results, and pushes it to the adapter. SORT_TYPE
     * uses the list returned by DavFileUtils.SortPhoneFiles, which is passed !IsInverted; the
     * other keys sort arrayList in place.
     */
    public void sort() {

        if (SortType == SORT_TYPE) {
            arrayList = DavFileUtils.SortPhoneFiles(!IsInverted, arrayList);
        } else {
            Collections.sort(arrayList, comparator);
        }

        if (adapter == null) {
            gridLayoutManager = new GridLayoutManager(this, 1);
            adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, this);
            rv_list.setAdapter(adapter);
            rv_list.setLayoutManager(gridLayoutManager);
        } else if (adapter == null) {
            gridLayoutManager = new GridLayoutManager(this, 1);
            adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, this);
            rv_list.setAdapter(adapter);
            rv_list.setLayoutManager(gridLayoutManager);
        } else {
            adapter.refresh(arrayList);
        }
    }


    /**
     * Reloads mFile. It rebuilds the breadcrumb, reads and sorts the folder, toggles the empty
     * placeholder, updates or creates the adapter and finally sets the title. updateTitle() reads
     * arrayList's size, so it must come last.
     */
    public void addFile() {

        updatePath(mFile);

        arrayList = getAllFile(mFile);

        if (arrayList.size() == 0) {
            ll_null.setVisibility(View.VISIBLE);
        } else {
            ll_null.setVisibility(View.GONE);
        }

        if (adapter == null) {
            gridLayoutManager = new GridLayoutManager(this, 1);
            adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, this);
            rv_list.setAdapter(adapter);
            rv_list.setLayoutManager(gridLayoutManager);
        } else {
            adapter.refresh(arrayList);
        }

        updateTitle();
    }


    /**
     * Walks from file up its parents, appending each, and stops after adding rootfile. For
     * example, with root /r and file /r/DCIM/Camera, lists becomes [/r/DCIM/Camera, /r/DCIM, /r].
     * A file outside rootfile climbs until getParentFile() returns null.
     */
    public void addFile(File file) {
        if (file != null) {
            if (file.getPath().equals(rootfile.getPath())) {
                lists.add(file);
            } else {
                lists.add(file);
                addFile(file.getParentFile());
            }
        }
    }

    /**
     * Replaces lists, fills it leaf-first through addFile(File), then reverses it so the root
     * comes first.
     */
    public void updatePath(File file) {

        lists = new ArrayList<>();

        addFile(file);

        Collections.reverse(lists); //倒序排列

        if (mPathAdapter == null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置横向滚动
            rv_path.setLayoutManager(layoutManager);
            mPathAdapter = new PhonePathAdapter(lists, rootfile, this);
            rv_path.setAdapter(mPathAdapter);

        } else {
            mPathAdapter.refresh(lists);
        }

        // Scrolls to the last crumb so the current folder stays visible in deep paths.
        rv_path.scrollToPosition(mPathAdapter.getItemCount() - 1);
    }

    /**
     * The title is "Name(count)". The root is detected by name, not path, so a subfolder with the
     * same name as rootfile also gets the internal-storage label. Exceptions, such as a missing
     * action bar, are only printed.
     */
    public void updateTitle() {
        try {
            getSupportActionBar().setTitle(new StringBuilder()
                    .append(mFile.getName().equals(rootfile.getName()) ?
                            getResources().getString(R.string.Internalstorage) : mFile.getName())
                    .append("(").append(arrayList.size()).append(")").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the size of adapter.getList() between the "selected" and "item" strings.
     */
    public void setEditSelect() {
        tv_select.setText(getResources().getString(R.string.Selected) + adapter.getList().size()
                + getResources().getString(R.string.item));
    }


    /**
     * Toggles between 1 and 4 columns. Every item is then rebound so the adapter can redraw it for
     * the new span.
     */
    private void switchLayout() {
        if (gridLayoutManager.getSpanCount() == 1) {
            gridLayoutManager.setSpanCount(4);
        } else {
            gridLayoutManager.setSpanCount(1);
        }
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ConstantPool.isPhotoChanged is a static flag set outside this class. The folder is
        // reloaded once and the flag cleared so later resumes skip the reload.
        if (ConstantPool.isPhotoChanged) {
            addFile();
            ConstantPool.isPhotoChanged = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Enables or greys the edit buttons from adapter.getList(): colour #2c2c2c with the "_a" icon
     * means enabled, #9a9a9a with "_b" means disabled. No entries disables all. One entry enables
     * delete and rename, and share only for a file. More than one enables delete and upload and
     * disables share and rename.
     */
    private void updateEditBar() {
        List<FileBean> list = adapter.getList();

        if (list.size() == 0) {
            tv_delete.setTextColor(Color.parseColor("#9a9a9a"));
            iv_delete.setImageResource(R.mipmap.ico_delete_b);
            ll_delete.setEnabled(false);

            tv_share.setTextColor(Color.parseColor("#9a9a9a"));
            iv_share.setImageResource(R.mipmap.ico_share_b);
            ll_share.setEnabled(false);


            tv_rechristen.setTextColor(Color.parseColor("#9a9a9a"));
            iv_rechristen.setImageResource(R.mipmap.ico_rechristen_b);
            ll_rechristen.setEnabled(false);

            tv_upload.setTextColor(Color.parseColor("#9a9a9a"));
            iv_upload.setImageResource(R.mipmap.ico_upload_b);
            ll_upload.setEnabled(false);
        } else if (list.size() == 1) {
            tv_delete.setTextColor(Color.parseColor("#2c2c2c"));
            iv_delete.setImageResource(R.mipmap.ico_delete_a);
            ll_delete.setEnabled(true);

            tv_rechristen.setTextColor(Color.parseColor("#2c2c2c"));
            iv_rechristen.setImageResource(R.mipmap.ico_rechristen_a);
            ll_rechristen.setEnabled(true);

            if (list.get(0).getFile().isDirectory()) {
                tv_share.setTextColor(Color.parseColor("#9a9a9a"));
                iv_share.setImageResource(R.mipmap.ico_share_b);
                ll_share.setEnabled(false);
            } else {
                tv_share.setTextColor(Color.parseColor("#2c2c2c"));
                iv_share.setImageResource(R.mipmap.ico_share_a);
                ll_share.setEnabled(true);
            }

        } else if (list.size() > 1) {
            tv_upload.setTextColor(Color.parseColor("#2c2c2c"));
            iv_upload.setImageResource(R.mipmap.ico_upload_a);
            ll_upload.setEnabled(true);

            tv_delete.setTextColor(Color.parseColor("#2c2c2c"));
            iv_delete.setImageResource(R.mipmap.ico_delete_a);
            ll_delete.setEnabled(true);

            tv_share.setTextColor(Color.parseColor("#9a9a9a"));
            iv_share.setImageResource(R.mipmap.ico_share_b);
            ll_share.setEnabled(false);

            tv_rechristen.setTextColor(Color.parseColor("#9a9a9a"));
            iv_rechristen.setImageResource(R.mipmap.ico_rechristen_b);
            ll_rechristen.setEnabled(false);
        }


        // Upload is then allowed only if no listed entry is a directory. For example, two files
        // and one folder pass the "more than one" branch, and this loop then disables upload
        // again.
        if (list.size() > 0) {
            tv_upload.setTextColor(Color.parseColor("#2c2c2c"));
            iv_upload.setImageResource(R.mipmap.ico_upload_a);
            ll_upload.setEnabled(true);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFile().isDirectory()) {
                    tv_upload.setTextColor(Color.parseColor("#9a9a9a"));
                    iv_upload.setImageResource(R.mipmap.ico_upload_b);
                    ll_upload.setEnabled(false);
                    break;
                }
            }
        }
    }

    /**
     * Whether the last select-all selected everything; the next press does the opposite.
     */
    private boolean isAllSelected = false;

    /**
     * Sets or clears the selected flag on every entry of arrayList, pushes the list back to the
     * adapter, and swaps the check icon. It then flips isAllSelected and updates the count label.
     */
    private void SelectedFile() {
        if (isAllSelected) {
            for (int i = 0; i < arrayList.size(); i++) {

                arrayList.get(i).setSelected(false);

            }

            if (adapter == null) {
                gridLayoutManager = new GridLayoutManager(this, 1);
                adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else {
                adapter.refresh(arrayList);
            }


            iv_select.setImageResource(R.mipmap.ico_check_no);
        } else {
            for (int i = 0; i < arrayList.size(); i++) {

                arrayList.get(i).setSelected(true);

            }

            if (adapter == null) {
                gridLayoutManager = new GridLayoutManager(this, 1);
                adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else if (adapter == null) {
                gridLayoutManager = new GridLayoutManager(this, 1);
                adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else {
                adapter.refresh(arrayList);
            }

            iv_select.setImageResource(R.mipmap.ico_check_ok);
        }

        isAllSelected = !isAllSelected;

        setEditSelect();

    }

    /**
     * Mirrors adapter.isEdit. Both are set only by EditFile().
     */
    private boolean isEdit = false;

    /**
     * Toggles edit mode. Entering hides the toolbar and breadcrumb, shows the edit bars and clears
     * the selection. Leaving restores the toolbar and title.
     */
    private void EditFile() {
        if (isEdit) {
            adapter.isEdit = false;
            ll_edit.setVisibility(View.GONE);
            rl_edite.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            ll_path.setVisibility(View.VISIBLE);

            updateTitle();

        } else {
            adapter.isEdit = true;
            ll_edit.setVisibility(View.VISIBLE);
            rl_edite.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            ll_path.setVisibility(View.GONE);
            adapter.SetSelectNone();
            isAllSelected = false;
            iv_select.setImageResource(R.mipmap.ico_check_no);
            setEditSelect();
        }

        isEdit = !isEdit;

        // Must follow the flag change so every item redraws with the new adapter.isEdit.
        adapter.notifyDataSetChanged();

    }

    /**
     * Back key priority: leave edit mode, else close an open search, else go up one folder, else
     * finish at the root. Every back press is consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (isEdit) {
                EditFile();
            } else {
                if (mSearchAutoComplete != null && mSearchAutoComplete.isShown()) {
                    try {
                        mSearchAutoComplete.setText("");
                        Method method = mSearchView.getClass().getDeclaredMethod("onCloseClicked");
                        method.setAccessible(true);
                        method.invoke(mSearchView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mFile.getPath().equals(rootfile.getPath())) {
                        finish();
                    } else {
                        mFile = mFile.getParentFile();
                        addFile();
                    }
                }
            }

        } else {

            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Asks for confirmation, then deletes the listed entries in the background.
     */
    public void ShowDeleteFileDialog() {

        MessageDialog.show(PhoneFileActivity.this,
                getResources().getString(R.string.deletefile), getResources().getString(R.string.inquiry),
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        baseDialog.doDismiss();

                        // Read at click time, so it reflects the list the adapter holds when OK is
                        // pressed.
                        List<FileBean> list = adapter.getList();

                        new DeleteFileTask(list).execute();
                        return false;
                    }
                });
    }

    /**
     * Deletes the files it was given with FileUtils.deleteFile. The CopyTaskParam arguments are
     * not used.
     */
    public class DeleteFileTask extends AsyncTask<CopyTaskParam, Integer, Void> {
        List<FileBean> sourceFile;

        public DeleteFileTask(List<FileBean> sourceFile) {
            this.sourceFile = sourceFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog is shown on the UI thread before the background work
            // starts.
            ZloadUtils.showDialog(PhoneFileActivity.this, getResources().getString(R.string.deleting));
        }

        @Override
        protected Void doInBackground(CopyTaskParam... params) {

            for (int i = 0; i < sourceFile.size(); i++) {
                FileUtils.deleteFile(sourceFile.get(i).getFile());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ZloadUtils.dismissDialog();

            // Runs on the UI thread after all deletions and reloads the current folder to show
            // what remains.
            addFile();
        }
    }

    //搜索文件
    public class searchFileTask extends AsyncTask<CopyTaskParam, Integer, Void> {
        /**
         * The submitted query. Matching is case-sensitive and on names only.
         */
        String query;

        public searchFileTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ZloadUtils.showDialog(PhoneFileActivity.this, getResources().getString(R.string.searching));
        }

        @Override
        protected Void doInBackground(CopyTaskParam... params) {
            // Clears and refills the shared arrayList off the main thread. onPostExecute then
            // hands the filled list to the adapter on the UI thread.
            arrayList.clear();

            try {
                // Searches from rootfile, not from the current folder.
                searchFiles(rootfile, query);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (adapter == null) {

                gridLayoutManager = new GridLayoutManager(PhoneFileActivity.this, 1);
                adapter = new PhoneItemAdapter(arrayList, gridLayoutManager, PhoneFileActivity.this);
                rv_list.setAdapter(adapter);
                rv_list.setLayoutManager(gridLayoutManager);
            } else {
                adapter.refresh(arrayList);
            }
            updateTitle();

            ZloadUtils.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Depth-first search by substring, skipping names that start with "." or "$". A matching
     * folder is inserted at the front and not searched further; a non-matching folder is searched;
     * matching files are appended. For example, query "doc" adds folder "docs" first, and files
     * inside "docs" are never visited.
     */
    public void searchFiles(File dir, String query) throws IOException {

        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {

                String name = file.getName();

                if (!name.startsWith(".") && !name.startsWith("$")) {

                    if (file.isDirectory()) {

                        if (file.getName().contains(query)) {

                            arrayList.add(0, new FileBean(file, false));

                        } else {

                            searchFiles(file, query);
                        }
                    } else {

                        if (file.getName().contains(query)) {

                            arrayList.add(new FileBean(file, false));
                        }
                    }
                }
            }
        }
    }


    /**
     * Despite the dialog title, this creates a folder with mkdirs() inside the given folder. The
     * trimmed name must pass isValidFileName and must not equal an existing entry's name exactly,
     * case included. The dialog stays open on every failure.
     */
    public void FileCreation(File file) {
        InputDialog.show(this, getResources().getString(R.string.Create), "",
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setHintText(getResources().getString(R.string.Input))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        String filename = inputStr.trim();

                        if (FileSizeUtil.isValidFileName(filename)) {
                            File[] files = file.listFiles();
                            boolean isName = true;
                            // null when the folder cannot be listed (gone meanwhile): no name taken.
                            for (int i = 0; files != null && i < files.length; i++) {
                                if (files[i].getName().equals(filename)) {
                                    isName = false;
                                }
                            }

                            if (isName) {
                                File newfile = new File(file.getPath() + "/" + filename);
                                if (!newfile.exists()) {
                                    newfile.mkdirs();
                                    baseDialog.doDismiss();
                                    addFile();
                                }
                            } else {
                                Toast.makeText(PhoneFileActivity.this,
                                        getResources().getString(R.string.already), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PhoneFileActivity.this,
                                    getResources().getString(R.string.illegal), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });
    }

    //文件重命名
    public void FileRename(File oldFile, Context context) {

        // Renames a file within its own folder. The trimmed name must be valid and must not equal
        // an existing sibling's name exactly, case included.
        InputDialog.show(this, getResources().getString(R.string.file_rename), "",
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setHintText(getResources().getString(R.string.Input))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        String filename = inputStr.trim();

                        if (FileSizeUtil.isValidFileName(filename)) {
                            File[] files = oldFile.getParentFile().listFiles();
                            boolean isName = true;
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].getName().equals(filename)) {
                                    isName = false;
                                }
                            }

                            if (isName) {
                                // After a successful rename, a zero-length file still found at the
                                // old path is deleted.
                                File newfile = new File(oldFile.getParentFile(), filename);
                                boolean renamed = oldFile.renameTo(newfile);

                                if (renamed) {
                                    if (oldFile.exists()) {
                                        if (oldFile.length() == 0) {
                                            oldFile.delete();
                                        }
                                    }
                                }

                                // The listing reloads and the dialog closes whether or not
                                // renameTo succeeded.
                                addFile();

                                baseDialog.doDismiss();

                            } else {

                                Toast.makeText(context,
                                        getResources().getString(R.string.already), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context,
                                    getResources().getString(R.string.illegal), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });
    }


}
