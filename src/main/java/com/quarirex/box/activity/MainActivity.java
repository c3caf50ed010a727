/*
 * Main screen that finds a storage device on the network, shows its volumes and the phone's own
 * storage, and opens the feature screens. When the network receiver sees Wi-Fi, it resets the
 * shared ConstantPool state and calls initDav. initDav asks the configured base URL for device
 * info and, at the same time, probes every host of the local subnet on port 9000. Any 200 reply is
 * passed to loadData, which fills ConstantPool, the Uid table, mList and the progress rings. The
 * probe hits go to mHandler, and a 15-second runnable marks the device as not found if no probe
 * answers. EventBus events update the backup badge and the upload ring.
 */
package com.quarirex.box.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.quarirex.box.R;
import com.quarirex.box.adapter.MainListAdapter;
import com.quarirex.box.adapter.StringItemAdapter;
import com.quarirex.box.db.BackupEvent;
import com.quarirex.box.db.FileUpload;
import com.quarirex.box.db.MainEventBean;
import com.quarirex.box.db.Uid;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.davBean;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.backup.FileBackupManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileUtils;
import com.quarirex.box.utils.SPUtils;
import com.quarirex.box.utils.ToastUtils;
import com.quarirex.box.utils.ZloadUtils;
import com.quarirex.box.utils.probe.WifiProbeManager;
import com.quarirex.box.view.BadgeView;
import com.zaldelor.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Its public static instance and public mList let other code reach the live screen and its list of
 * volumes.
 */
@EnableDragToClose()
public class MainActivity extends BaseActivity {

