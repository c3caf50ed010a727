/*
 * Manages remote access to devices over a P2P tunnel: it keeps a list of device UIDs, switches a
 * remote setting on or off, and connects to a chosen device. A UID is added by typing it or
 * scanning a QR code, saved with LitePal, and shown through RemoteAdapter. To connect, the user
 * enters a password, and a worker thread then initializes the tunnel agent, connects, and maps a
 * local port to the device's port 80. The result goes back to the main thread through mHandler,
 * which points RetrofitManager at the mapped local URL and fetches device info. Connection state
 * is kept in static ConstantPool fields, and stopQuietly tears the tunnel down and points
 * RetrofitManager back at the box URL.
 */
package com.quarirex.box.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.R;
import com.quarirex.box.adapter.RemoteAdapter;
import com.quarirex.box.db.Uid;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.utils.QRCodeUtils;
import com.quarirex.box.utils.ToastUtils;
import com.quarirex.box.utils.ZloadUtils;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the tunnel callback, since onCreate passes this activity to the P2PTunnelAPIs
 * constructor; both callback methods do nothing.
 */
public class RemoteActivity extends BaseActivity implements P2PTunnelAPIs.IP2PTunnelCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.service_switch)
    SwitchButton service_switch;
    @BindView(R.id.remote_list)
    RecyclerView remote_list;
    /**
     * Built once by onData and refreshed on later calls; onlisten attaches item listeners only if
     * the adapter already exists.
     */
    private RemoteAdapter mAdapter;
    /**
     * Snapshot of all stored Uid rows, reloaded from LitePal before each duplicate check and on
     * every refresh.
     */
    private List<Uid> mLists;
    /**
     * Device chosen for the current connect attempt, set when a non-blank password is confirmed
     * and read later by mHandler to store the device's SSID.
     */
    private Uid mUid;

    /**
     * Request code for the QR scanner activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Request code that ties the camera permission request to ScanPermission through the
     * AfterPermissionGranted annotation.
     */
    public final int RC_CAMERA_AND_LOCATION = 1;

    //p2p
    private P2PTunnelAPIs m_commApis = null;
    /**
     * A value of -1 means the agent is not initialized. It is set from the initialize result and
     * reset on stop or a failed connect.
     */
    private int m_nInit = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The agent object is created here but is only initialized when a connect runs;
        // stopQuietly checks this reference before it tears anything down.
        m_commApis = new P2PTunnelAPIs(this);
        // onData must run before onlisten, because onlisten sets item listeners only on an adapter
        // that already exists.
        onData();
        // The switch state is read from the box only when ConstantPool holds a non-null, non-empty
        // SSID.
        if (ConstantPool.SSID != null && !ConstantPool.SSID.equals("")) {
            getRemote();
        }
        onlisten();
    }

    private void onlisten() {
        service_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The loading dialog shown here is dismissed in every branch of both callbacks
                // below.
                ZloadUtils.showDialog(RemoteActivity.this, "");
                // The switch already shows the requested state, and each callback confirms or
                // reverts it with setCheckedNoEvent, which changes the state without calling this
                // listener, so a revert sends no second request.
                if (isChecked) {
                    RetrofitManager.mRetrofitService.setRemote("ON").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.code() == 200) {
                                // Success needs a 200 response plus a Status header of ok or
                                // Success; any other outcome puts the switch back to off.
                                String status = response.headers().get("Status");
                                if (status.equals("ok") || status.equals("Success")) {
                                    service_switch.setCheckedNoEvent(true);
                                } else {
                                    service_switch.setCheckedNoEvent(false);
                                }
                            } else {
                                service_switch.setCheckedNoEvent(false);
                            }
                            ZloadUtils.dismissDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            service_switch.setCheckedNoEvent(false);
                            ZloadUtils.dismissDialog();
                        }
                    });
                } else {
                    // Mirror of the ON branch: success keeps the switch off, and any other outcome
                    // puts it back on.
                    RetrofitManager.mRetrofitService.setRemote("OFF").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.code() == 200) {
                                String status = response.headers().get("Status");
                                if (status.equals("ok") || status.equals("Success")) {
                                    service_switch.setCheckedNoEvent(false);
                                } else {
                                    service_switch.setCheckedNoEvent(true);
                                }
                            } else {
                                service_switch.setCheckedNoEvent(true);
                            }
                            ZloadUtils.dismissDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            service_switch.setCheckedNoEvent(true);
                            ZloadUtils.dismissDialog();
                        }
                    });
                }
            }
        });
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new RemoteAdapter.OnItemClickListener() {
                @Override
                public void onItemCopyClick(View view, Uid data) {
                    // Copies the row's UID as plain text through the android.text
                    // ClipboardManager.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(data.getUid());
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.copied));
                }

                @Override
                public void onItemDeleteClick(View view, Uid data) {
                    // Deletes the row from the database, then reloads the list so the adapter
                    // drops it.
                    data.delete();
                    mLists = LitePal.findAll(Uid.class);
                    onData();
                }

                @Override
                public void onItemConnectClick(View view, Uid data) {
                    // A tunnel counts as active only when the connect succeeded and a port mapping
                    // index is held; both ConstantPool values must hold.
                    if (ConstantPool.isSuccessful && ConstantPool.m_nMapIndex >= 0) {
                        // Tapping the device that is already connected acts as a disconnect: the
                        // tunnel is stopped and the success state is cleared, so the adapter
                        // redraws the row as not connected.
                        if (data.getUid().equals(ConstantPool.Successful_uid)) {
                            stopQuietly();
                            ConstantPool.isSuccessful = false;
                            ConstantPool.Successful_uid = "";
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Tapping a different device stops the current tunnel first, then asks
                            // for the new device's password.
                            stopQuietly();
                            connect(data);
                        }
                    } else {
                        connect(data);
                    }
                }
            });
        }
    }

    /**
     * Local end of the port mapping. It starts at 8080, the connect thread sets it to the first
     * port that maps, and the main thread reads it to build the Retrofit base URL.
     */
    int nLocalPort = 8080;

    private void connect(Uid data) {
        // Asks for the device password in a password-type input; tunnel work starts only after a
        // non-blank password is confirmed.
        InputDialog.show(this, getResources().getString(R.string.safety), ""
                , getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setInputInfo(new InputInfo()
                        .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD))
                .setHintText(getResources().getString(R.string.password))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // Surrounding whitespace is dropped, so a password made only of spaces
                        // starts nothing.
                        final String input = inputStr.trim();
                        if (input != null && !input.equals("")) {
                            mUid = data;
                            ZloadUtils.showDialog(RemoteActivity.this, "");
                            // Initialize, connect and port mapping run on a worker thread, off the
                            // UI thread; the outcome reaches the main thread only through
                            // mHandler.
                            new Thread(new Runnable() {
                                public void run() {
                                    int j;
                                    String strUID = data.getUid();
                                    // UIDs shorter than 20 characters end the thread before the
                                    // agent is touched.
                                    if (strUID.length() < 20)
                                        return;
                                    //initializing p2p
                                    m_nInit = m_commApis.P2PTunnelAgentInitialize(4);
                                    //connect
                                    String str_user = strUID;
                                    // The user and password fields are fixed 64-character blocks.
                                    // A 20-character UID gets 44 NUL characters appended and a
                                    // password abc gets 61, so the joined string is 128
                                    // characters; values of 64 or more characters are used
                                    // unchanged.
                                    if (str_user.length() < 64)
                                        while (str_user.length() < 64)
                                            str_user += '\0';// pad with NUL
                                    String str_pwd = input;
                                    if (str_pwd.length() < 64)
                                        while (str_pwd.length() < 64)
                                            str_pwd += '\0';// pad with NUL
                                    String str_auth = str_user + str_pwd;
                                    // auth-info: user name char[64], password char[64]
                                    byte[] baAuthData = str_auth.getBytes();
                                    // Single-element array passed to the connect call as an out
                                    // parameter.
                                    int pnErrFromDeviceCB[] = new int[1];
                                    //connect
                                    ConstantPool.nStart = m_commApis.P2PTunnelAgent_Connect(strUID,
                                            baAuthData, baAuthData.length, pnErrFromDeviceCB);
                                    // A non-negative result is the session index used for port
                                    // mapping and for the later disconnect; it is kept in
                                    // ConstantPool.nStart so stopQuietly can reach it.
                                    if (ConstantPool.nStart >= 0) {
                                        //start port mapping
                                        for (j = 8080; j <= 8090; j++) {
                                            // Tries local ports 8080 through 8090 in order, eleven
                                            // in all, and keeps the first that maps; if 8080 fails
                                            // and 8081 succeeds, nLocalPort becomes 8081.
                                            ConstantPool.m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(
                                                    ConstantPool.nStart, j, 80);/*80：目标设备http端口*/
                                            if (ConstantPool.m_nMapIndex >= 0) {
                                                nLocalPort = j;
                                                //表示建立从 127.0.0.1:nLocalPort 到 127.0.0.1:80 之间的端口映射
                                                XLog.tag("P2P").i("nLocalPort:" + nLocalPort + "ok");
                                                break;
                                            }
                                        }
                                        // Records which device owns the session, which
                                        // onItemConnectClick uses to tell a disconnect tap from a
                                        // switch to another device.
                                        ConstantPool.Successful_uid = strUID;
                                    } else {
                                        // A failed connect leaves no session; the agent is released.
                                        m_commApis.P2PTunnelAgentDeInitialize();
                                        m_nInit = -1;
                                    }

                                    // Sends message code 0 to mHandler with the connect result
                                    // boxed as the object, on success and failure alike.
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = ConstantPool.nStart;
                                    mHandler.sendMessage(message);
                                }
                            }).start();
                        }

                        return false;
                    }
                });

    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread, and handleMessage may touch views and start Retrofit calls.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Unboxes the Integer that the connect thread stored in msg.obj.
                int nStart = (int) msg.obj;
                ZloadUtils.dismissDialog();
                if (nStart >= 0) {
                    ZloadUtils.showDialog(RemoteActivity.this, "");
                    RetrofitManager.url = "http://127.0.0.1:" + nLocalPort;
                    RetrofitManager.manager.initializeManager();
                    RetrofitManager.mRetrofitService.getDevInfo().enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.code() == 200) {
                                    Headers headers = response.headers();
                                    // The SSID header is saved only when the stored Uid has no
                                    // SSID yet, so it is written once per device.
                                    if (mUid.getSsid() == null || mUid.getSsid().equals("")) {
                                        String ssid = headers.get("SSID");
                                        mUid.setSsid(ssid);
                                        mUid.save();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Passes the device-info headers to MainActivity's static
                                    // instance, then marks the connection successful and closes
                                    // this screen.
                                    MainActivity.instance.loadData(headers);
                                    ZloadUtils.dismissDialog();
                                    ConstantPool.isSuccessful = true;
                                    mAdapter.notifyDataSetChanged();
                                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.successfu));
                                    finish();
                                }
                            } catch (Exception e) {
                                XLog.tag("nStart").i(e.getMessage());
                                stopQuietly();
                                ZloadUtils.dismissDialog();
                                ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.fail));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            XLog.tag("nStart").i(t.getMessage());
                            // A failed device-info request also stops the tunnel, so the session
                            // is not kept when the device can't be reached through it.
                            stopQuietly();
                            ZloadUtils.dismissDialog();
                            ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.fail));
                        }
                    });
                } else if (nStart == -30008) {
                    // Two specific negative connect results get their own messages; every other
                    // negative value shows the generic failure text.
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.error));
                } else if (nStart == -60) {
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.system));
                } else {
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.fail));
                }
            }
        }
    };

    /**
     * 停止远程
     */
    protected void stopQuietly() {
        // Teardown runs on its own thread in a fixed order: stop the mapping if one exists,
        // disconnect the session held in ConstantPool.nStart, deinitialize the agent, then rebuild
        // Retrofit against the box URL.
        new Thread(new Runnable() {
            public void run() {
                if (m_commApis != null) {
                    if (ConstantPool.m_nMapIndex >= 0) {
                        m_commApis.P2PTunnelAgent_StopPortMapping(ConstantPool.m_nMapIndex);
                        // Setting the index to -1 marks that no mapping is active, which
                        // onItemConnectClick checks before treating a tunnel as live.
                        ConstantPool.m_nMapIndex = -1;
                    }
                    m_commApis.P2PTunnelAgent_Disconnect(ConstantPool.nStart);
                    //Unintializing p2p
                    m_commApis.P2PTunnelAgentDeInitialize();
                    m_nInit = -1;
                    RetrofitManager.url = RetrofitManager.boxUrl();
                    RetrofitManager.manager.initializeManager();
                }
            }
        }).start();
    }

    /**
     * Reloads all Uid rows; the first call builds the adapter and layout manager, and later calls
     * pass the new list to refresh.
     */
    private void onData() {
        mLists = LitePal.findAll(Uid.class);
        if (mAdapter == null) {
            mAdapter = new RemoteAdapter(mLists);
            remote_list.setLayoutManager(new LinearLayoutManager(this));
            remote_list.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(mLists);
        }
    }

    /**
     * Reads the remote state from the Switch header and sets the switch without firing its
     * listener, so no setRemote request goes out; a non-200 response or a failure leaves the
     * switch as it was.
     */
    public void getRemote() {
        ZloadUtils.showDialog(RemoteActivity.this, "");
        RetrofitManager.mRetrofitService.getRemote().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    if (response.headers().get("Switch").equals("ON")) {
                        service_switch.setCheckedNoEvent(true);
                    } else {
                        service_switch.setCheckedNoEvent(false);
                    }
                }
                ZloadUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ZloadUtils.dismissDialog();
            }
        });
    }

    @OnClick({R.id.rl_add, R.id.rl_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_add:
                // Menu index 0 is manual entry, and any other index starts the scanner.
                BottomMenu.show(this, new String[]{getResources().getString(R.string.manual), getResources().getString(R
                        .string.scan)}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 0) {
                            InputDialog.show(RemoteActivity.this, getResources().getString(R.string.manual), getResources().getString(R
                                    .string.uid), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel)).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                    // Only input of exactly 20 characters is stored; anything else
                                    // is ignored without a message.
                                    if (inputStr.length() == 20) {
                                        Uid uid = new Uid(inputStr);
                                        mLists = LitePal.findAll(Uid.class);
                                        // The duplicate check uses List.contains and so depends on
                                        // how Uid defines equals; a UID already in the list is not
                                        // saved again.
                                        if (!mLists.contains(uid)) {
                                            uid.save();
                                            onData();
                                        }
                                    }
                                    return false;
                                }
                            });
                        } else {
                            ScanPermission();
                        }
                    }
                });
                break;
            //设备码
            case R.id.rl_device:
                // When ConstantPool.UID is non-empty, shows this box's own UID as text and as a
                // 400 by 400 QR code with the launcher icon as its logo.
                if (ConstantPool.UID != null && !"".equals(ConstantPool.UID)) {
                    CustomDialog.show(this, R.layout.dialog_remote_code, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView tv_code = v.findViewById(R.id.tv_code);
                            tv_code.setText(ConstantPool.UID);
                            ImageView img_code = v.findViewById(R.id.img_code);
                            Bitmap bitmap = QRCodeUtils.getBitmapFromBitmapDrawable(RemoteActivity
                                    .this, "ic_launcher.png");
                            Bitmap mBitmap = CodeUtils.createImage(ConstantPool.UID, 400, 400, bitmap);
                            img_code.setImageBitmap(mBitmap);
                            // Tapping the UID text copies it to the clipboard and closes the
                            // dialog.
                            tv_code.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(ConstantPool.UID);
                                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.copied));
                                    dialog.doDismiss();
                                }
                            });
                        }
                    });
                }
                break;
        }

    }

    /**
     * Session info changes are ignored, and 0 is returned.
     */
    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {
        return 0;
    }

    /**
     * Tunnel status changes are not handled here.
     */
    @Override
    public void onTunnelStatusChanged(int nErrCode, int nSID) {

    }

    /**
     * With RC_CAMERA_AND_LOCATION, EasyPermissions calls this method again after
     * the camera permission is granted.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    private void ScanPermission() {
        // Only the camera permission is needed to open the scanner.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_permission),
                    RC_CAMERA_AND_LOCATION, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE && data != null) {
            // The scan result arrives as intent extras.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    // A successful scan is stored only if it is exactly 20 characters long, with
                    // the same duplicate check as manual entry.
                    if (result.length() == 20) {
                        Uid uid = new Uid(result);
                        mLists = LitePal.findAll(Uid.class);
                        if (!mLists.contains(uid)) {
                            uid.save();
                            onData();
                        }
                    }
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    // A failed decode shows a long toast; any other result type is ignored.
                    Toast.makeText(this, getResources().getString(R.string.failed_code), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions run the annotated ScanPermission again once
        // the user grants the camera.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, RemoteActivity.this);
    }
}
