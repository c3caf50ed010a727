package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarirex.box.R;

/**
 * Binds ShowDavPhotoActivity's pager, bars and counter, and the back, share, upload and
 * delete clicks.
 */
public class ShowDavPhotoActivity_ViewBinding implements Unbinder {
  private ShowDavPhotoActivity target;

  /**
   * Views that carry click listeners are kept so unbind can detach those listeners.
   */
  private View flBreakView;
  private View flShareView;
  private View flUploadView;
  private View flDeleteView;

  @UiThread
  public ShowDavPhotoActivity_ViewBinding(ShowDavPhotoActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDavPhotoActivity_ViewBinding(final ShowDavPhotoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_break, "method 'onClick'");
    flBreakView = view;
    // DebouncingOnClickListener drops a click that arrives while another bound click is
    // still being handled; every clickable view routes to the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_share, "method 'onClick'");
    flShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_upload, "method 'onClick'");
    flUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_delete, "method 'onClick'");
    flDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDavPhotoActivity target = this.target;
    // Unbinding twice is an error; the target is cleared first so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.rl_title = null;
    target.rl_item = null;
    target.tv_name = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    flBreakView.setOnClickListener(null);
    flBreakView = null;
    flShareView.setOnClickListener(null);
    flShareView = null;
    flUploadView.setOnClickListener(null);
    flUploadView = null;
    flDeleteView.setOnClickListener(null);
    flDeleteView = null;
  }
}
