/*
 * Shows photos stored on the device in a full-screen swipe pager. onCreate takes a photo and
 * optionally its folder from static ConstantPool slots, or from saved state after recreation, and
 * initData keeps only image files from the folder listing and starts on the photo with the same
 * name. position tracks the page, and the buttons act on imageFiles.get(position): delete removes
 * the file from disk and from the pager, share sends the file itself, and upload queues it.
 * onSaveInstanceState stores the photo on screen so a rebuilt screen can list the same folder
 * again.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.quarirex.box.R;
import com.quarirex.box.adapter.PhoneImagePagerAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.upload.http.upload.FileUploadManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.MediaFileUtil;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowPhonePhotoActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.rl_item)
    RelativeLayout rl_item;
    @BindView(R.id.tv_name)
    TextView tv_name;
    private PhoneImagePagerAdapter imgAdapter;
    /**
     * Raw listing of the handed-over folder, or null when only one photo was handed over; it comes
     * from Arrays.asList, so it is fixed-size and only read.
     */
    List<File> arrayList;
    File entry;
    int position;
    /**
     * Static, so the hidden or shown state outlives one screen and is shared by every instance of
     * this class.
     */
    static boolean isBarsHidden = false;
    public static ShowPhonePhotoActivity instance=null;
    /**
     * The image files actually paged; position indexes this list, the adapter is built on it and
     * deletes remove from it.
     */
    List<File> imageFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_phone_activity);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Made again (rotation, restore) after the hand-over slots were cleared: the photo
            // shown and, if the folder was handed over, its folder come from the saved state.
            ConstantPool.Phone_photo = (File) savedInstanceState.getSerializable("photo");
            // The folder is rebuilt as the photo's parent, e.g. a saved /a/b/c.jpg with folder
            // true lists /a/b again.
            ConstantPool.PhoneAll_photo = savedInstanceState.getBoolean("folder") ? ConstantPool.Phone_photo.getParentFile() : null;
        }
        // No folder gives a single-photo pager; otherwise the folder is listed afresh each time
        // the screen is made, so files added or removed meanwhile show up.
        if(ConstantPool.PhoneAll_photo==null){
             arrayList=null;
        }else arrayList = Arrays.asList(ConstantPool.PhoneAll_photo.listFiles());
        // Both slots are cleared right after reading, so a later screen does not pick up this
        // input.
        ConstantPool.PhoneAll_photo=null;
        entry= ConstantPool.Phone_photo;
        ConstantPool.Phone_photo=null;
        instance=this;
        initData();

    }

    private void initData() {
        imageFiles = new ArrayList<>();
        if (arrayList == null) {
            // The single handed-over photo is paged without the image-type check.
            imageFiles.add(entry);
        } else {
            // Keeps image files only, so positions refer to imageFiles and not to the raw folder
            // listing.
            for (int i = 0; i < arrayList.size(); i++) {   //排除掉非图片文件
                if (MediaFileUtil.isImageFileType(arrayList.get(i).getName()))
                    imageFiles.add(arrayList.get(i));
            }
        }
        imgAdapter = new PhoneImagePagerAdapter(imageFiles,this);
          // Starts on the first image whose name equals the entry's; with no match position keeps
          // its default 0.
          for(int i=0;i<imageFiles.size();i++){
            if(imageFiles.get(i).getName().equals(entry.getName())){
                position=i;
                XLog.tag("onReceive")
                        .i(  "position:"+position+"name:"+entry.getName());
                break;
            }
        }
        viewpager.setAdapter(imgAdapter);
        viewpager.setCurrentItem(position);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int selectedPosition) {
                position=selectedPosition;

                XLog.tag("onReceive")
                        .i(  "onPageSelected:"+position+"name:"+imageFiles.get(position).getName());
                reFreshTitleMsg();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    reFreshTitleMsg();
    }
    private  void reFreshTitleMsg(){
        // Same counter rule as the remote viewer: written only while position < imageFiles.size(),
        // e.g. position 0 of 3 shows "1/3".
        if(imageFiles.size()!=position&&imageFiles.size()>=position){
            tv_name.setText((position+1)+"/"+imageFiles.size());
        }
    }
    @SuppressLint("WrongConstant")
    @OnClick({R.id.fl_break, R.id.fl_share, R.id.fl_upload, R.id.fl_delete})
    public void onClick(View v) {
        // Read before the switch, so every button depends on position being valid in imageFiles.
        final File selected=imageFiles.get(position);
        switch (v.getId()) {
            case R.id.fl_break:
                finish();
                break;
            case R.id.fl_delete:
                //提示弹框
                MessageDialog.show(this, getResources().getString(R.string.deletefile), getResources().getString(R.string.inquiry), getResources().getString(R.string.confirm ), getResources().getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(final BaseDialog baseDialog,View v) {
                                baseDialog.doDismiss();
                                // A file the system does not delete stays in the pager.
                                if (selected != null && !selected.delete()) {
                                    Toast.makeText(ShowPhonePhotoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                // Reached only once the disk delete has not failed; the entry is
                                // removed from imageFiles by its index, never from the fixed-size
                                // arrayList.
                                imageFiles.remove(position);
                                ConstantPool.isPhotoChanged=true;
                                 // Deleting the last image closes the screen; otherwise the
                                 // adapter gets the shorter list and the counter is redrawn.
                                 if (imageFiles.size() == 0) {
                                    finish();
                                } else {
                                    imgAdapter.setData(imageFiles);
                                    reFreshTitleMsg();
                                }
                                return false;
                            }});

                break;
            case R.id.fl_share:
                   // Shares the local file as it is, with no download step as the remote viewer
                   // needs.
                   DavFileUtils.FileShare(selected,this);
                break;
            case R.id.fl_upload:  //将图片上传至服务器
                // Hands the file to the upload manager; the notification shows at once that it was
                // queued, not that it finished.
                FileUploadManager.getInstance().uploadFile(selected);
                ZloadUtils.NotificationShow(this,getResources().getString(R.string.to_upload));
                break;
            default:
                break;
        }
    }




    /**
     * Same bar toggle as in the remote viewer; isBarsHidden is a separate static for this class.
     */
    public void setShowView() {
        if(isBarsHidden){
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.down_to_image1);
            animation1.setFillAfter(true);
            rl_title.startAnimation(animation1);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_title.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.up_to_image1);
            animation4.setFillAfter(true);
            rl_item.startAnimation(animation4);
            animation4.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_item.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isBarsHidden=false;
        }else{
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.down_to_image2);
            animation2.setFillAfter(true);
            rl_title.startAnimation(animation2);
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_title.setVisibility(View.GONE);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.up_to_image2);
            animation3.setFillAfter(true);
            rl_item.startAnimation(animation3);
            animation3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_item.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isBarsHidden=true;
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the photo on screen, not the one first opened, so a rebuilt screen starts on the
        // current page through the name match in initData.
        outState.putSerializable("photo", imageFiles.get(position));
        // Only a flag is saved for the folder; onCreate derives the folder from the saved photo's
        // parent.
        outState.putBoolean("folder", arrayList != null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both slots even though onCreate already did, so nothing set in them while this
        // screen was open reaches the next screen.
        ConstantPool.PhoneAll_photo=null;
        ConstantPool.Phone_photo=null;
        // Cleared only while it still points here, since a recreated screen may already have
        // replaced it.
        if (instance == this) {
            instance = null;
        }

    }
}
