/*
 * Connects CreateLiveActivity's fields to views in the inflated layout and sends clicks on the
 * create button and the tips image to createLive and showLiveTipsDialog. The constructor looks up
 * each required view by id and checks its type. It keeps the two clicked views so that unbind can
 * remove their listeners. unbind nulls every field it set.
 */
package elearning.qsjs.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

import elearning.qsjs.live.view.ClearEditText;

public class CreateLiveActivity_ViewBinding implements Unbinder {
  private CreateLiveActivity target;

  private View createLiveView;

  private View liveTipsView;

  @UiThread
  public CreateLiveActivity_ViewBinding(final CreateLiveActivity target, View source) {
    this.target = target;

    target.mLiveName = Utils.findRequiredViewAsType(source, R.id.live_name, "field 'mLiveName'", ClearEditText.class);
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.classPicker = Utils.findRequiredViewAsType(source, R.id.class_picker_container, "field 'classPicker'", RelativeLayout.class);
    target.coursePicker = Utils.findRequiredViewAsType(source, R.id.course_picker_container, "field 'coursePicker'", RelativeLayout.class);
    target.isLiveBtn = Utils.findRequiredViewAsType(source, R.id.is_live_button, "field 'isLiveBtn'", SwitchButton.class);
    View view;
    // One lookup serves both the mCreateLive field and the click handler, so the view is fetched
    // once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.create_live, "field 'mCreateLive' and method 'createLive'");
    target.mCreateLive = Utils.castView(view, R.id.create_live, "field 'mCreateLive'", TextView.class);
    createLiveView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps calls createLive once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createLive();
      }
    });
    view = Utils.findRequiredView(source, R.id.live_tips_img, "field 'mLiveTipsImg' and method 'showLiveTipsDialog'");
    target.mLiveTipsImg = Utils.castView(view, R.id.live_tips_img, "field 'mLiveTipsImg'", ImageView.class);
    // Kept so that unbind can detach the tips listener after the field on the activity has been
    // cleared.
    liveTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLiveTipsDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLiveActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws rather than clearing the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveName = null;
    target.mClassName = null;
    target.mCourseName = null;
    target.classPicker = null;
    target.coursePicker = null;
    target.isLiveBtn = null;
    target.mCreateLive = null;
    target.mLiveTipsImg = null;

    createLiveView.setOnClickListener(null);
    createLiveView = null;
    liveTipsView.setOnClickListener(null);
    liveTipsView = null;
  }
}
