/*
 * Device management screen that reads a device's state and changes its settings through
 * RetrofitManager.mRetrofitService. onCreate binds the views and calls onData, which wires
 * pull-to-refresh and the sharing switch and then runs getData. getData copies the device's reply
 * headers into static ConstantPool fields, and updateData, updateTime and updateNet render those
 * fields. Row taps open validated dialogs that send one request each, usually behind a ZloadUtils
 * loading dialog. A request counts as successful only on HTTP 200 with a "Status" header of "ok"
 * or "Success". setplan and setWifips also read the shared ConstantPool values that were cached by
 * the last fetch.
 */
package com.quarirex.box.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quarirex.box.R;
import com.quarirex.box.adapter.TimeAdapter;
import com.quarirex.box.adapter.WifiAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.WifiBean;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.ToastUtils;
import com.quarirex.box.utils.ZloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagementActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_wifi)
    TextView tv_wifi;
    /**
     * Reflects the SAMBASTATUS value from the last fetch; a user toggle sends setSmbWan and the
     * reply decides where it stays.
     */
    @BindView(R.id.sabae_switch)
    SwitchButton sabae_switch;
    @BindView(R.id.tv_versions)
    TextView tv_versions;
    @BindView(R.id.tv_time)
    TextView tv_time;
    /**
     * Shows the upstream link as filled by updateNet: wired, the joined hotspot's name, or no
     * connection.
     */
    @BindView(R.id.tv_atate)
    TextView tv_atate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onData wires the listeners first and then starts the first load itself, so the screen
        // fills without the user having to pull.
        onData();
    }
    private void onData() {
        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);//设置主题颜色
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setDisableContentWhenRefresh(false);//刷新时是否禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(false);//加载时是否禁止列表的操作
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        // Only pull-to-refresh is used; each pull reloads the whole device record through getData,
        // so load-more stays off.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getData ends the refresh animation in both of its callbacks, so a pull that
                // fails still stops spinning.
                getData();
            }
        });
        // The switch has already flipped when this runs. The callbacks set its final state with
        // setCheckedNoEvent, so a correction does not fire this listener again or send a second
        // request.
        sabae_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This loading dialog is dismissed in every branch of both callbacks below.
                ZloadUtils.showDialog(ManagementActivity.this,"");
                if(isChecked){
                    // On a confirmed reply the switch stays on; any other status, a non-200 code
                    // or a network failure puts it back to off, its state before the tap.
                    RetrofitManager.mRetrofitService.setSmbWan("On").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if(response.code()==200){
                                String str = response.headers().get("Status");
                                if(str.equals("ok")||str.equals("Success")){
                                    sabae_switch.setCheckedNoEvent(true);
                                }else{
                                   sabae_switch.setCheckedNoEvent(false);
                                }
                            }else{
                                sabae_switch.setCheckedNoEvent(false);
                            }
                            ZloadUtils.dismissDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            sabae_switch.setCheckedNoEvent(false);
                            ZloadUtils.dismissDialog();
                        }
                    });
                }else{
                    // This mirrors the On branch: a confirmed reply leaves the switch off, and any
                    // other outcome restores it to on.
                    RetrofitManager.mRetrofitService.setSmbWan("Off").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if(response.code()==200){
                                String str = response.headers().get("Status");
                                if(str.equals("ok")||str.equals("Success")){
                                    sabae_switch.setCheckedNoEvent(false);
                                }else{
                                    sabae_switch.setCheckedNoEvent(true);
                                }
                            }else{
                                sabae_switch.setCheckedNoEvent(true);
                            }
                            ZloadUtils.dismissDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            sabae_switch.setCheckedNoEvent(true);
                            ZloadUtils.dismissDialog();
                        }
                    });
                }

            }
        });
        getData();
    }
    /**
     * Called only from getData after a 200 reply, so it always renders freshly fetched
     * ConstantPool values.
     */
    private void updateData(){

        tv_wifi.setText(ConstantPool.SSID);
        tv_versions.setText(ConstantPool.Cur_Firmware_Ver);
        tv_versions.setText(ConstantPool.Cur_Firmware_Ver);
        // Only the exact value "On" counts as enabled; any other value, or none, shows the switch off.
        if("On".equals(ConstantPool.SAMBASTATUS)){
            sabae_switch.setCheckedNoEvent(true);
        }else{
            sabae_switch.setCheckedNoEvent(false);
        }
        updateNet();
        updateTime();
    }
    /**
     * RESTART_TIME holds an hour as text, and null, empty or "-1" all mean no daily restart. For
     * example, "3" yields the everyday string, "3" and the dot string joined by spaces.
     */
    private void updateTime(){
        if(ConstantPool.RESTART_TIME!=null&&!ConstantPool.RESTART_TIME.equals("")&&!ConstantPool.RESTART_TIME.equals("-1")){
            tv_time.setText(getResources().getString(R.string.everyday)+" "+ConstantPool.RESTART_TIME+" "+getResources().getString(R.string.dot));
        }else {
            tv_time.setText(getResources().getString(R.string.notset));
        }
    }
    /**
     * A non-empty WAN_IP takes priority, so the device reads as wired even when UP_SSID is also
     * set; the hotspot name shows only without a WAN address.
     */
    private void updateNet(){
        if(ConstantPool.WAN_IP!=null&&!ConstantPool.WAN_IP.equals("")){
            tv_atate.setText(getResources().getString(R.string.wired_connection));
        }else if(ConstantPool.UP_SSID!=null&&!ConstantPool.UP_SSID.equals("")) {
            tv_atate.setText(ConstantPool.UP_SSID);
        }else{
            tv_atate.setText(getResources().getString(R.string.no_connection));
        }

    }
    @OnClick({R.id.rl_net, R.id.rl_setps, R.id.rl_restart, R.id.rl_setwifi,R.id.rl_plan, 2131231010})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_net:
                // The hotspot list is offered only when no WAN address is known; with a wired
                // uplink this tap does nothing.
                if(ConstantPool.WAN_IP==null||ConstantPool.WAN_IP.equals("")){ //WAN口已联网，禁止使用
                    showWiFiList();
                }
                break;
            case R.id.rl_setps:
                setWifips();
                break;
            case R.id.rl_restart:
                restart();
                break;
            case R.id.rl_setwifi:
                setWifi_name();
                break;
            case R.id.rl_plan:
                setplan();
                break;
        }
    }
    /**
     * The reboot request goes out only from the confirmation dialog's OK callback; cancelling
     * sends nothing.
     */
    private void restart(){//DAV_REBOOT
        MessageDialog.show(this, getResources().getString(R.string.reset),getResources().getString(R.string.whether), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                RetrofitManager.mRetrofitService.dav_reboot().enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.code()==200){
                            String str = response.headers().get("Status");
                            if(str.equals("ok")||str.equals("Success")){
                                sabae_switch.setCheckedNoEvent(false);
                                MessageDialog.show(ManagementActivity.this, getResources().getString(R.string.reset), getResources().getString(R.string.to_restart), getResources().getString(R.string.ok));
                            }else{
                                Toast.makeText(ManagementActivity.this,getResources().getString(R.string.restart_failure),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(ManagementActivity.this,getResources().getString(R.string.restart_failure),Toast.LENGTH_SHORT).show();
                        }
                        ZloadUtils.dismissDialog();

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(ManagementActivity.this,getResources().getString(R.string.restart_failure),Toast.LENGTH_SHORT).show();
                        ZloadUtils.dismissDialog();
                    }
                });
                // In these dialog listeners, returning false lets the dialog close and returning
                // true keeps it open. The input dialogs below rely on this to stay open on invalid
                // input.
                return false;
            }
        });
    }
    //修改WIFI名称
    private void setWifi_name(){
        // The field is prefilled with the name currently shown, so an unedited OK can be detected
        // and skipped below.
        InputDialog.show(ManagementActivity.this, getResources().getString(R.string.wifi_name), getResources().getString(R.string.marked), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel))
                .setInputText(tv_wifi.getText().toString()).setHintText(getResources().getString(R.string.put_wifi)).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                // Empty input or input containing a space falls through to return true, which
                // keeps the dialog open.
                if (inputStr.isEmpty()||inputStr.contains(" ")){
                }else{
                    // The pattern is anchored at both ends, so find() accepts only a full match of
                    // ASCII letters, digits and underscores. For example, "Home_5G" passes and
                    // "Home-5G" shows the src message.
                    String reg = "^[0-9a-zA-Z_]+$"; //验证名称能否通过正则
                    Pattern p = Pattern.compile(reg);
                    Matcher m = p.matcher(inputStr);
                    //不通过提示消息
                    if (!m.find()) {
                        //支持0-9a-zA-Z_
                        ToastUtils.showShort(ManagementActivity.this,getResources().getString(R.string.src));
                    } else {
                        // An unchanged name closes the dialog without sending a request.
                        if(inputStr.equals(tv_wifi.getText().toString())){
                            //与当前名称相同，不做修改
                            return false;
                        }else{
                            setWifi_name(inputStr);
                            return false;
                        }
                    }
                }
                // Reached only for input that was refused, which keeps the dialog open for
                // correction.
                return true;
            }
        });

    }

    /**
     * 设置无线网络名称
     * @param wifi_name
     */
    private void setWifi_name(String wifi_name){
        ZloadUtils.showDialog(ManagementActivity.this,"");
        // The name is URL-encoded through DavFileUtils before it becomes a request parameter. A
        // confirmed reply shows the restart notice, and any other outcome shows the failure toast.
        RetrofitManager.mRetrofitService.set_Wifi_name(DavFileUtils.getURLEncoderString(wifi_name)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code()==200){
                    String str = response.headers().get("Status");
                    if(str.equals("ok")||str.equals("Success")){
                        MessageDialog.show(ManagementActivity.this, getResources().getString(R.string.wifi_name), getResources().getString(R.string.device_restarting), getResources().getString(R.string.ok));
                    }else{
                        Toast.makeText(ManagementActivity.this,getResources().getString(R.string.wifi_failed),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ManagementActivity.this,getResources().getString(R.string.wifi_failed),Toast.LENGTH_SHORT).show();
                }
                ZloadUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ManagementActivity.this,getResources().getString(R.string.wifi_failed),Toast.LENGTH_SHORT).show();
                ZloadUtils.dismissDialog();
            }
        });
    }

    /**
     * 设置无线网络密码
     */

    public void setWifips(){

        // Unlike the name dialog, this field starts empty. The password must be exactly 8
        // characters from the same letter, digit and underscore set: "abcd_123" passes, while
        // "abc123" (6 characters) shows the format hint and the dialog stays open.
        InputDialog.show(ManagementActivity.this, getResources().getString(R.string.wifi_ps), getResources().getString(R.string.name_restart), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel)).setHintText(getResources().getString(R.string.format)).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                if (inputStr.isEmpty() || inputStr.contains(" ")) {
                    ToastUtils.showShort(ManagementActivity.this, getResources().getString(R.string.format));
                } else {
                    String reg = "^[0-9a-zA-Z_]+$"; //验证密码能否通过正则
                    Pattern p = Pattern.compile(reg);
                    Matcher m = p.matcher(inputStr);
                    //不通过提示消息
                    if (!m.find()) {
                        //支持0-9a-zA-Z_
                        ToastUtils.showShort(ManagementActivity.this, getResources().getString(R.string.format));
                    } else {
                        if (inputStr.length() == 8) {
                            // MANAGE_PWD was cached by the last getData, so entering the same
                            // password closes the dialog without a request.
                            if (inputStr.equals(ConstantPool.MANAGE_PWD)) {
                                //与当前密码相同，不做修改
                                return false;
                            } else {
                                setWifi_ps(inputStr);
                                return false;
                            }
                        } else {
                            //密码须为8位
                            ToastUtils.showShort(ManagementActivity.this, getResources().getString(R.string.format));
                        }

                    }
                }
                return true;
            }
        });

    }

    private void setWifi_ps(String wifi_ps){
        ZloadUtils.showDialog(ManagementActivity.this,"");
        // The password is URL-encoded like the name, and the reply is handled the same way as in
        // setWifi_name, using the password messages.
        RetrofitManager.mRetrofitService.set_Wifi_pwd(DavFileUtils.getURLEncoderString(wifi_ps)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code()==200){
                    String str = response.headers().get("Status");
                    if(str.equals("ok")||str.equals("Success")){
                        MessageDialog.show(ManagementActivity.this, getResources().getString(R.string.wifi_ps), getResources().getString(R.string.ps_restart), getResources().getString(R.string.ok));
                    }else{
                        Toast.makeText(ManagementActivity.this,getResources().getString(R.string.ps_failed),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ManagementActivity.this,getResources().getString(R.string.ps_failed),Toast.LENGTH_SHORT).show();
                }
                ZloadUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ManagementActivity.this,getResources().getString(R.string.ps_failed),Toast.LENGTH_SHORT).show();
                ZloadUtils.dismissDialog();
            }
        });
    }

    /**
     * 查询WIFI热点信息
     */
    private void showWiFiList() {
        ZloadUtils.showDialog(ManagementActivity.this,"");
        // The expected body is URL-encoded JSON with a "list" array. Each entry in it carries
        // ssid, signal and auth as strings.
        RetrofitManager.mRetrofitService.getSSID_list().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading dialog is closed whatever the reply, before parsing, so a refused
                // scan or a parse error still leaves the screen usable; the catch closes it again.
                ZloadUtils.dismissDialog();
                if(response.code()==200){
                    try {
                        // The body is URL-decoded before it is parsed, because the reply arrives
                        // encoded.
                        String responseString = DavFileUtils.getURLDecoderString(response.body().string());
                        XLog.tag("JSONObject").i(responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        final JSONArray wifis = jsonObject.getJSONArray("list");
                        // Declared final because the menu listener below reads it to map a tapped
                        // index back to its WifiBean.
                        final List<WifiBean> list=new ArrayList<WifiBean>();
                        for (int j = 0 ; j < wifis.length() ; j++)
                        {
                            //解析出热点信息的JSON,存入热点列表中
                            JSONObject objWifi = new JSONObject(wifis.get(j).toString());
                            String ssid=objWifi.getString("ssid");
                            // signal and auth are parsed from strings. A non-numeric value throws
                            // into the catch below, so no menu is shown for that reply.
                            int signal=Integer.parseInt(objWifi.getString("signal"));
                            int auth=Integer.parseInt(objWifi.getString("auth"));
                            WifiBean wifiBean=new WifiBean(ssid,signal,auth);
                            list.add(wifiBean);
                        }
                        // The adapter shows the same list the listener indexes into, so a tapped
                        // position always maps to its WifiBean.
                        WifiAdapter adapter=new WifiAdapter(ManagementActivity.this,list);
                        BottomMenu.show(ManagementActivity.this,adapter, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                // An auth value of 1 asks for a password first; any other value
                                // connects at once with an empty password.
                                if(list.get(index).getAuth()==1){
                                    //需要输入密码
                                    InputDialog.show(ManagementActivity.this, getResources().getString(R.string.con_wifi), list.get(index).getSsid(),  getResources().getString(R.string.confirm),  getResources().getString(R.string.cancel)).setHintText(getResources().getString(R.string.input_ps)).setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            // Empty or space-containing input shows the hint toast
                                            // and keeps the dialog open.
                                            if (inputStr.isEmpty()||inputStr.contains(" ")){
                                                ToastUtils.showShort(ManagementActivity.this,getResources().getString(R.string.input_ps));
                                            }else{
                                                String reg = "^[0-9a-zA-Z_]+$"; //验证密码能否通过正则
                                                Pattern p = Pattern.compile(reg);
                                                Matcher m = p.matcher(inputStr);
                                                // Input that fails the pattern also keeps the dialog
                                                // open, but without a message; only a full match
                                                // sends the connect request.
                                                if (!m.find()) {
                                                    //支持0-9a-zA-Z_
                                                } else {
                                                    setConnect(list.get(index).getSsid(),inputStr);
                                                    return false;
                                                }
                                            }
                                            return true;
                                        }
                                    });
                                }else{
                                    //无需密码
                                    setConnect(list.get(index).getSsid(),"");
                                }

                            }
                        }).setTitle( getResources().getString(R.string.select_wifi));
                    } catch (Exception e) {
                        ZloadUtils.dismissDialog();
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ZloadUtils.dismissDialog();
            }
        });
    }

    /**
     * 选择要重启的时间
     */
    private void  setplan(){
        // Builds the hour labels "0" to "23" in order, so each label equals its own index.
        final List<String> list = new ArrayList<>();

        for (int i = 0; i <=23; i++) {
            list.add(i+"");
        }
        TimeAdapter adapter=new TimeAdapter(ManagementActivity.this,list);
        BottomMenu.show(ManagementActivity.this,adapter,new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The loading dialog opened here is dismissed in both callbacks of whichever
                // request is sent.
                ZloadUtils.showDialog(ManagementActivity.this,"");
                // Tapping the hour that is already set clears the plan by sending "-1". For
                // example, with RESTART_TIME "5", tapping "5" clears it and tapping "6" sends "6".
                if(text.equals(ConstantPool.RESTART_TIME)){
                    RetrofitManager.mRetrofitService.setTime("-1").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if(response.code()==200){
                                XLog.tag("Status").i(response.headers().get("Status")+":"+"-1");
                                String str = response.headers().get("Status");
                                // Only a confirmed reply clears the plan; the loading dialog is
                                // dismissed whatever the reply.
                                if(str.equals("ok")||str.equals("Success")){
                                    // The cached value changes only on a confirmed reply, and
                                    // updateTime then redraws the row without a fresh getData.
                                    ConstantPool.RESTART_TIME="-1";
                                    updateTime();
                                }
                            }
                            ZloadUtils.dismissDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ZloadUtils.dismissDialog();
                        }
                    });
                }else{
                    // index is sent as the hour, which matches the tapped label because the list
                    // was built in order.
                    RetrofitManager.mRetrofitService.setTime(""+index).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if(response.code()==200){
                                XLog.tag("Status").i(response.headers().get("Status")+":"+index);
                                String str = response.headers().get("Status");
                                if(str.equals("ok")||str.equals("Success")){
                                    // Keeping the cache in step means that tapping this same hour
                                    // again takes the clearing branch above.
                                    ConstantPool.RESTART_TIME=index+"";
                                    updateTime();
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

            }
        }).setTitle( getResources().getString(R.string.select_plan));
    }

    /**
     * ADSL+无线网络连接
     * @param wifi_name
     * @param wifi_ps
     */
    private void setConnect(String wifi_name,String wifi_ps){
        ZloadUtils.showDialog(ManagementActivity.this,"");
        // Both values are URL-encoded. For open hotspots the password is the empty string passed
        // by showWiFiList.
        RetrofitManager.mRetrofitService.ssid_conn(DavFileUtils.getURLEncoderString(wifi_name),DavFileUtils.getURLEncoderString(wifi_ps)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code()==200){
                    String str = response.headers().get("Status");
                    if(str.equals("ok")||str.equals("Success")){
                        // A confirmed reply shows the connection notice, and any other outcome
                        // shows the routing failure toast.
                        MessageDialog.show(ManagementActivity.this, getResources().getString(R.string.adsl), getResources().getString(R.string.words) , getResources().getString(R.string.ok));
                    }else{
                        Toast.makeText(ManagementActivity.this,getResources().getString(R.string.routing_failure),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ManagementActivity.this,getResources().getString(R.string.routing_failure),Toast.LENGTH_SHORT).show();
                }
                ZloadUtils.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ZloadUtils.dismissDialog();
                Toast.makeText(ManagementActivity.this,getResources().getString(R.string.routing_failure),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Device state arrives entirely in response headers; the body is not read.
     */
    public void getData(){

        RetrofitManager.mRetrofitService.getDevInfo().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The catch keeps an exception from header reading or updateData from skipping
                // finishRefresh below.
                try {
                    // Any header missing comes back null; updateData() reads a null field as empty.
                    if(response.code()==200){
                        Headers headers = response.headers();
                        ConstantPool.SSID=headers.get("SSID");
                        // setWifips compares new input against this cached value to skip an
                        // unchanged password.
                        ConstantPool.MANAGE_PWD=headers.get("MANAGEPWD");
                        ConstantPool.FIRSTUSE=headers.get("FIRSTUSE");
                        ConstantPool.SAMBASTATUS=headers.get("SAMBASTATUS");
                        ConstantPool.WAN_IP=headers.get("WANIP");
                        ConstantPool.UP_SSID=headers.get("UP_SSID");
                        // The lower-case "retime" header feeds both updateTime and setplan's check
                        // for the hour already set.
                        ConstantPool.RESTART_TIME=headers.get("retime");
                        ConstantPool.Cur_Firmware_Ver=headers.get("CurFirmwareVer");
                        ConstantPool.New_Firmware_Ver=headers.get("NewFirmwareVer");
                        updateData();
                    }
                } catch (Exception e) {
                }
                // The refresh is ended whatever the reply; a non-200 reply keeps the values shown.
                refreshLayout.finishRefresh();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also ends the refresh, leaving the previously shown values in
                // place.
                refreshLayout.finishRefresh();
            }
        });

    }

}
