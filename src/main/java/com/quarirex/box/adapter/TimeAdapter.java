package com.quarirex.box.adapter;

import android.content.Context;

import com.quarirex.box.R;

import java.util.List;

/**
 * Lists the hours ManagementActivity offers for the daily restart. getItem gives the hour itself
 * ("0".."23"), which the BottomMenu hands back as the picked text; the row shows it with "dot".
 */
public class TimeAdapter extends StringItemAdapter {
    private final Context context;

    public TimeAdapter(Context context, List<String> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    protected String text(int i) {
        return getItem(i) + " " + context.getResources().getString(R.string.dot);
    }
}
