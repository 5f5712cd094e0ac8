/*
 * Wires the live room activity's views to its fields and click handler as a Butter Knife Unbinder.
 * The constructor looks each id up in the source view, casts the ones the activity keeps as
 * fields, and attaches a debouncing listener to eight views. All eight call the single
 * target.onViewClicked, so that method must tell them apart by view id. unbind reverses this once:
 * it clears the activity fields, detaches every listener and drops the references, so the views
 * stop holding the activity.
 */
package elearning.qsjs.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrario.liblive.ui.RecordTipView;
import com.obrario.liblive.ui.ResourceTipView;
import com.obrario.liblive.ui.SwipeTipView;

import edu.www.qsjs.R;

public class LiveRoomActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a second call.
   */
  private LiveRoomActivity target;

  /**
   * Clickable views are kept here as well as in activity fields because unbind nulls the activity
   * fields first and still needs these views to remove their listeners.
   */
  private View networkErrorViewRef;
  private View liveEndViewRef;
  private View networkErrorRetryView;
  private View networkErrorFinishView;
  private View liveEndFinishView;
  private View itemKnowView;
  private View resourceItemImgView;
  private View resourceTipContainerView;

  @UiThread
  public LiveRoomActivity_ViewBinding(LiveRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout and puts this description in
    // the message, so a layout lacking any of these ids fails at bind time instead of with a null
    // field later.
    view = Utils.findRequiredView(source, R.id.network_error_view, "field 'networkErrorView' and method 'onViewClicked'");
    target.networkErrorView = Utils.castView(view, R.id.network_error_view, "field 'networkErrorView'", RelativeLayout.class);
    networkErrorViewRef = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap on any of these views does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_end_view, "field 'liveEndView' and method 'onViewClicked'");
    target.liveEndView = Utils.castView(view, R.id.live_end_view, "field 'liveEndView'", RelativeLayout.class);
    liveEndViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get fields only and no click handling, so unbind nulls them but has no listener
    // to remove.
    target.liveEndTips = Utils.findRequiredViewAsType(source, R.id.live_end_tips, "field 'liveEndTips'", TextView.class);
    target.mRecordTipView = Utils.findRequiredViewAsType(source, R.id.record_tip_view, "field 'mRecordTipView'", RecordTipView.class);
    target.mSwipeTipView = Utils.findRequiredViewAsType(source, R.id.swipe_tip_view, "field 'mSwipeTipView'", SwipeTipView.class);
    target.mResourceTipView = Utils.findRequiredViewAsType(source, R.id.resource_tip_view, "field 'mResourceTipView'", ResourceTipView.class);
    target.paletteFrag = Utils.findRequiredViewAsType(source, R.id.live_palette_frag, "field 'paletteFrag'", FrameLayout.class);
    target.img_container = Utils.findRequiredViewAsType(source, R.id.resource_tip_img_container, "field 'img_container'", FrameLayout.class);
    // The views from here on have no activity field; the reference kept in this class is the only
    // handle unbind has on them.
    view = Utils.findRequiredView(source, R.id.network_error_retry, "method 'onViewClicked'");
    networkErrorRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.network_error_finish, "method 'onViewClicked'");
    networkErrorFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_end_finish, "method 'onViewClicked'");
    liveEndFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_know, "method 'onViewClicked'");
    itemKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resource_item_img, "method 'onViewClicked'");
    resourceItemImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resource_tip_container, "method 'onViewClicked'");
    resourceTipContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper means a subclass overriding unbind must still call this implementation, or fields
   * and listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveRoomActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target was already nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkErrorView = null;
    target.liveEndView = null;
    target.liveEndTips = null;
    target.mRecordTipView = null;
    target.mSwipeTipView = null;
    target.mResourceTipView = null;
    target.paletteFrag = null;
    target.img_container = null;

    // Clearing the listeners removes the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    networkErrorViewRef.setOnClickListener(null);
    networkErrorViewRef = null;
    liveEndViewRef.setOnClickListener(null);
    liveEndViewRef = null;
    networkErrorRetryView.setOnClickListener(null);
    networkErrorRetryView = null;
    networkErrorFinishView.setOnClickListener(null);
    networkErrorFinishView = null;
    liveEndFinishView.setOnClickListener(null);
    liveEndFinishView = null;
    itemKnowView.setOnClickListener(null);
    itemKnowView = null;
    resourceItemImgView.setOnClickListener(null);
    resourceItemImgView = null;
    resourceTipContainerView.setOnClickListener(null);
    resourceTipContainerView = null;
  }
}
