package com.quarirex.box.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.quarirex.box.R;

/**
 * The picture drawn in the middle of a QR code.
 */
public class QRCodeUtils {

    /**
     * The bitmap of the app's mipmap or drawable named like the file name given (extension
     * dropped), such as "ic_launcher.png"; the launcher icon when there is no such resource.
     * Null when the resource is not a bitmap.
     */
    public static Bitmap getBitmapFromBitmapDrawable(Context context, String name) {
        int id = 0;
        if (name != null) {
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            id = context.getResources().getIdentifier(base, "mipmap", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(base, "drawable", context.getPackageName());
            }
        }
        if (id == 0) {
            id = R.mipmap.ic_launcher;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
