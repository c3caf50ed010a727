/*
 * Pairs an activity with its original background resource ID and a translucent-status-bar flag,
 * and compares records by activity reference only.
 */
package com.zaldelor.snake.util;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;

public class ActivityInstance {
    /**
     * Activity 实例
     */
    @NonNull
    public Activity activity;
    /**
     * 界面最初始的背景资源Id
     */
    @IdRes
    public int originBackgroundResourceId;
    /**
     * 该Activity是否是透明状态栏的
     */
    public boolean isTranslucent = false;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ActivityInstance) {
            ActivityInstance that = (ActivityInstance) obj;
            return that.activity == activity;
        }

        // Reached only for objects that are not ActivityInstance, where Object.equals compares
        // identity and so returns false.
        return super.equals(obj);
    }
}
