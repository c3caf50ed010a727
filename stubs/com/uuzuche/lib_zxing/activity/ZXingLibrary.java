// Stand-in for the QR library com.uuzuche.lib_zxing, which no package registry serves: only the
// members this app calls. Its encoding and decoding are handed on to zxing core (com.google.zxing).
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    /**
     * The library measures the screen here for its camera preview; the stand-in has no camera
     * preview (see CaptureActivity), so there is nothing to measure.
     */
    public static void initDisplayOpinion(Context context) {
    }
}
