/*
 * Puts views from an activity's layout into that activity's fields and wires its click handlers,
 * then undoes both in unbind. The constructor looks up each id under a root view, checks its type,
 * and stores it on the target. Nine clickable views forward clicks through debouncing listeners to
 * the single target.onClick. Those nine views are also kept in this object's own fields, so unbind
 * can detach their listeners after the activity's fields are cleared. unbind works once; a second
 * call throws IllegalStateException because target is already null.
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

public class davFileActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. It is set to null in unbind, and that null is what marks the
   * bindings as cleared.
   */
  private davFileActivity target;

  /**
   * This and the following view fields keep their own reference to each clickable view, so unbind
   * can remove its listener without going through the activity.
   */
  private View viewLlNull;

  private View viewLlDownload;

  private View viewLlMove;

  private View viewLlCopy;

  private View viewLlDelete;

  private View viewLlShare;

  private View viewLlRechristen;

  /**
   * fl_select and fl_cancel have no field on the activity, so these two references are the only
   * handles to them that this class keeps.
   */
  private View viewFlSelect;

  private View viewFlCancel;

  @UiThread
  public davFileActivity_ViewBinding(davFileActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    // The content view must already be set when this runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public davFileActivity_ViewBinding(final davFileActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found uncast first, so the same instance can be
    // cast into the activity's field and also stored for listener removal.
    View view;
    // A required lookup throws if the id is missing or the view is not the given class. The quoted
    // text only names the field in that error message.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.rv_path = Utils.findRequiredViewAsType(source, R.id.rv_path, "field 'rv_path'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.rl_edite = Utils.findRequiredViewAsType(source, R.id.rl_edite, "field 'rl_edite'", RelativeLayout.class);
    target.ll_path = Utils.findRequiredViewAsType(source, R.id.ll_path, "field 'll_path'", LinearLayout.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_null, "field 'll_null' and method 'onClick'");
    target.ll_null = Utils.castView(view, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    viewLlNull = view;
    // All nine listeners call the same target.onClick with the clicked view, so onClick must tell
    // the sources apart by view id. The debouncing base class drops repeat clicks that arrive too
    // quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_copyinfo = Utils.findRequiredViewAsType(source, R.id.tv_copyinfo, "field 'tv_copyinfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'onClick'");
    target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
    viewLlDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_download = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'iv_download'", ImageView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_move, "field 'll_move' and method 'onClick'");
    target.ll_move = Utils.castView(view, R.id.ll_move, "field 'll_move'", LinearLayout.class);
    viewLlMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_move = Utils.findRequiredViewAsType(source, R.id.iv_move, "field 'iv_move'", ImageView.class);
    target.tv_move = Utils.findRequiredViewAsType(source, R.id.tv_move, "field 'tv_move'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_copy, "field 'll_copy' and method 'onClick'");
    target.ll_copy = Utils.castView(view, R.id.ll_copy, "field 'll_copy'", LinearLayout.class);
    viewLlCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_copy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'iv_copy'", ImageView.class);
    target.tv_copy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'onClick'");
    target.ll_delete = Utils.castView(view, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    viewLlDelete = view;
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
    viewLlShare = view;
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
    viewLlRechristen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_rechristen = Utils.findRequiredViewAsType(source, R.id.iv_rechristen, "field 'iv_rechristen'", ImageView.class);
    target.tv_rechristen = Utils.findRequiredViewAsType(source, R.id.tv_rechristen, "field 'tv_rechristen'", TextView.class);
    // Looked up only to attach the click handler, so a missing fl_select still fails the bind even
    // though no field receives it.
    view = Utils.findRequiredView(source, R.id.fl_select, "method 'onClick'");
    viewFlSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cancel, "method 'onClick'");
    viewFlCancel = view;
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
    davFileActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above rejects any later call.
    this.target = null;

    // Drops the activity's references to the bound views once they are no longer used.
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
    target.tv_copyinfo = null;
    target.ll_download = null;
    target.iv_download = null;
    target.tv_download = null;
    target.ll_move = null;
    target.iv_move = null;
    target.tv_move = null;
    target.ll_copy = null;
    target.iv_copy = null;
    target.tv_copy = null;
    target.ll_delete = null;
    target.iv_delete = null;
    target.tv_delete = null;
    target.ll_share = null;
    target.iv_share = null;
    target.tv_share = null;
    target.ll_rechristen = null;
    target.iv_rechristen = null;
    target.tv_rechristen = null;

    // Each anonymous listener holds the activity as target, so removing the listeners stops the
    // views from keeping the activity reachable.
    viewLlNull.setOnClickListener(null);
    viewLlNull = null;
    viewLlDownload.setOnClickListener(null);
    viewLlDownload = null;
    viewLlMove.setOnClickListener(null);
    viewLlMove = null;
    viewLlCopy.setOnClickListener(null);
    viewLlCopy = null;
    viewLlDelete.setOnClickListener(null);
    viewLlDelete = null;
    viewLlShare.setOnClickListener(null);
    viewLlShare = null;
    viewLlRechristen.setOnClickListener(null);
    viewLlRechristen = null;
    viewFlSelect.setOnClickListener(null);
    viewFlSelect = null;
    viewFlCancel.setOnClickListener(null);
    viewFlCancel = null;
  }
}
