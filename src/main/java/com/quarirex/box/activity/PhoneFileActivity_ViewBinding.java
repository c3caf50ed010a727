/*
 * Binds PhoneFileActivity's view fields to views found by id under a root view, and routes clicks
 * on six of those views to the activity's single onClick method. The constructor fills the fields
 * and attaches listeners, keeping each clickable view in a field of its own. unbind later nulls
 * the activity's fields and detaches those listeners. The two must run in that order, and unbind
 * may run only once per binding.
 */
package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarirex.box.R;

/**
 * Holds the bound activity, plus the six clickable views whose listeners must be removed later.
 */
public class PhoneFileActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private PhoneFileActivity target;

  /**
   * Clickable views are kept here as well as in the activity's fields, because unbind nulls those
   * fields before it detaches the listeners.
   */
  private View llUploadView;

  private View llDeleteView;

  private View llShareView;

  private View llRechristenView;

  /**
   * fl_select and fl_cancel have no activity field, so these fields are the only references to
   * them.
   */
  private View flSelectView;

  private View flCancelView;

  @UiThread
  public PhoneFileActivity_ViewBinding(PhoneFileActivity target) {
    // Uses the window's decor view as the search root, so every id must be present in the
    // activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneFileActivity_ViewBinding(final PhoneFileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is not
    // of the given class, so a layout change fails here rather than later.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.rv_path = Utils.findRequiredViewAsType(source, R.id.rv_path, "field 'rv_path'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.rl_edite = Utils.findRequiredViewAsType(source, R.id.rl_edite, "field 'rl_edite'", RelativeLayout.class);
    target.ll_path = Utils.findRequiredViewAsType(source, R.id.ll_path, "field 'll_path'", LinearLayout.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    // One local variable is reused for each clickable view, and the field assignments keep each
    // one.
    View view;
    // The quoted description only appears in the exception message if the view is missing.
    view = Utils.findRequiredView(source, R.id.ll_upload, "field 'll_upload' and method 'onClick'");
    target.ll_upload = Utils.castView(view, R.id.ll_upload, "field 'll_upload'", LinearLayout.class);
    llUploadView = view;
    // DebouncingOnClickListener drops a second click that arrives before its reset runs, so a
    // double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view to the same onClick, so that one method serves
        // all six views.
        target.onClick(p0);
      }
    });
    target.iv_upload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'iv_upload'", ImageView.class);
    target.tv_upload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tv_upload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'onClick'");
    target.ll_delete = Utils.castView(view, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'onClick'");
    target.ll_share = Utils.castView(view, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    llShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_rechristen, "field 'll_rechristen' and method 'onClick'");
    target.ll_rechristen = Utils.castView(view, R.id.ll_rechristen, "field 'll_rechristen'", LinearLayout.class);
    llRechristenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_rechristen = Utils.findRequiredViewAsType(source, R.id.iv_rechristen, "field 'iv_rechristen'", ImageView.class);
    target.tv_rechristen = Utils.findRequiredViewAsType(source, R.id.tv_rechristen, "field 'tv_rechristen'", TextView.class);
    // This view is only given a click listener and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.fl_select, "method 'onClick'");
    flSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cancel, "method 'onClick'");
    flCancelView = view;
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
    PhoneFileActivity target = this.target;
    // A second call fails fast, because the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call to unbind reaches the check above and throws.
    this.target = null;

    // Nulling the activity's fields drops its references to the views after it is torn down.
    target.rv_list = null;
    target.rv_path = null;
    target.refreshLayout = null;
    target.toolbar = null;
    target.ll_edit = null;
    target.rl_edite = null;
    target.ll_path = null;
    target.tv_select = null;
    target.iv_select = null;
    target.ll_null = null;
    target.ll_upload = null;
    target.iv_upload = null;
    target.tv_upload = null;
    target.ll_delete = null;
    target.iv_delete = null;
    target.tv_delete = null;
    target.ll_share = null;
    target.iv_share = null;
    target.tv_share = null;
    target.ll_rechristen = null;
    target.iv_rechristen = null;
    target.tv_rechristen = null;

    // Removing each listener breaks the path from the view to the anonymous listener and on to the
    // activity it captured.
    llUploadView.setOnClickListener(null);
    llUploadView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
    llShareView.setOnClickListener(null);
    llShareView = null;
    llRechristenView.setOnClickListener(null);
    llRechristenView = null;
    flSelectView.setOnClickListener(null);
    flSelectView = null;
    flCancelView.setOnClickListener(null);
    flCancelView = null;
  }
}
