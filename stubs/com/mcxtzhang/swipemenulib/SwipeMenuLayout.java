// Stand-in for the SwipeDelMenuLayout library (com.mcxtzhang.swipemenulib), which no package
// registry serves: only the members this app calls.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A list row whose first child is the content and whose other children are its menu buttons.
 * The stand-in does not slide: it lays them out side by side, the content taking the width the
 * buttons leave, so the buttons are always shown and reachable. It takes no XML attributes of
 * its own.
 */
public class SwipeMenuLayout extends LinearLayout {

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null && content.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.width = 0;
            params.weight = 1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Closes the menu at once; the stand-in's menu is never slid open, so nothing moves. */
    public void quickClose() {
    }
}
