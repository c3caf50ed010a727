/*
 * A count badge that sits on top of another view. The constructor styles the badge as a red
 * rounded label with bold white 12sp text, hides it, and, if a target is given, wraps that target.
 * attach moves the target into a new FrameLayout that takes its place in the parent, then adds the
 * badge on top. applyLayout turns badgePosition and badgeMargin into gravity and margins, and it
 * runs again whenever either one changes. show and hide only switch visibility. If the target is
 * null or has no ViewGroup parent, the badge has no parent at all.
 */
package com.quarirex.box.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a corner of another view. The target is put into a FrameLayout
 * that takes its place in its parent, and the badge is laid over it; the badge starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Any value outside 1 to 5 is handled like this default by the switch in applyLayout.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Margin in pixels. It starts at 5dp, for example 10px at density 2.
     */
    private int badgeMargin;
    /**
     * The same drawable is kept so that setBadgeBackgroundColor can recolor it in place.
     */
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        badgeMargin = (int) (5 * density);
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        background.setCornerRadius(8 * density);
        background.setColor(Color.RED);
        setBackground(background);
        // The badge stays hidden until show is called.
        setVisibility(View.GONE);
        if (target != null) {
            attach(context, target);
        }
    }

    private void attach(Context context, View target) {
        ViewParent parent = target.getParent();
        // For example, a target that was never added to a layout stops here, and the badge is left
        // unattached.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // A target with no layout params is given wrap-content params, so the container still has
        // a size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The index is read before the target is removed, so the container goes back into the same
        // slot and the siblings keep their order.
        int index = group.indexOfChild(target);
        group.removeView(target);
        // The container takes the target's place and layout parameters; the target fills it
        // (a size of 0, given by a layout weight, becomes the container's size).
        FrameLayout container = new FrameLayout(context);
        // The container is given the target's own params object, so things like a LinearLayout
        // weight still apply to it.
        group.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        // The badge is added after the target, so the FrameLayout draws it above.
        container.addView(this);
        // addView gave the badge default params, so gravity and margins are set here.
        applyLayout();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        // The view is invalidated so the badge is drawn again with the new color.
        invalidate();
    }

    /**
     * One of POSITION_TOP_LEFT (1), POSITION_TOP_RIGHT (2), POSITION_BOTTOM_LEFT (3),
     * POSITION_BOTTOM_RIGHT (4), POSITION_CENTER (5).
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayout();
    }

    /**
     * Distance in pixels from the corner's two edges.
     */
    public void setBadgeMargin(int margin) {
        badgeMargin = margin;
        applyLayout();
    }

    private void applyLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMargin, badgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMargin, 0, 0, badgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMargin, badgeMargin);
                break;
            // Center uses no margin, so badgeMargin has no effect here.
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMargin, badgeMargin, 0);
                break;
        }
        // Setting new params also triggers a new layout, so a change of position or margin shows
        // at once.
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void show(Animation animation) {
        setVisibility(View.VISIBLE);
        if (animation != null) {
            startAnimation(animation);
        }
    }

    public void hide() {
        // A show animation that is still running is stopped before the badge is hidden.
        clearAnimation();
        setVisibility(View.GONE);
    }
}
