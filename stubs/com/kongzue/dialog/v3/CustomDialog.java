// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * A dialog showing a layout of the app; OnBindView gets the inflated view once it shows.
 */
public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private int layoutResId;
    private OnBindView onBindView;
    private View customView;

    public static CustomDialog show(AppCompatActivity activity, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.activity = activity;
        customDialog.layoutResId = layoutResId;
        customDialog.onBindView = onBindView;
        customDialog.showDialog();
        return customDialog;
    }

    @Override
    protected Dialog build() {
        customView = LayoutInflater.from(activity).inflate(layoutResId, null);
        return new AlertDialog.Builder(activity).setView(customView).create();
    }

    @Override
    protected void onShown() {
        if (onBindView != null) {
            onBindView.onBind(this, customView);
        }
    }
}
