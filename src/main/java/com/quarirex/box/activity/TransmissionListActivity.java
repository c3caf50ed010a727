/*
 * Hosts the transfer lists as two tabs, uploads then downloads, in a sliding tab bar over a pager.
 * The title button switches both lists between edit and normal mode together: it sets its own
 * label, calls setEdit on whichever fragment instances exist, and keeps the mode in the static
 * isEdit, which onCreate resets to false.
 */
package com.quarirex.box.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.quarirex.box.R;
import com.quarirex.box.fragment.DownloadFragment;
import com.quarirex.box.fragment.UploadFragment;

import java.util.ArrayList;

public class TransmissionListActivity extends BaseActivity {

    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.vp_content)
    ViewPager vp_content;
    @BindView(R.id.tv_creation)
    TextView tv_creation;
    /**
     * Public and static edit-mode flag, reset to false each time the screen is created so a new
     * screen always starts out of edit mode.
     */
    public static boolean isEdit ;
    public static TransmissionListActivity instance=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transmission_list_activity);
        ButterKnife.bind(this);
        instance=this;
        isEdit = false;
        initData();
    }

    public void initData() {
        String[] titleNames = {getResources().getString(R.string.upload_list),getResources().getString(R.string.download_list)};
        ArrayList<Fragment> mFragments = new ArrayList<>();
        // The order must match titleNames: the upload list first, then the download list.
        mFragments.add(new UploadFragment());// 上传列表
        mFragments.add(new DownloadFragment());//下载列表
        tabs.setViewPager(vp_content, titleNames, this, mFragments);
    }

    @OnClick({R.id.tv_break, R.id.tv_creation})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_break:
                finish();
                break;
            case R.id.tv_creation:

                    // The label is chosen from the old state before the flip: leaving edit mode
                    // shows "edit" again, entering it shows "finish"; then each fragment that
                    // exists is told through setEdit.
                    if (isEdit) { //之前是编辑状态
                        tv_creation.setText(getResources().getString(R.string.edit));
                    } else {
                        tv_creation.setText(getResources().getString(R.string.finish));
                    }  if(UploadFragment.uploadFragment!=null)  UploadFragment.uploadFragment.setEdit();
                    if(DownloadFragment.downloadFragment!=null)  DownloadFragment.downloadFragment.setEdit();
                    isEdit = !isEdit;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

}
