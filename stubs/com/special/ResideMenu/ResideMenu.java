// Stand-in for the ResideMenu library (com.special.ResideMenu), which no package registry
// serves: only the members this app calls.
package com.special.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A side menu laid over the activity's window: a full-screen panel with the menu background and
 * a column of items on the left (or right), hidden until openMenu. Tapping the panel outside the
 * items closes it. The activity hands every touch to dispatchTouchEvent, which passes it on to
 * the screen (the panel on top while open) and opens the menu on a horizontal swipe from a side
 * whose swipe is not disabled.
 */
public class ResideMenu {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final Activity activity;
    private final FrameLayout panel;
    private final LinearLayout leftItems;
    private final LinearLayout rightItems;
    private boolean leftSwipeDisabled;
    private boolean rightSwipeDisabled;
    private float downX;
    private float downY;

    public ResideMenu(Activity activity) {
        this.activity = activity;
        panel = new FrameLayout(activity);
        panel.setVisibility(View.GONE);
        panel.setClickable(true);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        leftItems = column(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightItems = column(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private LinearLayout column(int gravity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        panel.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return column;
    }

    public void setBackground(int imageResource) {
        panel.setBackgroundResource(imageResource);
    }

    /** Lays the (hidden) menu over the activity's window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        (direction == DIRECTION_LEFT ? leftItems : rightItems).addView(menuItem);
    }

    public void setSwipeDirectionDisable(int direction) {
        if (direction == DIRECTION_LEFT) {
            leftSwipeDisabled = true;
        } else {
            rightSwipeDisabled = true;
        }
    }

    public void openMenu(int direction) {
        leftItems.setVisibility(direction == DIRECTION_LEFT ? View.VISIBLE : View.GONE);
        rightItems.setVisibility(direction == DIRECTION_RIGHT ? View.VISIBLE : View.GONE);
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
    }

    public void closeMenu() {
        panel.setVisibility(View.GONE);
    }

    /**
     * Passes a touch on to the screen, as Activity.dispatchTouchEvent would, after checking it
     * for a swipe that opens the menu.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                activity.onUserInteraction();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                boolean swipe = panel.getVisibility() != View.VISIBLE
                        && Math.abs(dx) > panel.getRootView().getWidth() / 4f && Math.abs(dx) > 2 * Math.abs(dy);
                if (swipe && dx > 0 && !leftSwipeDisabled && leftItems.getChildCount() > 0) {
                    openMenu(DIRECTION_LEFT);
                } else if (swipe && dx < 0 && !rightSwipeDisabled && rightItems.getChildCount() > 0) {
                    openMenu(DIRECTION_RIGHT);
                }
                break;
        }
        return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
    }
}
