package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarirex.box.R;

/**
 * Binds MoveActivity's views and its cancel, confirm and new-folder clicks.
 */
public class MoveActivity_ViewBinding implements Unbinder {
  private MoveActivity target;

  /**
   * Views that carry click listeners are kept so unbind can detach those listeners.
   */
  private View tvCancelView;
  private View tvCopyView;
  private View tvCreationView;

  @UiThread
  public MoveActivity_ViewBinding(MoveActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoveActivity_ViewBinding(final MoveActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.rv_path = Utils.findRequiredViewAsType(source, R.id.rv_path, "field 'rv_path'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_tile = Utils.findRequiredViewAsType(source, R.id.tv_tile, "field 'tv_tile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tv_copy' and method 'onClick'");
    target.tv_copy = Utils.castView(view, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    tvCopyView = view;
    // DebouncingOnClickListener drops a click that arrives while another bound click is
    // still being handled; every clickable view routes to the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_creation, "method 'onClick'");
    tvCreationView = view;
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
    MoveActivity target = this.target;
    // Unbinding twice is an error; the target is cleared first so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.rv_path = null;
    target.refreshLayout = null;
    target.tv_tile = null;
    target.tv_copy = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
    tvCreationView.setOnClickListener(null);
    tvCreationView = null;
  }
}
