/*
 * Lets the user drag a screen away from its left edge. A touch that goes down within 24dp of the
 * left edge can start a drag. The drag starts once the finger has moved right by more than the
 * touch slop. The interception path also needs that move to be more horizontal than vertical.
 * onInterceptTouchEvent and onTouchEvent share downX, downY, fromEdge and dragging, and tracker is
 * non-null only during a drag. When the finger lifts, settle slides the first child off to the
 * right and finishes the activity, or slides it back to 0.
 */
package com.zaldelor.snake;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zaldelor.snake.util.ActivityInstance;
import com.zaldelor.snake.util.Logger;

/**
 * Holds an activity's content and moves it sideways while the user drags from the left edge.
 */
class DragToCloseLayout extends FrameLayout {

    private final ActivityInstance instance;
    /**
     * Width of the edge zone in pixels, for example 48px at density 2.
     */
    private final int edge;
    private final int touchSlop;
    /**
     * Eight times the system's minimum fling speed in pixels per second. For example, a minimum of
     * 50 gives 400.
     */
    private final int minFling;
    private float downX;
    private float downY;
    private boolean fromEdge;
    private boolean dragging;
    private VelocityTracker tracker;

    DragToCloseLayout(ActivityInstance instance) {
        super(instance.activity);
        this.instance = instance;
        float density = getResources().getDisplayMetrics().density;
        edge = (int) (24 * density);
        ViewConfiguration configuration = ViewConfiguration.get(instance.activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    private View content() {
        // If there is no child, the layout moves itself.
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                fromEdge = downX <= edge;
                // Each new gesture clears any drag left from the last one.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example: slop 16, dx 30, dy 10 starts a drag. dx 30 with dy 40 does not, and
                // neither does any move to the left.
                if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag(ev);
                }
                break;
            default:
                // Up, cancel and pointer events end the gesture's chance to become a drag.
                fromEdge = false;
                break;
        }
        // Returning true takes the gesture from the children, which then get a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // An edge touch that no child takes still arrives here and may turn into a drag.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Claiming only edge downs means later moves reach this method only for touches
                // that could still become drags.
                return fromEdge;
            }
            // This path has no check on vertical movement, unlike the one in
            // onInterceptTouchEvent.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge && ev.getX() - downX > touchSlop) {
                startDrag(ev);
            }
            return dragging;
        }
        tracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped at 0, so the content never moves left of where it rests.
                content().setTranslationX(Math.max(0, ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 makes the velocity come out in pixels per second.
                tracker.computeCurrentVelocity(1000);
                float velocity = tracker.getXVelocity();
                tracker.recycle();
                tracker = null;
                dragging = false;
                fromEdge = false;
                // A cancel always springs back. On a screen 1080px wide, an up event closes the
                // screen past 360px, or on a fast enough rightward fling.
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (content().getTranslationX() > getWidth() / 3f || velocity > minFling);
                settle(close);
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        tracker = VelocityTracker.obtain();
        tracker.addMovement(ev);
        // Ancestors may not take over the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (instance.isTranslucent) {
            // Lets the screen below show through while this one moves.
            instance.activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Logger.d("drag started");
    }

    private void settle(final boolean close) {
        // Closing moves the content by the full width, which is just off screen, over 200ms.
        content().animate().translationX(close ? getWidth() : 0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is removed so later animations of this view do not run this
                        // callback again.
                        content().animate().setListener(null);
                        if (close) {
                            Logger.d("closed by drag");
                            instance.activity.finish();
                            // No exit transition is used, since the content has already slid away.
                            instance.activity.overridePendingTransition(0, 0);
                        } else if (instance.isTranslucent && instance.originBackgroundResourceId != 0) {
                            instance.activity.getWindow().setBackgroundDrawableResource(instance.originBackgroundResourceId);
                        }
                    }
                });
    }
}
