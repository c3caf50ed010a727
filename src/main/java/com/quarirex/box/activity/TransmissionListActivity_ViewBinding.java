/*
 * Connects TransmissionListActivity's annotated fields and its click handler to views of its
 * layout. The constructor finds the tab bar, pager and title button, stores them into the
 * activity, and forwards clicks on the title and back buttons to the activity's onClick; unbind
 * undoes all of this once.
 */
package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.quarirex.box.R;

public class TransmissionListActivity_ViewBinding implements Unbinder {
  private TransmissionListActivity target;

  private View tvCreationView;
  private View tvBreakView;

  @UiThread
  public TransmissionListActivity_ViewBinding(TransmissionListActivity target) {
    // Binds against the window's decor view, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransmissionListActivity_ViewBinding(final TransmissionListActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: a missing id or a view of the wrong type fails with the quoted field
    // description.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_creation, "field 'tv_creation' and method 'onClick'");
    target.tv_creation = Utils.castView(view, R.id.tv_creation, "field 'tv_creation'", TextView.class);
    tvCreationView = view;
    // The debouncing listener drops a click that follows another before it is re-enabled, then
    // forwards to the activity's single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_break has no field, only a click listener, so just the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_break, "method 'onClick'");
    tvBreakView = view;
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
    TransmissionListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.vp_content = null;
    target.tv_creation = null;

    // Listeners are removed so the views no longer point back at the activity.
    tvCreationView.setOnClickListener(null);
    tvCreationView = null;
    tvBreakView.setOnClickListener(null);
    tvBreakView = null;
  }
}
