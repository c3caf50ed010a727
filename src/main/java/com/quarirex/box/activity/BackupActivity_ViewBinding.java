/*
 * Connects each BackupActivity view field to the view with the matching id, casting it to the
 * field's type. The constructor looks the ids up either in the activity's whole window or in a
 * given root view. unbind nulls every field and can run only once.
 */
package com.quarirex.box.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarirex.box.R;

public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target) {
    // Searches the whole decor view, so it is usable only after the activity has set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup fail, and the message names the
    // field given in the string.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_backup_path = Utils.findRequiredViewAsType(source, R.id.tv_backup_path, "field 'tv_backup_path'", TextView.class);
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.backup_state = Utils.findRequiredViewAsType(source, R.id.backup_state, "field 'backup_state'", TextView.class);
    target.iv_dcim = Utils.findRequiredViewAsType(source, R.id.iv_dcim, "field 'iv_dcim'", ImageView.class);
    target.tv_dcim_size = Utils.findRequiredViewAsType(source, R.id.tv_dcim_size, "field 'tv_dcim_size'", TextView.class);
    target.dcim_switch = Utils.findRequiredViewAsType(source, R.id.dcim_switch, "field 'dcim_switch'", SwitchButton.class);
    target.iv_Pictures = Utils.findRequiredViewAsType(source, R.id.iv_Pictures, "field 'iv_Pictures'", ImageView.class);
    target.tv_pictures_size = Utils.findRequiredViewAsType(source, R.id.tv_pictures_size, "field 'tv_pictures_size'", TextView.class);
    target.pictures_switch = Utils.findRequiredViewAsType(source, R.id.pictures_switch, "field 'pictures_switch'", SwitchButton.class);
    target.photo_switch = Utils.findRequiredViewAsType(source, R.id.photo_switch, "field 'photo_switch'", SwitchButton.class);
    target.video_switch = Utils.findRequiredViewAsType(source, R.id.video_switch, "field 'video_switch'", SwitchButton.class);
    target.line_progress = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'line_progress'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupActivity target = this.target;
    // A second unbind finds target already null and throws; nulling the fields lets the views be
    // collected after the screen is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_backup_path = null;
    target.iv_pic = null;
    target.backup_state = null;
    target.iv_dcim = null;
    target.tv_dcim_size = null;
    target.dcim_switch = null;
    target.iv_Pictures = null;
    target.tv_pictures_size = null;
    target.pictures_switch = null;
    target.photo_switch = null;
    target.video_switch = null;
    target.line_progress = null;
  }
}
