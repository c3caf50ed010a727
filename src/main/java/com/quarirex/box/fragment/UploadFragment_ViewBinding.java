/*
 * Connects UploadFragment's view fields and click handler to an inflated layout. The constructor
 * looks up each id in source, casts it, and stores it in the fragment's field. It also attaches
 * click listeners to tv_stop, tv_delete and tv_null that forward to onViewClicked.
 * ButterKnife.bind in the fragment creates this object and returns it as the Unbinder, and unbind
 * reverses the work exactly once.
 */
package com.quarirex.box.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarirex.box.R;

public class UploadFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private UploadFragment target;

  /**
   * The views are kept only so their click listeners can be removed in unbind.
   */
  private View tvStopView;

  private View tvDeleteView;

  private View tvNullView;

  @UiThread
  public UploadFragment_ViewBinding(final UploadFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type makes this throw, and the quoted text names the field in the
    // message.
    target.lv_ing = Utils.findRequiredViewAsType(source, R.id.lv_ing, "field 'lv_ing'", ListView.class);
    target.lv_finish = Utils.findRequiredViewAsType(source, R.id.lv_finish, "field 'lv_finish'", ListView.class);
    target.rl_ing = Utils.findRequiredViewAsType(source, R.id.rl_ing, "field 'rl_ing'", RelativeLayout.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    // tv_stop is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_stop, "field 'tv_stop' and method 'onViewClicked'");
    target.tv_stop = Utils.castView(view, R.id.tv_stop, "field 'tv_stop'", TextView.class);
    tvStopView = view;
    // The debouncing listener drops further clicks until the main thread runs the re-enable it
    // posts. The flag is shared by all such listeners, so a quick double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sl_upload = Utils.findRequiredViewAsType(source, R.id.sl_upload, "field 'sl_upload'", ScrollView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onViewClicked'");
    target.tv_delete = Utils.castView(view, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_finsh = Utils.findRequiredViewAsType(source, R.id.rl_finsh, "field 'rl_finsh'", RelativeLayout.class);
    target.tv_finish_text = Utils.findRequiredViewAsType(source, R.id.tv_finish_text, "field 'tv_finish_text'", TextView.class);
    // tv_null has no field, so only its view is found and kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_null, "method 'onViewClicked'");
    tvNullView = view;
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
    UploadFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_ing = null;
    target.lv_finish = null;
    target.rl_ing = null;
    target.tv_text = null;
    target.tv_stop = null;
    target.sl_upload = null;
    target.tv_title = null;
    target.tv_delete = null;
    target.rl_finsh = null;
    target.tv_finish_text = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners.
    tvStopView.setOnClickListener(null);
    tvStopView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvNullView.setOnClickListener(null);
    tvNullView = null;
  }
}
