/*
 * Connects the views of the music screen to MusicActivity's fields and routes clicks on the six
 * action views to its onClick. The constructor looks each view up by id, assigns it to the target
 * and keeps the clickable ones in fields. unbind later clears every target field, detaches those
 * listeners and marks the binding as used, so a second unbind throws.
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

public class MusicActivity_ViewBinding implements Unbinder {
  private MusicActivity target;

  private View llNullView;

  private View llDownloadView;

  private View llDeleteView;

  private View llShareView;

  private View flSelectView;

  private View flCancelView;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    // The decor view serves as the root to search, so every id must be inside the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or has the wrong type. The quoted text names
    // the field in that error message.
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.rl_edite = Utils.findRequiredViewAsType(source, R.id.rl_edite, "field 'rl_edite'", RelativeLayout.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    // ll_null is both a field and a click target, so it is found first and then cast into the
    // field.
    view = Utils.findRequiredView(source, R.id.ll_null, "field 'll_null' and method 'onClick'");
    target.ll_null = Utils.castView(view, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    // The clicked view is kept so unbind can remove this listener later.
    llNullView = view;
    // The debouncing listener ignores rapid repeat clicks. The view it passes on lets onClick's
    // switch tell the six views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'onClick'");
    target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
    llDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_download = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'iv_download'", ImageView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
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
    // fl_select has only a click handler and no field in the target, so only the listener
    // reference is stored.
    view = Utils.findRequiredView(source, R.id.fl_select, "method 'onClick'");
    flSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // fl_cancel also only needs its click routed, which goes to the same onClick.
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
    MusicActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of touching views
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled, so the activity no longer points at views that have been
    // released.
    target.recycleview = null;
    target.refreshLayout = null;
    target.toolbar = null;
    target.ll_edit = null;
    target.rl_edite = null;
    target.tv_select = null;
    target.iv_select = null;
    target.ll_null = null;
    target.ll_download = null;
    target.iv_download = null;
    target.tv_download = null;
    target.ll_delete = null;
    target.iv_delete = null;
    target.tv_delete = null;
    target.ll_share = null;
    target.iv_share = null;
    target.tv_share = null;

    // Each stored view drops its listener, which otherwise holds a reference to the target
    // activity, and the stored reference is then cleared.
    llNullView.setOnClickListener(null);
    llNullView = null;
    llDownloadView.setOnClickListener(null);
    llDownloadView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
    llShareView.setOnClickListener(null);
    llShareView = null;
    flSelectView.setOnClickListener(null);
    flSelectView = null;
    flCancelView.setOnClickListener(null);
    flCancelView = null;
  }
}
