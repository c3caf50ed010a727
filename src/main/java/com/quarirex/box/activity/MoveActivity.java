/*
 * Lets the user browse directories on a remote server and pick a destination into which a list of
 * source paths is moved or copied. onCreate reads the intent extras in initData, then calls
 * addFile(). addFile() rebuilds the breadcrumb with updatePath and requests the listing with
 * getAllFile. Item clicks, breadcrumb clicks, pull-to-refresh and the back key each set the shared
 * field path and call addFile() again, so path always names the directory being shown. The confirm
 * button sends the encoded source paths and path as JSON to MoveFile or CopyFile. The create
 * button sends createFile for a new name under path and reloads the listing on success.
 */
package com.quarirex.box.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quarirex.box.R;
import com.quarirex.box.adapter.MoveItemAdapter;
import com.quarirex.box.adapter.MovePathAdapter;
import com.quarirex.box.event.davFileBean;
import com.quarirex.box.service.RetrofitManager;
import com.quarirex.box.utils.DavFileUtils;
import com.quarirex.box.utils.FileSizeUtil;
import com.quarirex.box.utils.ZloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds its navigation state in fields shared by the listeners and callbacks: rootPath and path
 * for the location, arrayList for the visible entries, and lists for the breadcrumb.
 */
public class MoveActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.rv_path)
    RecyclerView rv_path;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.tv_tile)
    TextView tv_tile;

    @BindView(R.id.tv_copy)
    TextView tv_copy;

    /**
     * Created lazily by the first updatePath call, which initData triggers through addFile(), so
     * it is non-null by the time initListener runs.
     */
    private MovePathAdapter mPathAdapter;
    /**
     * path is initialised from rootPath's value at construction, so both start as "/sda1";
     * initData then overwrites rootPath with the intent extra and resets path to it.
     */
    public  String rootPath = "/sda1", path = rootPath;
    MoveItemAdapter adapter;
    /**
     * The paths chosen for the operation, taken from the "array" extra and URL-encoded one by one
     * when the request body is built.
     */
    ArrayList<String> srcPaths;
    /**
     * The same list instance is handed to MoveItemAdapter, cleared and refilled in getAllFile, and
     * read by creationFile for its duplicate-name check.
     */
    List<davFileBean> arrayList = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    /**
     * 1 means move and any other value means copy; it defaults to 1 when the intent has no "type"
     * extra.
     */
    int type;
    /**
     * Breadcrumb entries, rebuilt from scratch by updatePath and ordered from rootPath down to
     * path.
     */
    List<String> lists;
    /**
     * This static field is set to the activity during onCreate and cleared when it is destroyed.
     */
    public static MoveActivity instance = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_activity);
        ButterKnife.bind(this);
        instance = this;

        // initData must run before initListener, because the listeners are attached to adapter and
        // mPathAdapter, and both are created during initData (mPathAdapter through addFile and
        // updatePath).
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this activity, so a newer
        // instance that has already stored itself is not cleared by an older one's destroy.
        if(instance==this){
            instance = null;
        }
    }
    private void initData() {

        if(adapter==null) {
            // A span count of 1 makes the grid lay items out as a single-column list.
            gridLayoutManager = new GridLayoutManager(MoveActivity.this, 1);
            adapter = new MoveItemAdapter(arrayList,gridLayoutManager,this);
            rv_list.setAdapter(adapter);
            rv_list.setLayoutManager(gridLayoutManager);

        }

        refreshLayout.setPrimaryColorsId(R.color.colorAccent, android.R.color.white);//全局设置主题颜色
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setEnableAutoLoadMore(true);//是否启用自动加载
        refreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableHeaderTranslationContent(true);//是否下拉Header的时候向下平移列表或者内容
        refreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容

        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）


        rootPath = getIntent().getStringExtra("path");
        type =  getIntent().getIntExtra("type",1);
        srcPaths =  getIntent().getStringArrayListExtra("array");

        // The title and the confirm button label are chosen from type: the move strings for 1 and
        // the copy strings otherwise.
        if(type==1){ //剪切

            tv_tile.setText(getResources().getString(R.string.selest_move));
            tv_copy.setText(getResources().getString(R.string.move));

        }else{  // 复制

            tv_tile.setText(getResources().getString(R.string.select_save));
            tv_copy.setText(getResources().getString(R.string.copy));

        }

        // Browsing always starts at the root passed in by the caller.
        path = rootPath;
        addFile();

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initListener() {



        adapter.setOnItemClickListener(new MoveItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,   davFileBean fileBean) {
              // Only entries whose type is "d" can be opened; clicks on any other entry do
              // nothing.
              if(fileBean.getFile_type().equals("d")){
                  path=fileBean.getFile_path();
                  addFile();
              }
            }

        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // The request is only enqueued here, so finishRefresh on the next line stops the
                // header before the reply arrives.
                addFile();

                refreshLayout.finishRefresh();
            }
        });


        mPathAdapter.setOnItemClickListener(new MovePathAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {

                // A breadcrumb click jumps straight to that ancestor; addFile() then rebuilds the
                // breadcrumb so it ends at the chosen entry.
                path=data;
                addFile();
            }
        });



    }

    /**
     * Expects a reply such as {"files":[{"t":"d","n":"/sda1/a","d":"…","l":0}]}: the whole body is
     * URL-decoded, then parsed. Only entries with "t" equal to "d" are turned into beans, from "n"
     * (full path), "d" (date) and "l" (size). Any parse error is caught and printed, so the
     * previous listing stays on screen.
     */
    private void getAllFile(String path) {

        ZloadUtils.showDialog(MoveActivity.this,"");

        RetrofitManager
                .mRetrofitService
                .getFileList(DavFileUtils.getURLEncoderString(path))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // The list is replaced only when the response code is 200 and the reply
                        // parses; otherwise the listing on screen stays as it was.
                        ZloadUtils.dismissDialog();

                        if(response.code()==200){

                            try {

                                    // Decoding is applied to the whole body text before parsing,
                                    // so encoded characters inside names are restored before JSON
                                    // sees them.
                                    String result = DavFileUtils.getURLDecoderString(response.body().string());

                                    JSONObject object = new JSONObject(result);

                                    JSONArray jsonArray = object.getJSONArray("files");

                                    ArrayList<davFileBean> files =new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // Each array element is re-parsed from its string form
                                        // into a standalone JSONObject.
                                        JSONObject json = new JSONObject(jsonArray.get(i).toString());

                                        String file_type = json.getString("t");

                                        if(file_type.equals("d")){

                                            String file_path = json.getString("n");

                                            String file_name = DavFileUtils.getFileName(file_path);

                                            String file_parent_path = DavFileUtils.getParentDir(file_path);

                                            String file_date = json.getString("d");

                                            long file_size = json.getLong("l");

                                            davFileBean fileBean = new davFileBean(file_name,file_path,file_parent_path,file_date,file_size,file_type);

                                            files.add(fileBean);
                                        }


                                    }



                                    // Cleared only after every entry has parsed, so a malformed
                                    // reply never leaves the list half-emptied.
                                    arrayList.clear();

                                    for (int i=0;i<files.size();i++){

                                        // Names beginning with "$" or "." are left out, so they
                                        // are neither shown nor seen by creationFile's duplicate
                                        // check.
                                        if(!files.get(i).getFile_name().startsWith("$")&&!files.get(i).getFile_name().startsWith(".")) { //（排除隐藏文件）

                                            arrayList.add(files.get(i));
                                        }

                                    }


                                 // Normally false because initData already built the adapter; the
                                 // branch only covers a reply arriving with adapter still null.
                                 if(adapter==null) {
                                         gridLayoutManager = new GridLayoutManager(MoveActivity.this, 1);
                                         adapter = new MoveItemAdapter(arrayList, gridLayoutManager,MoveActivity.this);
                                         rv_list.setAdapter(adapter);
                                         rv_list.setLayoutManager(gridLayoutManager);


                                 }else {

                                     adapter.refresh(arrayList);
                                 }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ZloadUtils.dismissDialog();
                        // Unlike onResponse, the failure path also calls finishRefresh.
                        refreshLayout.finishRefresh();
                    }
                });

    }


    /**
     * The breadcrumb updates synchronously, while the listing below it changes only when
     * getAllFile's reply comes back.
     */
    public void addFile() {

        updatePath(path);

        getAllFile(path);
    }

    //添加目录
    public void addFile(String path) {

        if(path!=null&&!path.equals("")) {

            if (path.equals(rootPath)) {

                lists.add(path);

            } else {

                lists.add(path);

                addFile(DavFileUtils.getParentDir(path));

            }


        }
    }


    /**
     * 更新路径
     */
    public void updatePath(String path) {
        // A new list is built on every call, so the adapter is given a fresh instance rather than
        // a mutated one.
        lists = new ArrayList<>();
        addFile(path);
        // Reversal puts the root first. For example, a walk that collected ["/sda1/a/b",
        // "/sda1/a", "/sda1"] is shown as "/sda1", "/sda1/a", "/sda1/a/b".
        Collections.reverse(lists);

        if(mPathAdapter==null) {
            //初始化路径
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向滑动
            rv_path.setLayoutManager(layoutManager);

            // The adapter also receives rootPath, captured from the intent by the time this first
            // call happens.
            mPathAdapter = new MovePathAdapter(lists,rootPath);
            rv_path.setAdapter(mPathAdapter);
        }else{
            mPathAdapter.refresh(lists);
        }
        // Scrolls to the last crumb so the current directory stays visible when the trail is wider
        // than the screen.
        rv_path.scrollToPosition(mPathAdapter.getItemCount()-1);


    }



    // Confirming the move or copy message closes the screen.
    OnDialogButtonClickListener closeOnOk = new OnDialogButtonClickListener() {
        @Override
        public boolean onClick(BaseDialog baseDialog, View v) {
            finish();
            return false;
        }
    };

    @SuppressLint("WrongConstant")
    @OnClick({R.id.tv_cancel,R.id.tv_copy, R.id.tv_creation})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cancel:

                finish();

                break;
            case R.id.tv_copy:

                // JSONObject turns the list value into a JSON array, giving a body such as
                // {"Src":["<encoded path>"],"Dest":"/sda1/a/"}.
                HashMap option = new HashMap();

                List<String> encodedPaths = new ArrayList<>();

                for (int i=0;i<srcPaths.size();i++){
                    encodedPaths.add(DavFileUtils.getURLEncoderString(srcPaths.get(i)));
                }

                option.put("Src",encodedPaths);

                // The destination is whatever directory is being shown when the button is pressed,
                // with "/" appended.
                option.put("Dest",path+"/");

                if(type==1){

                    String json = new JSONObject(option).toString();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
                    RetrofitManager
                            .mRetrofitService
                            .MoveFile(body)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                    // Only a 200 reply counts as accepted; the message dialog
                                    // keeps the screen open until its OK button runs closeOnOk.
                                    if(response.code()==200){

                                        MessageDialog.show(MoveActivity.this,getResources().getString(R.string.file_move), getResources().getString(R.string.file_move_ing),getResources().getString(R.string.ok))
                                                .setOkButton(closeOnOk);

                                    }else{

                                        // Any other status, like a network failure below, shows a
                                        // toast and closes at once.
                                        Toast.makeText(MoveActivity.this, getResources().getString(R.string.move_failure), Toast.LENGTH_SHORT).show();
                                        finish();

                                    }

                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Toast.makeText(MoveActivity.this, getResources().getString(R.string.move_failure), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });

                            }else{
                                 //  复制

                              String json = new JSONObject(option).toString();

                              RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);

                              // The copy request uses exactly the same body as the move request;
                              // only the endpoint and the strings differ.
                              RetrofitManager.mRetrofitService.CopyFile(body)
                                    .enqueue(new Callback<ResponseBody>() {
                                         @Override
                                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                           if(response.code()==200){
                                               MessageDialog.show(MoveActivity.this,getResources().getString(R.string.file_copy), getResources().getString(R.string.file_copy_ing),getResources().getString(R.string.ok))
                                                       .setOkButton(closeOnOk);
                                               }else{
                                                 Toast.makeText(MoveActivity.this, getResources().getString(R.string.file_copy_failure), Toast.LENGTH_SHORT).show();
                                                 finish();
                                               }
                                        }

                             @Override
                                   public void onFailure(Call<ResponseBody> call, Throwable t) {
                                         Toast.makeText(MoveActivity.this, getResources().getString(R.string.file_copy_failure), Toast.LENGTH_SHORT).show();
                                         finish();
                                    }
                             });
                                }
                               // The screen closes once the box has answered: after a failure at
                               // once, after a success when its message is confirmed.

                                 break;
            case R.id.tv_creation:

                creationFile();


                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        // Back walks up one level at a time until path equals rootPath, and only then closes; the
        // key is consumed either way by returning true.
        switch (keyCode) {
            //返回键逻辑处理
            case KeyEvent.KEYCODE_BACK:


                if(path.equals(rootPath)){

                    finish();

                }else{
                      // Going up goes through addFile(), so the breadcrumb and listing follow the
                      // new path.
                      path = DavFileUtils.getParentDir(path);
                      addFile();
                }

                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }



    /**
     * Trims the entered name, checks it with FileSizeUtil.isValidFileName, and rejects it if an
     * entry in arrayList has the same name, compared case-sensitively. Otherwise it requests
     * createFile for path + "/" + name, URL-encoded.
     */
    public  void creationFile(){ // 创建

        InputDialog.show(MoveActivity.this,
                getResources().getString(R.string.Create),
                "", getResources().getString(R.string.confirm)
                , getResources().getString(R.string.cancel))
                   .setHintText(getString(R.string.Input))
                   .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                      @Override
                      public boolean onClick(BaseDialog baseDialog, View v, final String inputStr) {


                          String filename = inputStr.trim();

                          if(FileSizeUtil.isValidFileName(filename)) {

                              boolean isName =true;

                              // The loop does not stop at the first match; any match leaves isName
                              // false.
                              for (int i=0;i<arrayList.size();i++){

                                  if(arrayList.get(i).getFile_name().equals(filename)){
                                      isName=false;
                                  }

                              }
                              if(isName){

                                  // 创建文件
                                  RetrofitManager
                                          .mRetrofitService
                                          .createFile(DavFileUtils.getURLEncoderString(path + "/" + filename))
                                          .enqueue(new Callback<ResponseBody>() {
                                              @Override
                                              public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                                  if(response.code()==200){

                                                      // The input dialog is dismissed explicitly only
                                                      // after a 200 reply, and the listing is reloaded so
                                                      // the new entry appears.
                                                      baseDialog.doDismiss();
                                                      addFile();
                                                  }else{
                                                      // On failure only a toast is shown and no doDismiss
                                                      // call is made.
                                                      Toast.makeText(MoveActivity.this, MoveActivity.this.getResources().getString(R.string.create_failure), Toast.LENGTH_SHORT).show();
                                                  }

                                              }

                                              @Override
                                              public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                   Toast.makeText(MoveActivity.this, MoveActivity.this.getResources().getString(R.string.create_failure), Toast.LENGTH_SHORT).show();
                                              }
                                          });

                              }else{
                                  Toast.makeText(MoveActivity.this, MoveActivity.this.getResources().getString(R.string.already), Toast.LENGTH_SHORT).show();
                              }



                          }else{

                              Toast.makeText(MoveActivity.this, MoveActivity.this.getResources().getString(R.string.illegal), Toast.LENGTH_SHORT).show();

                          }






                          return false;
                      }
                  });



    }
}
