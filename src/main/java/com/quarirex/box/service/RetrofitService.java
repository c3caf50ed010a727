/*
 * Declares the HTTP calls the app makes to the storage box, each a Retrofit POST that returns the
 * raw ResponseBody so callers parse the reply themselves. Arguments travel as request headers,
 * except delete, copy and move, which send a RequestBody, and getDevInfo(url), which sets the
 * address. Each method only builds a Call; the caller must enqueue or execute it, and the base URL
 * comes from the Retrofit instance that creates the implementation.
 */
package com.quarirex.box.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * getDevInfo() is the only fixed path without a leading slash, so Retrofit resolves it against the
 * base URL's path; the other paths are resolved from the host root.
 */
public interface RetrofitService {
    // 获取设备信息
    @POST("INITINFOGET")
    Call<ResponseBody> getDevInfo();

    // 获取存储文件
    @POST("/GET_FILE_LIST")
    Call<ResponseBody> getFileList(@Header("path") String path);

    // 获取存储文件所有视频
    @POST("/GET_FLAGS_VIDEO")
    Call<ResponseBody> getVideoList();

    // 获取存储文件所有音频
    @POST("/GET_FLAGS_MUSIC")
    Call<ResponseBody> getMusicList();

    // 获取存储文件所有文档
    @POST("/GET_FLAGS_DOC")
    Call<ResponseBody> getDocList();

    // 获取WiFi SSID
    @POST("/SSIDSCAN")
    Call<ResponseBody> getSSID_list();

    // 获取存储文件所有照片
    @POST("/GET_FLAGS_PHOTO")
    Call<ResponseBody> getPhotoList();

    // 搜索文件
    @POST("/GET_SDA_FILE")
    Call<ResponseBody> searchFile(@Header("num") String num);

    // 获取复制状态
    @POST("/GET_COPY_MOVE_LIST")
    Call<ResponseBody> getCopy();

    // 创建文件夹
    @POST("/DIR_CREATE")
    Call<ResponseBody> createFile(@Header("dir") String dir);

    // 对文件进行重命名
    @POST("/DIRRENAME")
    Call<ResponseBody> renameFile(@Header("oldname") String oldname, @Header("newname") String newname);

    // 删除文件
    @POST("/UPLOAD_DEL_LIST")
    Call<ResponseBody> DeleteFile(@Body RequestBody body);

    //设置计划重启时间
    @POST("/SET_RESTART_TIME")
    Call<ResponseBody> setTime(@Header("retime") String time);

    //获取计划重启时间
    @POST("/GET_RESTART_TIME")
    Call<ResponseBody> getTime();

    //重启BOX
    @POST("/SYS_RESTART ")
    Call<ResponseBody> dav_reboot();

    //安全移除USB设备
    @POST("/SAFERMDIV ")
    Call<ResponseBody> dav_close();

    //SMB功能外网
    @POST("/SMBWANSTATESET")
    Call<ResponseBody> setSmbWan(@Header("Switch") String Switch);

    //获取远程功能状态
    @POST("/RMTFUNCGET")
    Call<ResponseBody> getRemote();

    //设置远程功能开关
    @POST("/RMTFUNCSET")
    Call<ResponseBody> setRemote(@Header("Switch") String Switch);

    //设置Wi-Fi名称
    @POST("/SETSSIDINFO")
    Call<ResponseBody> set_Wifi_name(@Header("SSID") String SSID);

    //设置Wi-Fi密码
    @POST("/SET_WIFI_PWD")
    Call<ResponseBody> set_Wifi_pwd(@Header("pwd") String pwd);

    //连接Wi-Fi
    @POST("/SSIDCONN")
    Call<ResponseBody> ssid_conn(@Header("SSID-Conn") String SSID, @Header("PassWD") String PWD);

    @POST
    Call<ResponseBody> getDevInfo(@Url String url);

    // 复制文件
    @POST("/UPLOAD_COPY_LIST")
    Call<ResponseBody> CopyFile(@Body RequestBody mRequestBody);

    // 移动文件
    @POST("/UPLOAD_MOVE_LIST")
    Call<ResponseBody> MoveFile(@Body RequestBody mRequestBody);
}
