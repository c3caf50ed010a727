/*
 * Static string helpers for UTF-8 URL encoding and decoding, a check of the device locale
 * language, and a Wi-Fi name format test. The encode and decode helpers return an empty string for
 * null input or when the call fails.
 */
package com.quarirex.box.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * url编码解码工具类
 */

public class UrlUtil {

    private static final String ENCODE = "UTF-8";

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Uses endsWith rather than equals, so any language code ending in "zh" is accepted,
        // including plain "zh".
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    //解码
    public static String getURLDecoderString(String str) {
        // Starts empty so a failed decode yields "" rather than null.
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLDecoder.decode(str, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, any exception from decode is discarded as well,
            // such as IllegalArgumentException on a bad % escape, and "" is returned.
            return result;
        }
    }

    //返回结果是否是一条正确的 Wifi 名称
      public static boolean IsTrueWifi(String Wifi_name) {
        boolean IsTrue = false;
        try {
            // Takes the second hyphen-separated segment: "Box-1A2b3C" gives "1A2b3C", six hex
            // characters, so the result is true. "Box-12345G" fails at G, and "Box-1234567" fails
            // on length 7.
            if (Wifi_name.contains("-")) {
                // A name like "Box-" splits to one element, so index 1 throws; that exception, and
                // the NullPointerException from a null name, are caught and give false.
                String Wifi_Suffix = Wifi_name.split("-")[1];
                if (Wifi_Suffix != null && Wifi_Suffix.length() == 6) {
                    for (int i = 0; i < Wifi_Suffix.length(); i++) {
                        char temp = Wifi_Suffix.charAt(i);
                        if (("" + temp).equals("0") || ("" + temp).equals("1") || ("" + temp).equals("2") || ("" + temp).equals("3") ||
                                ("" + temp).equals("4") || ("" + temp).equals("5") || ("" + temp).equals("6") || ("" + temp).equals("7") ||
                                ("" + temp).equals("8") || ("" + temp).equals("9") || ("" + temp).equals("A") || ("" + temp).equals("B") ||
                                ("" + temp).equals("C") || ("" + temp).equals("D") || ("" + temp).equals("E") || ("" + temp).equals("F") ||
                                ("" + temp).equals("a") || ("" + temp).equals("b") || ("" + temp).equals("c") || ("" + temp).equals("d") ||
                                ("" + temp).equals("e") || ("" + temp).equals("f")) {

                        } else {
                            return IsTrue;
                        }
                    }
                    // Reached only after every one of the six characters passed the hex check.
                    IsTrue = true;
                }
            }
        } catch (Exception e) {
        }

        return IsTrue;

    }

    //编码
    public static String getURLEncoderString(String str) {
        // Same pattern as decoding: null gives "", and the return in finally yields "" if encode
        // throws.
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLEncoder.encode(str, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }
}
