/*
 * Connects SettingsActivity's annotated fields and click methods to the views under a root view.
 * The constructor finds each required view, assigns the field and attaches debouncing click
 * listeners that call update and loginOut. unbind reverses this.
 */
package elearning.qsjs.mine.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View updateTvView;

  private View logoutView;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    // update_tv serves as both a field and a click target, so it is looked up once, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.update_tv, "field 'updateVersionTv' and method 'update'");
    target.updateVersionTv = Utils.castView(view, R.id.update_tv, "field 'updateVersionTv'", TextView.class);
    updateTvView = view;
    // The debouncing listener drops rapid repeat taps, so update() is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update();
      }
    });
    target.flowSettingBtn = Utils.findRequiredViewAsType(source, R.id.flow_setting__switchBtn, "field 'flowSettingBtn'", SwitchButton.class);
    target.syncFodderBtn = Utils.findRequiredViewAsType(source, R.id.sync_fodder_switch, "field 'syncFodderBtn'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.logout, "method 'loginOut'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Unbinding is allowed once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;
    target.updateVersionTv = null;
    target.flowSettingBtn = null;
    target.syncFodderBtn = null;

    // The listeners are removed so the views no longer reach back into the activity.
    updateTvView.setOnClickListener(null);
    updateTvView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
