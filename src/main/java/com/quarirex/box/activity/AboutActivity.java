package com.quarirex.box.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quarirex.box.R;

/**
 * About screen opened from the side menu: the app's name and the version from its manifest.
 */
public class AboutActivity extends BaseActivity {

    Toolbar toolbar;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        tv_version = findViewById(R.id.tv_version);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; the version stays empty if not.
        }
        tv_version.setText(getResources().getString(R.string.about_version, version));
    }

}
