/*
 * Holds app-wide static state: storage paths under external storage, WebDAV urls built from
 * RetrofitManager.url, device settings strings and firmware versions. The reset method clears most
 * of the settings.
 */
package com.quarirex.box.event;

import android.os.Environment;

import com.quarirex.box.service.RetrofitManager;

import java.io.File;
import java.util.List;

/**
 * 类说明： 常量池,保存通用常量
 */
public class ConstantPool {


    /**
     * These are computed once, when the class loads, so later changes to the storage directory are
     * not picked up.
     */
    public static String ssk_box = Environment.getExternalStorageDirectory().getPath() + "/ssk_box/";
    public static String cache = Environment.getExternalStorageDirectory().getPath() + "/ssk_box/cache/";

    public static File Phone_photo;
    public static davFileBean dav_Phone;



    public static File PhoneAll_photo;


    public static List<davFileBean> dav_PhoneAll;

    /**
     * RetrofitManager.url is read on every call, so a changed url takes effect without reloading
     * this class.
     */
    public static String getUrl(){
        return   RetrofitManager.url+"/webdav";
    }

    public static String getUrl_thumbnail(){
        // The trailing slash lets a file name be appended directly.
        return  RetrofitManager.url+"/webdav/sda1/.SYSDIR/jpeg/";
    }

   public static  boolean  isPhotoChanged=false;


    public static  String SSID="";
    public static  String UID="";
    public static  String MANAGE_PWD="";
    public static  String save_ps="";
    public static  String FIRSTUSE="";
    public static  String SAMBASTATUS="";
    public static  String WAN_IP="";

    public static  String UP_SSID="";

    public static  String RESTART_TIME="";

    /**
     * Empties most settings strings, but SAMBASTATUS and UP_SSID keep their values. The firmware
     * versions end up as empty strings rather than null.
     */
    public  static void reset(){
        SSID="";
        UID="";
        MANAGE_PWD="";
        save_ps="";
        FIRSTUSE="";
        WAN_IP="";
        RESTART_TIME="";
        Cur_Firmware_Ver="";
        New_Firmware_Ver="";
    }

    /**
     * These stay null until reset or another assignment sets them.
     */
    public  static String    Cur_Firmware_Ver;
    public  static String    New_Firmware_Ver;

    public static int m_nMapIndex=-1;
    public static int nStart=-1;
    public static boolean  isSuccessful=false;
    public static String   Successful_uid="";


}
