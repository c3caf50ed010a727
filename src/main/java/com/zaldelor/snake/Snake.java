/*
 * Turns on drag-to-close for activities marked with EnableDragToClose. init registers application
 * lifecycle callbacks. When a marked activity is created, they record its theme's window
 * background resource and whether it is translucent. On each start, install wraps the decor view's
 * first child in a DragToCloseLayout. The record is dropped when the activity is destroyed. All
 * records sit in one static list, found by an ActivityInstance key that holds only the activity.
 */
package com.zaldelor.snake;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaldelor.snake.annotations.EnableDragToClose;
import com.zaldelor.snake.util.ActivityInstance;
import com.zaldelor.snake.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag-to-close for activities annotated with EnableDragToClose: a drag that starts at the
 * left edge moves the screen with the finger, and a drag past a third of its width (or a fast
 * fling) closes it; a shorter one springs back.
 */
public class Snake {

    /**
     * One record per live marked activity, shared by all the callbacks.
     */
    private static final List<ActivityInstance> instances = new ArrayList<>();

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // An unmarked activity gets no record, so the start and destroy callbacks ignore
                // it.
                if (!activity.getClass().isAnnotationPresent(EnableDragToClose.class)) {
                    return;
                }
                ActivityInstance instance = new ActivityInstance();
                instance.activity = activity;
                // Attribute ids in ascending order, as obtainStyledAttributes expects.
                TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                        android.R.attr.windowBackground, android.R.attr.windowIsTranslucent});
                // 0 when the window background is not a resource, which tells settle to leave the
                // background alone.
                instance.originBackgroundResourceId = a.getResourceId(0, 0);
                instance.isTranslucent = a.getBoolean(1, false);
                // The TypedArray goes back to the pool once both values are read.
                a.recycle();
                instances.add(instance);
                Logger.d("drag to close: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                int index = indexOf(activity);
                if (index >= 0) {
                    // This runs on every start. install skips a decor view that is already
                    // wrapped, so restarts never nest layouts.
                    install(instances.get(index));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                int index = indexOf(activity);
                if (index >= 0) {
                    // Removing the record keeps the static list from holding on to destroyed
                    // activities.
                    instances.remove(index);
                }
            }
        });
    }

    private static int indexOf(Activity activity) {
        ActivityInstance key = new ActivityInstance();
        key.activity = activity;
        return instances.indexOf(key);
    }

    /**
     * Puts the screen's content into a DragToCloseLayout, once the content view is set.
     */
    private static void install(ActivityInstance instance) {
        ViewGroup decor = (ViewGroup) instance.activity.getWindow().getDecorView();
        // A decor view with no child has nothing to wrap yet, and an already wrapped one is left
        // alone.
        if (decor.getChildCount() == 0 || decor.getChildAt(0) instanceof DragToCloseLayout) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        DragToCloseLayout layout = new DragToCloseLayout(instance);
        layout.addView(content);
        // Adding at index 0 puts the layout in the content's old place in front of any other decor
        // children.
        decor.addView(layout, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Logger.d("installed on " + instance.activity.getClass().getSimpleName());
    }
}
