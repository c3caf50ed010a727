package com.quarirex.box.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.R;
import com.quarirex.box.utils.SPUtils;

/**
 * Settings screen opened from the side menu. Its switch is the "safety" setting MainActivity reads
 * before asking for the device's admin password (default on).
 */
public class SetActivity extends BaseActivity {

    Toolbar toolbar;
    SwitchButton safety_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        toolbar = findViewById(R.id.toolbar);
        safety_switch = findViewById(R.id.safety_switch);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        safety_switch.setCheckedNoEvent(SPUtils.getInstance().getBoolean("safety", true));
        safety_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("safety", isChecked);
            }
        });
    }

}
