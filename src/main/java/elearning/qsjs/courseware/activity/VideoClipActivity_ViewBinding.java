/*
 * Connects VideoClipActivity's views and three click actions from an inflated layout and removes
 * them on unbind. The constructor assigns the video container, range controller and clip button to
 * the activity's fields. It then gives the clip, back and verify views debounced listeners that
 * call clip(v), back() and verify(v). unbind clears the target before anything else, so a second
 * call throws IllegalStateException, and it detaches each listener from the view it was stored
 * for.
 */
package elearning.qsjs.courseware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrario.libvideoedit.ui.VideoClipControllerView;

import edu.www.qsjs.R;

public class VideoClipActivity_ViewBinding implements Unbinder {
  private VideoClipActivity target;

  private View viewClip;

  private View viewBack;

  private View viewVerify;

  @UiThread
  public VideoClipActivity_ViewBinding(final VideoClipActivity target, View source) {
    this.target = target;

    View view;
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", RelativeLayout.class);
    target.controllerView = Utils.findRequiredViewAsType(source, R.id.controller, "field 'controllerView'", VideoClipControllerView.class);
    // clip is both a field and a click target, so one lookup serves both. The same view is passed
    // to clip(), which disables it while clipping.
    view = Utils.findRequiredView(source, R.id.clip, "field 'clipView' and method 'clip'");
    target.clipView = Utils.castView(view, R.id.clip, "field 'clipView'", ImageView.class);
    viewClip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clip(v);
      }
    });
    // back and verify have handlers only, so their views are kept just for unbind.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.verify, "method 'verify'");
    viewVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verify(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoClipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoContainer = null;
    target.controllerView = null;
    target.clipView = null;

    viewClip.setOnClickListener(null);
    viewClip = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewVerify.setOnClickListener(null);
    viewVerify = null;
  }
}
