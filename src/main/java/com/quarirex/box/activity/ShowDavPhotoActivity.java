/*
 * Shows the server-side photos in a full-screen swipe pager and acts on the photo on screen.
 * onCreate takes the list and the tapped entry from static ConstantPool slots, initData finds the
 * start page by file name, and each page change updates position and the "n/total" counter. The
 * buttons read arrayList.get(position): delete sends a JSON request and shrinks the list on HTTP
 * 200, share downloads the file and then shares it, and the download button queues a background
 * download. setShowView slides the title and bottom bars out or in, and onDestroy hands the data
 * back to the slots when the screen is only being recreated.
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

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.quarirex.box.R;
import com.quarirex.box.adapter.davImagePagerAdapter;
import com.quarirex.box.event.ConstantPool;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.upload.http.download.EasyOk;
import com.quarirex.box.upload.http.download.FileDownloadManager;
import com.quarirex.box.upload.http.download.OkDownloadBuilder;
import com.quarirex.box.upload.http.download.listener.OnDownloadListener;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.ZloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowDavPhotoActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.rl_item)
    RelativeLayout rl_item;
    @BindView(R.id.tv_name)
    TextView tv_name;
    private davImagePagerAdapter imgAdapter;
    /**
     * The list the pager pages through, taken from the static slot in onCreate, given to the
     * adapter and shrunk in place by each confirmed delete.
     */
    List<davFileBean> arrayList;
    /**
     * The entry tapped to open this screen; it is used only to find the start page by file name
     * and to be handed back on recreation.
     */
    davFileBean entry;
    /**
     * Index in arrayList of the page on screen, set by initData and by onPageSelected; every
     * button reads arrayList.get(position), so it has to stay below arrayList.size().
     */
    int position;
    /**
     * Whether the title and bottom bars are hidden; each instance starts with them shown.
     */
    boolean isBarsHidden = false;
    /**
     * Holds the most recently created screen; onDestroy clears it only while it still points at
     * that screen.
     */
    public static ShowDavPhotoActivity instance=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_dav_activity);
        ButterKnife.bind(this);
            // Take the handed-over list and the tapped entry, then clear the static slots so they
            // do not keep the data alive after this screen (onDestroy hands them over again when
            // the screen is only recreated).
            arrayList=ConstantPool.dav_PhoneAll;
        ConstantPool.dav_PhoneAll=null;
        entry= ConstantPool.dav_Phone;
        ConstantPool.dav_Phone=null;
        instance=this;
        initData();

    }
    /**
     * Builds the adapter on arrayList itself, picks the start page, wires the page listener and
     * writes the first counter; it needs arrayList and entry already taken from the slots.
     */
    private void initData() {
        imgAdapter = new davImagePagerAdapter(arrayList,this);
          // Starts on the first item whose file name equals the tapped entry's; with duplicate
          // names the earliest wins, and with no match position keeps its default 0.
          for(int i=0;i<arrayList.size();i++){
            if(arrayList.get(i).getFile_name().equals(entry.getFile_name())){
                position=i;
                break;
            }
        }
        viewpager.setAdapter(imgAdapter);
        viewpager.setCurrentItem(position);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {

            }
            @Override
            public void onPageSelected(int page) {
                // Keeps position in step with the pager before the counter and the buttons read
                // it.
                position=page;
                reFreshTitleMsg();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    // The listener was added after setCurrentItem, so the first counter is written here by hand.
    reFreshTitleMsg();
    }
    /**
     * Writes a one-based counter; the two checks together mean position < size, e.g. position 2 of
     * 5 items shows "3/5", while position 5 leaves the old text in place.
     */
    private  void reFreshTitleMsg(){
        if(arrayList.size()!=position&&arrayList.size()>=position){
            tv_name.setText((position+1)+"/"+arrayList.size());
        }
    }
    @SuppressLint("WrongConstant")
    @OnClick({R.id.fl_break, R.id.fl_share, R.id.fl_upload, R.id.fl_delete})
    public void onClick(View v) {
        // Read once per click and kept final, so the delete and download callbacks, which run
        // later, act on the photo that was on screen at the click.
        final davFileBean selected=arrayList.get(position);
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
                                // Nothing is sent on cancel; the request below leaves only from
                                // the confirm button, after the dialog is closed.
                                baseDialog.doDismiss();
                                if (selected != null) {
                                                    //删除文件
                                                    HashMap<String, Object> option = new HashMap<>();
                                                    List<String> lists = new ArrayList<>();
                                                    lists.add(DavFileUtils.getURLEncoderString(selected.getFile_path()));
                                                    option.put("file", lists);
                                                    // The JSON body holds the one-element list with the
                                                    // URL-encoded path under the key "file".
                                                    String json = new JSONObject(option).toString();
                                                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                                                    // Runs asynchronously; only an HTTP 200 counts as
                                                    // deleted, and any other code or a network failure
                                                    // leaves the list as it was and shows the failure
                                                    // toast.
                                                    RetrofitManager.mRetrofitService.DeleteFile(requestBody).enqueue(new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                            if (response.code() == 200) {
                                                                // Removes the captured entry, so a page change while
                                                                // the request was running does not matter.
                                                                arrayList.remove(selected);
                                                                // Raised only after the server confirms, so the flag
                                                                // marks a real change to the photo set.
                                                                ConstantPool.isPhotoChanged=true;
                                                                // Deleting the last photo closes the screen instead
                                                                // of leaving an empty pager; otherwise the adapter
                                                                // gets the shrunken list and the counter is redrawn.
                                                                if (arrayList.size() == 0) {
                                                                    finish();
                                                                } else {
                                                                    imgAdapter.setData(arrayList);
                                                                    reFreshTitleMsg();
                                                                }
                                                            } else
                                                                Toast.makeText(ShowDavPhotoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                                                        }
                                                        @Override
                                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                            Toast.makeText(ShowDavPhotoActivity.this, getResources().getString(R.string.fail_delete), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });

                                                }

                                return false;
                            }});

                break;
            case R.id.fl_share:
                // The loading dialog shown here is dismissed in both download callbacks, on
                // success and on failure.
                ZloadUtils.showDialog(this,"");
                // Sharing needs a local copy, so the photo is first downloaded from the base URL
                // plus the entry's path into the folder from create_sskbox, under its own file
                // name.
                String url=ConstantPool.getUrl()+selected.getFile_path();
                File file = DavFileUtils.create_sskbox();  //图片路径
                OkDownloadBuilder build = EasyOk.download().url(url).path(file.getPath()).fileName(selected.getFile_name()).resume(true).build();
                build.enqueue(new OnDownloadListener() {
                    @Override
                    public void onDownLoadTotal(long total) {
                    }

                    @Override
                    public void onDownloading(int progress, long currSize, long total, long speed) {
                    }
                    @Override
                    public void onDownloadSuccess(File file) {
                        ZloadUtils.dismissDialog();
                        DavFileUtils.FileShare(file,ShowDavPhotoActivity.this);
                    }
                    @Override
                    public void onDownloadFailed(Exception e) {
                        ZloadUtils.dismissDialog();
                        Toast.makeText(ShowDavPhotoActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                });


                break;
            case R.id.fl_upload:  //下载图片
                File sskbox = DavFileUtils.create_sskbox();  //图片路径
                String downloadUrl=ConstantPool.getUrl()+selected.getFile_path();
                // A fresh random UUID keys the task, so each tap starts a separate download even
                // for the same photo; the notification reports at once that it was queued, not
                // that it finished.
                FileDownloadManager.getInstance().downLoadFile(UUID.randomUUID().toString(),   //作为文件唯一标识
                        sskbox.getPath(), downloadUrl,selected.getFile_name());
                ZloadUtils.NotificationShow(this,getResources().getString(R.string.to_download));
                break;
            default:
                break;
        }

    }



    /**
     * When hidden, plays the image1 animations and makes both bars VISIBLE at their end; when
     * shown, plays the image2 animations and makes them GONE at their end, with setFillAfter
     * keeping each bar at its final animated place.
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
            // Flipped at once rather than in onAnimationEnd, so the next call toggles the other
            // way even while these animations still run.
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
                    // Made GONE only after the slide-out has played, so the bar stops taking space
                    // and touches once it is out of view.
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
    public void onDestroy() {
        super.onDestroy();
        // Clears the phone-photo hand-over slots; the dav slots were already cleared in onCreate,
        // and are handed over again to the instance that replaces this one on recreation.
        ConstantPool.PhoneAll_photo=null;
        ConstantPool.Phone_photo=null;
        if (!isFinishing()) {
            ConstantPool.dav_PhoneAll=arrayList;
            ConstantPool.dav_Phone=entry;
        }
        // Cleared only while it still points here, since a recreated screen may already have
        // replaced it.
        if (instance==this) instance=null;
    }
}
