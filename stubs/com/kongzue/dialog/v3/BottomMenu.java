// Stand-in for the DialogV3 library (com.kongzue.dialog), which no package registry serves:
// only the members this app calls.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

/**
 * A list of rows at the bottom of the screen (an AlertDialog list) with a cancel button. Tapping
 * a row closes the menu and calls the listener with the row's text and index; with an adapter
 * of the app the text is String.valueOf(adapter.getItem(index)).
 */
public class BottomMenu extends BaseDialog {
    /**
     * Both show methods store an adapter and start() shows the menu. build() wraps that adapter in
     * an AlertDialog pinned to the bottom, and apply() pushes the stored title and row text
     * settings into the live menu, calling notifyDataSetChanged so that rows already drawn take a
     * new TextInfo.
     */
    private BaseAdapter adapter;
    private OnMenuItemClickListener onMenuItemClickListener;
    private CharSequence title;
    private TextInfo menuTextInfo;
    private TextView titleView;

    public static BottomMenu show(AppCompatActivity activity, String[] menuList, OnMenuItemClickListener listener) {
        final BottomMenu bottomMenu = new BottomMenu();
        bottomMenu.adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, menuList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                TextInfo textInfo = bottomMenu.menuTextInfo;
                if (textInfo != null && textInfo.hasFontColor()) {
                    textView.setTextColor(textInfo.getFontColor());
                }
                if (textInfo != null && textInfo.getFontSize() > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textInfo.getFontSize());
                }
                return textView;
            }
        };
        return bottomMenu.start(activity, listener);
    }

    public static BottomMenu show(AppCompatActivity activity, BaseAdapter adapter, OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        bottomMenu.adapter = adapter;
        return bottomMenu.start(activity, listener);
    }

    private BottomMenu start(AppCompatActivity activity, OnMenuItemClickListener listener) {
        this.activity = activity;
        onMenuItemClickListener = listener;
        showDialog();
        return this;
    }

    public BottomMenu setTitle(CharSequence title) {
        this.title = title;
        update();
        return this;
    }

    public BottomMenu setMenuTextInfo(TextInfo menuTextInfo) {
        this.menuTextInfo = menuTextInfo;
        update();
        return this;
    }

    @Override
    protected Dialog build() {
        titleView = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad / 2);
        titleView.setGravity(Gravity.CENTER);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCustomTitle(titleView)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onClick(String.valueOf(adapter.getItem(which)), which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        return alertDialog;
    }

    @Override
    protected void apply() {
        super.apply();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
