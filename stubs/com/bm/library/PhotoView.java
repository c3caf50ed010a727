// Stand-in for the PhotoView library (com.bm.library), which no package registry serves: only
// the members this app calls. The app's committed com/bm/library/R.java is left as it is.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView the photo pagers load pictures into. enable() turns zooming on in the library;
 * the stand-in does not zoom, so the picture stays fitted and taps reach the click listener.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
    }
}