    /**
     * Assigned in onCreate; being static and public, it can be read without holding a reference to
     * the activity.
     */
    public static MainActivity instance = null;
    /**
     * Volumes of the connected device, rebuilt by loadData and emptied by NoNet; a list click
     * builds its folder path from an entry's name.
     */
    public List<davBean> mList = new ArrayList<>();
    /**
     * Created once on first use and then refilled through setdata, so the ListView keeps the same
     * adapter.
     */
    private MainListAdapter mAdapter;
    /**
     * Kept so that a repeated loadData does not open a second password dialog while one is already
     * showing.
     */
    InputDialog inputDialog;
    //当前连接dav
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.iv_state)
    ImageView iv_state;
    //手机剩余空间
    @BindView(R.id.te_phone_usable)
    TextView te_phone_usable;
    //我的云盘剩余空间
    @BindView(R.id.tv_usable)
    TextView tv_usable;
    @BindView(R.id.bv_view)
    ImageView bv_view;
    //云盘占用进度
    @BindView(R.id.line_progress)
    CircleProgressBar line_progress;
    //手机占用进度
    @BindView(R.id.line_progress_phone)
    CircleProgressBar line_progress_phone;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.lv_list)
    ListView lv_list;
    @BindView(R.id.upload_progress)
    CircleProgressBar upload_progress;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; it starts at 0.
     */
    private long firstClick;
    /**
     * Kept so a newer device menu can dismiss the one already on screen before it is replaced.
     */
    BottomMenu bottomMenu;
    StringItemAdapter adapter;
    ResideMenu resideMenu;
    public final int RC_WRITE_EXTERNAL_STORAGE = 0;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mHandler.removeCallbacks(runnable);
                String devinfo = (String) msg.obj;
                isLanConnected = true;
                lists.add(devinfo);
                if (lists.size() > 1) {
                    adapter = new StringItemAdapter(MainActivity.this, lists);
                    if (bottomMenu != null) {
                        if (bottomMenu.isShow)
                            bottomMenu.doDismiss();
                    }
                    bottomMenu = BottomMenu.show(MainActivity.this, adapter, new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int index) {
                                    // The user's choice decides the host: the text before the
                                    // comma becomes the base URL, and device info is fetched again
                                    // from it.
                                    RetrofitManager.url = lists.get(index).split(",")[0];
                                    RetrofitManager.manager.initializeManager();
                                    connectingDevice();
                                }
                            }
                    ).setTitle(getResources().getString(R.string.more));
                } else {
                    // Only one device has answered so far; its headers were already applied by the
                    // probe callback, so only the base URL is switched here.
                    RetrofitManager.url = devinfo.split(",")[0];
                    XLog.tag("result").i("localIp:" + RetrofitManager.url);
                    RetrofitManager.manager.initializeManager();
                }
            }
        }
    };
    /**
     * Probe hits of the current scan as "url,SSID" strings; cancelResponse empties it.
     */
    List<String> lists = new ArrayList<>();
    /**
     * Synchronized because the scan thread adds calls while the main thread cancels and clears
     * them.
     */
    List<Call<ResponseBody>> mCalls = Collections.synchronizedList(new ArrayList<Call<ResponseBody>>());
    /**
     * True once any probe or device lookup has answered. It blocks a new scan in connectingLAN and
     * stops the timeout from showing "not found"; it is reset on a Wi-Fi change and in NoNet.
     */
    boolean isLanConnected = false;
    WifiProbeManager mProbe;
    /**
     * Timeout posted 15 seconds after a scan starts; if no probe has answered, it shows the
     * stopped state and cancels the probes still pending.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isLanConnected) {
                iv_state.setImageResource(R.mipmap.ic_stop);
                tv_state.setText(getResources().getString(R.string.notfind));
                cancelResponse();
            }
        }
    };

    /**
     * setContentView must come before ButterKnife.bind so the bound views exist. menu() must run
     * before any touch, since dispatchTouchEvent uses resideMenu. initData ends in the no-network
     * state until the receiver reports a connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        instance = this;
        ButterKnife.bind(this);
        tv_state.setFocusable(true);
        tv_state.setFocusableInTouchMode(true);
        tv_state.requestFocus();
        initReceiver();
        menu();
        initData();

    }

    /**
     * Builds the left side menu with home, settings and about; each listener switches on the
     * item's position in titles. Settings opens only while a device is connected. Right swipes are
     * disabled, so the menu only opens from the left.
     */
    private void menu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.mipmap.menu_bg);
        resideMenu.attachToActivity(MainActivity.this);
        final String[] titles = {getResources().getString(R.string.main), getResources().getString(R.string.setting), getResources().getString(R.string.about)};
        int[] icon = {R.mipmap.ic_home, R.mipmap.ic_set, R.mipmap.ic_we};
        for (int i = 0; i < titles.length; i++) {
            ResideMenuItem item = new ResideMenuItem(MainActivity.this, icon[i], titles[i]);
            // A final copy of the loop index is captured so each listener knows which item it
            // belongs to.
            final int finalI = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (finalI) {
                        case 0:
                            resideMenu.closeMenu();
                            break;
                        case 1:
                            if (DavFileUtils.isConnected(MainActivity.this)) {
                                Intent intent = new Intent(MainActivity.this, SetActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                            }
                            break;
                        case 2:
                            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                            break;
                    }
                }
            });
            resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
        }
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
    }

    /**
     * Sets up pull-to-refresh only, with load-more off. A list tap opens that volume's folder. The
     * method then checks permissions, fills the phone storage ring and shows the no-network state.
     */
    private void initData() {
        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);
        refreshLayout.setEnablePureScrollMode(false);//是否启用纯滚动模式
        refreshLayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        refreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, davFileActivity.class);
                // The volume name becomes the root path, e.g. entry "sda2" opens "/sda2".
                intent.putExtra("path", "/" + mList.get(position).getName());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // initDav only enqueues asynchronous work, so the refresh spinner is closed at
                // once instead of waiting for results.
                initDav();
                refreshLayout.finishRefresh();
            }
        });
        getPermission();
        initPhone();
        NoNet();
    }

    /**
     * Shows the connecting state, then starts two lookups in parallel: the configured base URL and
     * the subnet scan. Whichever answers with 200 fills the screen through loadData.
     */
    private void initDav() {
        iv_state.setImageResource(R.mipmap.ic_stop);
        tv_state.setText(getResources().getString(R.string.connecting));
        connectingDevice();
        connectingLAN();
    }

    //获取设备信息
    private void connectingDevice() {
        // Uses the current RetrofitManager base URL. A 200 reply cancels the outstanding probes
        // and the timeout before loading the headers. Other status codes are ignored, and a
        // failure is only logged, so the state shows connecting until a probe or the timeout
        // changes it.
        RetrofitManager.mRetrofitService.getDevInfo().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        cancelResponse();
                        Headers headers = response.headers();
                        loadData(headers);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.tag("result").i("result:" + t.toString());
            }
        });
    }

    /**
     * The permission check runs first. If storage access is missing, a request is started and this
     * click is dropped, so the user must tap again. Storage, device, video, music, photo, document
     * and unmount buttons also require DavFileUtils.isConnected; the others open regardless.
     */
    @OnClick({R.id.iv_menu, R.id.rl_state, R.id.ll_sd, R.id.ll_phone, R.id.ll_photo, R.id.ll_video, R.id.ll_doc, R.id.ll_musci, R.id.ll_backup, R.id.ll_long, R.id.ll_lock, R.id.ll_colos})
    public void onViewClicked(View view) {
        if (!getPermission()) {
            return;
        }
        switch (view.getId()) {
            //传输列表
            case R.id.rl_state:
                Intent intent4 = new Intent(this, TransmissionListActivity.class);
                startActivity(intent4);
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                break;
            //自动备份
            case R.id.ll_backup:
                Intent intent2 = new Intent(this, BackupActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                break;
            //退出存储
            case R.id.ll_colos:
                if (DavFileUtils.isConnected(this)) {
                    dav_close();
                }
                break;
            //手机文件管理
            case R.id.ll_phone:
                startActivity(new Intent(this, PhoneFileActivity.class));
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                break;
            //设备管理
            case R.id.ll_lock:
                if (DavFileUtils.isConnected(this)) {
                    Intent intent1 = new Intent(this, ManagementActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }
                break;
            //远程下载
            case R.id.ll_long:
                Intent intent3 = new Intent(this, RemoteActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                break;
            //视频
            case R.id.ll_video:
                if (DavFileUtils.isConnected(this)) {
                    Intent intent6 = new Intent(this, VideoActivity.class);
                    startActivity(intent6);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }
                break;
            //音乐
            case R.id.ll_musci:
                if (DavFileUtils.isConnected(this)) {
                    Intent intent5 = new Intent(this, MusicActivity.class);
                    startActivity(intent5);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }
                break;
            //照片图库
            case R.id.ll_photo:
                if (DavFileUtils.isConnected(this)) {
                    Intent intent8 = new Intent(this, PhotoActivity.class);
                    startActivity(intent8);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }
                break;
            //云盘
            case R.id.ll_sd:
                if (DavFileUtils.isConnected(this)) {
                    Intent intent7 = new Intent(this, davFileActivity.class);
                    // Always opens the first volume's root, whatever mList holds.
                    intent7.putExtra("path", "/sda1");
                    startActivity(intent7);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }
                break;
            //文档文件
            case R.id.ll_doc:
                if (DavFileUtils.isConnected(this)) {
                    Intent intent9 = new Intent(this, DocActivity.class);
                    startActivity(intent9);
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_hold);
                }
                break;
            case R.id.iv_menu:
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                break;
        }
    }

    /**
     * Asks for confirmation before unmounting. On OK it shows a loading dialog and calls the
     * device. A Status header of "sda1_remove" shows the removed dialog; any other status, a
     * non-200 reply or a failure shows a toast. The loading dialog is dismissed on every path.
     */
    private void dav_close() {
        MessageDialog.show(MainActivity.this, getResources().getString(R.string.out), getResources().getString(R.string.umount), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                ZloadUtils.showDialog(MainActivity.this, "");
                RetrofitManager.mRetrofitService.dav_close().enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            String Status = response.headers().get("Status");
                            if (Status.equals("sda1_remove")) {
                                MessageDialog.show(MainActivity.this, getResources().getString(R.string.pulled_ou), getResources().getString(R.string.remount), getResources().getString(R.string.ok));
                            } else {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.failure_ou), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.failure_ou), Toast.LENGTH_SHORT).show();
                        }
                        ZloadUtils.dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.failure_ou), Toast.LENGTH_SHORT).show();
                        ZloadUtils.dismissDialog();
                    }
                });
                // Returning false lets the confirmation dialog close, matching the keepOpen
                // convention used by the input dialogs below.
                return false;
            }
        });
    }

    @AfterPermissionGranted(RC_WRITE_EXTERNAL_STORAGE)
    public boolean getPermission() {
        boolean granted = true;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.accredit), RC_WRITE_EXTERNAL_STORAGE, perms);
            granted = false;
        }
        return granted;
    }

    private void connectingLAN() {
        mProbe = new WifiProbeManager();
        final String ipPrefix = mProbe.getLocAddrPrefix();
        if (ipPrefix != null && !ipPrefix.equals("")) {
            if (!isLanConnected) {
                cancelResponse();
                // The 256 calls are enqueued from a background thread. Each is kept in mCalls so
                // cancelResponse can stop it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 256; i++) {
                            final String url = "http://" + ipPrefix + i + ":9000";
                            Call<ResponseBody> probeCall = RetrofitManager.mRetrofitService.getDevInfo(url + "/INITINFOGET");
                            probeCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        if (response.code() == 200) {
                                            XLog.tag("result").i("localIp:" + url);
                                            Headers headers = response.headers();
                                            // Each responder's headers are applied at once, so
                                            // with several devices the screen shows the last one
                                            // to answer, until one is chosen in the menu.
                                            loadData(headers);
                                            String SSID = headers.get("SSID");
                                            Message msg = new Message();
                                            msg.obj = url + "," + SSID;
                                            msg.what = 0;
                                            mHandler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                }
                            });
                            mCalls.add(probeCall);
                        }
                    }
                }).start();
                // 15 * 1000 = 15000 ms; posted from the calling thread while the probe thread is
                // still enqueueing.
                mHandler.postDelayed(runnable, 15 * 1000);
            }
        }
    }

    /**
     * Stops every probe call of the current scan, the pending timeout and the collected hits. A
     * device lookup that succeeds and the timeout both use it.
     */
    private void cancelResponse() {
        for (int i = 0; i < mCalls.size(); i++) {
            mCalls.get(i).cancel();
        }
        mHandler.removeCallbacks(runnable);
        mCalls.clear();
        lists.clear();
    }

    /**
     * Shows free space and the used share of phone storage. For example, a total of 64000 with
     * 16000 free gives (64000 - 16000) * 100 / 64000 = 75. A result of 0 is drawn as 1 so the ring
     * stays visible.
     */
    private void initPhone() {
        String mSDAvailableSize = getResources().getString(R.string.usable) + FileUtils.getSDAvailableSize(this);
        te_phone_usable.setText(mSDAvailableSize);
        long mSDTotalSize = FileUtils.getSDTotalSize();
        long mSDFreeSize = FileUtils.getSdFreeBlockSize();
        int percent = (int) ((mSDTotalSize - mSDFreeSize) * 100.0f / mSDTotalSize);
        line_progress_phone.setProgress(percent == 0 ? 1 : percent);
    }

    /**
     * Copies the device's response headers into ConstantPool, records the SSID/UID pair, rebuilds
     * the volume list and rings, and may ask for the management password. Headers that are absent
     * come back null and are stored as such.
     */
    public void loadData(Headers headers) {
        final String ssid = headers.get("SSID");
        ConstantPool.SSID = ssid;
        iv_state.setImageResource(R.mipmap.ic_con);
        tv_state.setText(getResources().getString(R.string.connected) + ":" + ssid);
        String uid = headers.get("UID");
        ConstantPool.UID = uid;
        final Uid uiddb = new Uid(ssid, uid);
        // Runs asynchronously. contains and indexOf use Uid.equals, so which stored row counts as
        // the same device depends on that method. A match gets its SSID updated; otherwise a new
        // row is saved.
        LitePal.findAllAsync(Uid.class).listen(new FindMultiCallback<Uid>() {
            @Override
            public void onFinish(List<Uid> list) {
                if (list.contains(uiddb)) {
                    int i = list.indexOf(uiddb);
                    list.get(i).setSsid(ssid);
                    list.get(i).save();
                } else {
                    uiddb.save();
                }
            }
        });
        ConstantPool.MANAGE_PWD = headers.get("MANAGEPWD");
        ConstantPool.FIRSTUSE = headers.get("FIRSTUSE");
        ConstantPool.SAMBASTATUS = headers.get("SAMBASTATUS");
        ConstantPool.WAN_IP = headers.get("WANIP");
        ConstantPool.UP_SSID = headers.get("UP_SSID");
        ConstantPool.RESTART_TIME = headers.get("retime");
        //固件版本号
        ConstantPool.Cur_Firmware_Ver = headers.get("CurFirmwareVer");
        //最新版本号
        ConstantPool.New_Firmware_Ver = headers.get("NewFirmwareVer");
        String dev_num_space = headers.get("dev_num_space");
        // Entries are separated by ';' and each is read as three space-separated "label:value"
        // tokens. For example, "Size:1000M Used:250M Free:750M" becomes davBean("sda1", "1000M",
        // "250M", "750M"). The name comes from the entry's position, so the third entry is always
        // "sda3" even if an earlier one was skipped.
        String[] dev_num_spaces = (dev_num_space == null ? "" : dev_num_space).split(";"); //sda1  sda2  sda3 有数据
        mList.clear();
        for (int i = 0; i < dev_num_spaces.length; i++) {
            if (dev_num_spaces[i].contains(" ") && dev_num_spaces[i].contains(":")) {
                String[] split = dev_num_spaces[i].split(" ");
                String Size = split[0].split(":")[1];
                String Used = split[1].split(":")[1];
                String Free = split[2].split(":")[1];
                mList.add(new davBean("sda" + (i + 1), Size, Used, Free));
            }
        }
        //sdb
        String usdaexist = headers.get("USDAEXIST");
        // When the second disk is reported, its space header uses the same three-token format and
        // is added as "sdb1" after the sda volumes.
        if ("YES".equals(usdaexist)) {
            String usdaspace = headers.get("USDASPACE");
            String[] split = usdaspace.split(" ");
            String Size = split[0].split(":")[1];
            String Used = split[1].split(":")[1];
            String Free = split[2].split(":")[1];
            mList.add(new davBean("sdb1", Size, Used, Free));
        }
        //剩余空间
        if (!mList.isEmpty()) {
            int freeSize = Integer.parseInt(mList.get(0).getFree().replace("M", ""));
            tv_usable.setText(getResources().getString(R.string.usable) + FileUtils.FormatFileSize(freeSize));
            //占用空间
            int size = Integer.parseInt(mList.get(0).getSize().replace("M", ""));
            int used = Integer.parseInt(mList.get(0).getUsed().replace("M", ""));
            int percent = (int) (used * 100.0f / size);
            line_progress.setProgress(percent == 0 ? 1 : percent);
        } else {
            tv_usable.setText(getResources().getString(R.string.disabled));
            line_progress.setProgress(0);
        }
        // Keeps the same adapter after the first load and only swaps in the new data.
        if (mAdapter != null) {
            mAdapter.setdata(mList);
        } else {
            mAdapter = new MainListAdapter(this, mList);
            lv_list.setAdapter(mAdapter);
        }
        // The prompt appears only when FIRSTUSE is not "YES", the saved password differs from the
        // device's, and the "safety" preference is on (true by default). It cannot be cancelled.
        if (!"YES".equals(ConstantPool.FIRSTUSE)) {
            if (!ConstantPool.save_ps.equals(ConstantPool.MANAGE_PWD)) {
                if (SPUtils.getInstance().getBoolean("safety", true)) {
                    if (inputDialog == null || !inputDialog.isShow) {
                        inputDialog = InputDialog.show(this, getResources().getString(R.string.safety), ConstantPool.SSID, getResources().getString(R.string.confirm), "").setCancelable(false).setHintText(getResources().getString(R.string.password)).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // Returning true keeps the dialog open, so it closes only on an
                                // exact match with MANAGE_PWD. That value is kept in save_ps so
                                // later loads skip the prompt; empty input stays open without a
                                // toast.
                                boolean keepOpen = true;
                                if (!inputStr.isEmpty()) {
                                    if (inputStr.equals(ConstantPool.MANAGE_PWD)) {
                                        keepOpen = false;
                                        ConstantPool.save_ps = inputStr;
                                    } else {
                                        ToastUtils.showShort(MainActivity.this, getResources().getString(R.string.anew));
                                    }
                                }
                                return keepOpen;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. BACKUP_UPDATE reads the live task count from the backup
     * engine: the badge is created on the first non-zero count, then shown with the new number or
     * hidden at zero. BACKUP_UPDATE_FINISH only hides an existing badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ResourceAsColor")
    public void onUploadEvent(BackupEvent eventBean) {
        switch (eventBean.getBackupState()) {
            case BackupEvent.BACKUP_UPDATE:
                List<FileUpload> mlist = FileBackupManager.getInstance().mFileBackupEngine.getAllTask();
                XLog.tag("BACKUP_UPDATE").i("Main_allTask:" + mlist.size());
                if (badgeView == null) {
                    if (mlist.size() > 0)
                        badgeView = setBadgeView(this, bv_view, mlist.size() + "");
                } else {
                    if (mlist.size() == 0) {
                        badgeView.hide();
                    } else {
                        badgeView.show();
                        badgeView.setText(mlist.size() + "");
                    }
                }
                break;
            case BackupEvent.BACKUP_UPDATE_FINISH:
                if (badgeView != null)
                    badgeView.hide();
                break;
        }
    }

    /**
     * Static helper that attaches a red badge with white 12-size text, 15 margin, to the top right
     * of the given view. It slides in from 100 px to the left with a bounce over 1000 ms and is
     * returned so callers can update or hide it.
     */
    public static BadgeView setBadgeView(Context context, View view, String num) {
        BadgeView badgeView = new BadgeView(context, view);
        badgeView.setText(num);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setTextSize(12);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setBadgeMargin(15);
        TranslateAnimation anim = new TranslateAnimation(-100, 0, 0, 0);
        anim.setInterpolator(new BounceInterpolator());
        anim.setDuration(1000);
        badgeView.show(anim);
        return badgeView;
    }

    /**
     * Null until the first non-zero backup task count; after that the same badge is reused.
     */
    BadgeView badgeView;

    /**
     * The progress comes from MainEventBean's static getter, not from the delivered event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(MainEventBean bean) {
        upload_progress.setProgress(MainEventBean.getMainProgress());
    }

    /**
     * Accepts only exactly 8 characters of letters, digits or underscore. The pattern is anchored
     * at both ends, so find() acts as a full match. Any other input shows the format hint and
     * keeps the dialog open; valid input closes it and sends the new password.
     */
    public void setWifips(String ssid) {
        InputDialog.show(MainActivity.this, getResources().getString(R.string.initialize), getResources().getString(R.string.go) + ssid + getResources().getString(R.string.set), getResources().getString(R.string.confirm), "").setCancelable(false).setHintText(getResources().getString(R.string.format)).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                boolean keepOpen = true;
                if (!inputStr.isEmpty() && !inputStr.contains(" ")) {
                    boolean isfirst = Pattern.compile("^[0-9a-zA-Z_]+$").matcher(inputStr).find();
                    if (!isfirst) {
                        ToastUtils.showShort(MainActivity.this, getResources().getString(R.string.format));
                    } else {
                        if (inputStr.length() == 8) {
                            keepOpen = false;
                            setWifi_ps(inputStr);
                        } else {
                            ToastUtils.showShort(MainActivity.this, getResources().getString(R.string.format));
                        }
                    }
                } else {
                    ToastUtils.showShort(MainActivity.this, getResources().getString(R.string.format));
                }
                return keepOpen;
            }
        });
    }

    /**
     * The password is URL-encoded before sending. A Status header of "ok" shows the restart
     * notice; any other status, code or failure shows a failure toast. The loading dialog is
     * dismissed in every path.
     */
    private void setWifi_ps(String wifi_ps) {
        ZloadUtils.showDialog(MainActivity.this, "");
        RetrofitManager.mRetrofitService.set_Wifi_pwd(DavFileUtils.getURLEncoderString(wifi_ps)).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    String Status = response.headers().get("Status");
                    if (Status.equals("ok")) {
                        MessageDialog.show(MainActivity.this, getResources().getString(R.string.initialize), getResources().getString(R.string.restart), getResources().getString(R.string.ok));
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                }
                ZloadUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                ZloadUtils.dismissDialog();
            }
        });
    }

    /**
     * Resets the screen to its disconnected look and empties the volume list. Clearing
     * isLanConnected lets the next connectingLAN start a new scan.
     */
    private void NoNet() {
        iv_state.setImageResource(R.mipmap.ic_stop);
        tv_state.setText(getResources().getString(R.string.network));
        isLanConnected = false;
        tv_usable.setText(getResources().getString(R.string.disabled));
        line_progress.setProgress(0);
        mList.clear();
        if (mAdapter != null) {
            mAdapter.setdata(mList);
        } else {
            mAdapter = new MainListAdapter(this, mList);
            lv_list.setAdapter(mAdapter);
        }
    }

    /**
     * Every touch is routed through resideMenu instead of super, so resideMenu must already exist;
     * menu() creates it in onCreate.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * The null check and reset keep the receiver from being unregistered twice. EventBus is
     * released so no events reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netReceiver != null) {
            this.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Several network actions are registered, but the receiver only acts on
     * "android.net.conn.CONNECTIVITY_CHANGE", the value of CONNECTIVITY_ACTION; the other actions
     * arrive and are ignored.
     */
    private void initReceiver() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        netFilter.addAction("android.net.ethernet.STATE_CHANGE");
        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        netFilter.addAction("android.net.wifi.STATE_CHANGE");
        netFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, netFilter);
    }

    /**
     * On an available Wi-Fi network, the old device state is cleared, the base URL is reset to
     * boxUrl() and a new search starts. Mobile data only shows "not found", and other network
     * types change nothing. With no usable network, the state is cleared and the no-network screen
     * is shown.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    int type = activeNetInfo.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_MOBILE:
                            tv_state.setText(getResources().getString(R.string.notfind));
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            ConstantPool.reset();
                            isLanConnected = false;
                            RetrofitManager.url = RetrofitManager.boxUrl();
                            RetrofitManager.manager.initializeManager();
                            initDav();
                            break;
                    }
                } else {
                    ConstantPool.reset();
                    NoNet();
                }

            }
        }
    };

    /**
     * Forwarded so EasyPermissions can match the request code and call getPermission again after a
     * grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Back is always consumed and goes to onAppExit. Other keys return false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onAppExit();
            handled = true;
        }
        return handled;
    }

    /**
     * A press more than 2000 ms after the recorded time only records it and shows a hint; a second
     * press within 2000 ms finishes the activity. For example, presses at 10000 and 11500 exit
     * (gap 1500), while a press at 12500 after 10000 (gap 2500) only shows the hint again. Since
     * firstClick starts at 0, the first press always shows the hint.
     */
    public void onAppExit() {
        if ((System.currentTimeMillis() - firstClick) > 2000) {
            firstClick = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, getResources().getString(R.string.exit), Toast.LENGTH_LONG).show();
        } else
            finish();
    }

}
