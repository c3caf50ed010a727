package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarirex.box.R;

/**
 * Binds MainActivity's views and its tile, menu and transfer-row clicks.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Views that carry click listeners are kept so unbind can detach those listeners.
   */
  private View ivMenuView;
  private View rlStateView;
  private View llSdView;
  private View llPhoneView;
  private View llPhotoView;
  private View llVideoView;
  private View llDocView;
  private View llMusciView;
  private View llBackupView;
  private View llLongView;
  private View llLockView;
  private View llColosView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type.
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.iv_state = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'iv_state'", ImageView.class);
    target.te_phone_usable = Utils.findRequiredViewAsType(source, R.id.te_phone_usable, "field 'te_phone_usable'", TextView.class);
    target.tv_usable = Utils.findRequiredViewAsType(source, R.id.tv_usable, "field 'tv_usable'", TextView.class);
    target.bv_view = Utils.findRequiredViewAsType(source, R.id.bv_view, "field 'bv_view'", ImageView.class);
    target.line_progress = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'line_progress'", CircleProgressBar.class);
    target.line_progress_phone = Utils.findRequiredViewAsType(source, R.id.line_progress_phone, "field 'line_progress_phone'", CircleProgressBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", ListView.class);
    target.upload_progress = Utils.findRequiredViewAsType(source, R.id.upload_progress, "field 'upload_progress'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onViewClicked'");
    ivMenuView = view;
    // DebouncingOnClickListener drops a click that arrives while another bound click is
    // still being handled; every clickable view routes to the same target.onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_state, "method 'onViewClicked'");
    rlStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sd, "method 'onViewClicked'");
    llSdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onViewClicked'");
    llPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_photo, "method 'onViewClicked'");
    llPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video, "method 'onViewClicked'");
    llVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_doc, "method 'onViewClicked'");
    llDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_musci, "method 'onViewClicked'");
    llMusciView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_backup, "method 'onViewClicked'");
    llBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_long, "method 'onViewClicked'");
    llLongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lock, "method 'onViewClicked'");
    llLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_colos, "method 'onViewClicked'");
    llColosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice is an error; the target is cleared first so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_state = null;
    target.iv_state = null;
    target.te_phone_usable = null;
    target.tv_usable = null;
    target.bv_view = null;
    target.line_progress = null;
    target.line_progress_phone = null;
    target.refreshLayout = null;
    target.lv_list = null;
    target.upload_progress = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    rlStateView.setOnClickListener(null);
    rlStateView = null;
    llSdView.setOnClickListener(null);
    llSdView = null;
    llPhoneView.setOnClickListener(null);
    llPhoneView = null;
    llPhotoView.setOnClickListener(null);
    llPhotoView = null;
    llVideoView.setOnClickListener(null);
    llVideoView = null;
    llDocView.setOnClickListener(null);
    llDocView = null;
    llMusciView.setOnClickListener(null);
    llMusciView = null;
    llBackupView.setOnClickListener(null);
    llBackupView = null;
    llLongView.setOnClickListener(null);
    llLongView = null;
    llLockView.setOnClickListener(null);
    llLockView = null;
    llColosView.setOnClickListener(null);
    llColosView = null;
  }
}
