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
 * a column of items on the left (the app's only side), hidden until openMenu. Tapping the panel
 * outside the items closes it. The activity hands every touch to dispatchTouchEvent, which passes
 * it on to the screen (the panel on top while open) and opens the menu on a swipe to the right.
 */
public class ResideMenu {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final Activity activity;
    private final FrameLayout panel;
    private final LinearLayout items;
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
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        items.setPadding(pad, pad, pad, pad);
        panel.addView(items, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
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
        items.addView(menuItem);
    }

    /** The app disables the right side's swipe, and there is no right-side menu to open. */
    public void setSwipeDirectionDisable(int direction) {
    }

    public void openMenu(int direction) {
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
                if (swipe && dx > 0) {
                    openMenu(DIRECTION_LEFT);
                }
                break;
        }
        return activity.getWindow().superDispatchTouchEvent(ev) || activity.onTouchEvent(ev);
    }
}
