/*
 * Shows a three-page swipeable introduction on first launch and opens the main screen on later
 * launches. A stored boolean under the key "Guide" decides which happens. When it is unset,
 * onCreate puts the inflated pages into a BGABanner, and tapping the enter button saves the flag
 * and opens MainActivity.
 */
package com.quarirex.box.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.quarirex.box.R;
import com.quarirex.box.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the guide has been left, the app opens on the main screen.
        if (SPUtils.getInstance().getBoolean("Guide", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here keeps the portrait lock and layout from being set up for an activity
            // that is already finishing.
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_guide);
        BGABanner mBackgroundBanner = findViewById(R.id.banner_guide_background);
        List<View> views = new ArrayList<>();
        views.add(View.inflate(this, R.layout.layout_guide_one, null));
        views.add(View.inflate(this, R.layout.layout_guide_two, null));
        views.add(View.inflate(this, R.layout.layout_guide_three, null));
        mBackgroundBanner.setData(views);
        mBackgroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                // The flag is written before leaving, so the next launch takes the early branch in
                // onCreate.
                SPUtils.getInstance().put("Guide",true);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
