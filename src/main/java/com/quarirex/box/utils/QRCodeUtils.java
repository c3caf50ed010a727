package com.quarirex.box.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

/**
 * The picture drawn in the middle of a QR code.
 */
public class QRCodeUtils {

    /**
     * The bitmap of the app's mipmap named like the file name given, extension dropped, such as
     * "ic_launcher.png".
     */
    public static Bitmap getBitmapFromBitmapDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name.substring(0, name.lastIndexOf('.')), "mipmap", context.getPackageName());
        return ((BitmapDrawable) ContextCompat.getDrawable(context, id)).getBitmap();
    }
}
