/*
 * Binds the video cache screen's ring progress bar and its three text views to the activity's
 * fields and clears them on unbind; no click listeners are attached, so unbind only nulls fields.
 */
package elearning.qsjs.courseware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.courseware.view.RingProgressBar;

public class VideoCacheActivity_ViewBinding implements Unbinder {
  private VideoCacheActivity target;

  /**
   * Each lookup throws if the layout lacks the id or the view has another type, so a mismatch
   * fails when the screen is bound.
   */
  @UiThread
  public VideoCacheActivity_ViewBinding(VideoCacheActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", RingProgressBar.class);
    target.cacheCountProgress = Utils.findRequiredViewAsType(source, R.id.cache_count_progress, "field 'cacheCountProgress'", TextView.class);
    target.restTimeView = Utils.findRequiredViewAsType(source, R.id.rest_time, "field 'restTimeView'", TextView.class);
    target.downloadSpeedView = Utils.findRequiredViewAsType(source, R.id.download_speed, "field 'downloadSpeedView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCacheActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.cacheCountProgress = null;
    target.restTimeView = null;
    target.downloadSpeedView = null;
  }
}
