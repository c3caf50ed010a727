package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.R;

/**
 * Binds RemoteActivity's views and its add-device and device-code clicks.
 */
public class RemoteActivity_ViewBinding implements Unbinder {
  private RemoteActivity target;

  /**
   * Views that carry click listeners are kept so unbind can detach those listeners.
   */
  private View rlAddView;
  private View rlDeviceView;

  @UiThread
  public RemoteActivity_ViewBinding(RemoteActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteActivity_ViewBinding(final RemoteActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.service_switch = Utils.findRequiredViewAsType(source, R.id.service_switch, "field 'service_switch'", SwitchButton.class);
    target.remote_list = Utils.findRequiredViewAsType(source, R.id.remote_list, "field 'remote_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_add, "method 'onViewClicked'");
    rlAddView = view;
    // DebouncingOnClickListener drops a click that arrives while another bound click is
    // still being handled; every clickable view routes to the same target.onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_device, "method 'onViewClicked'");
    rlDeviceView = view;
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
    RemoteActivity target = this.target;
    // Unbinding twice is an error; the target is cleared first so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.service_switch = null;
    target.remote_list = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    rlAddView.setOnClickListener(null);
    rlAddView = null;
    rlDeviceView.setOnClickListener(null);
    rlDeviceView = null;
  }
}
