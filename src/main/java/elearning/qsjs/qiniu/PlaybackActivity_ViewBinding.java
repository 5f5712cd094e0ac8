/*
 * Connects PlaybackActivity to its layout. The constructor looks up each required view in source
 * by id, casts it to the field's type and stores it on the activity, and it attaches debouncing
 * click listeners that forward to the activity's handler methods. A reference to every clickable
 * view is kept so that unbind can detach the listeners later. unbind undoes this work once: it
 * clears the activity's view fields and the listeners and nulls its own references, and a second
 * call finds target null and throws.
 */
package elearning.qsjs.qiniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class PlaybackActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as cleared.
   */
  private PlaybackActivity target;

  /**
   * This field and the other View fields are kept only so that unbind can remove the click
   * listeners set on these views.
   */
  private View shareContainerView;

  private View clipContainerView;

  private View clipCancelBtnView;

  private View clipCompletedBtnView;

  private View weixinTabView;

  private View weixinMomentsTabView;

  private View qqTabView;

  /**
   * Must run on the UI thread; each lookup fails if the id is absent or the view has another type,
   * and the quoted text names the field or method involved.
   */
  @UiThread
  public PlaybackActivity_ViewBinding(final PlaybackActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup so that the click listener can be set on it.
    View view;
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'mPlayerContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share_container, "field 'mShareContainer' and method 'onClickShareContainer'");
    target.mShareContainer = Utils.castView(view, R.id.share_container, "field 'mShareContainer'", LinearLayout.class);
    shareContainerView = view;
    // DebouncingOnClickListener ignores rapid repeat taps before it calls the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareContainer();
      }
    });
    target.mShareIntroTv = Utils.findRequiredViewAsType(source, R.id.share_intro_tv, "field 'mShareIntroTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clip_share_container, "field 'mClipContainer' and method 'onClickClipShareContainer'");
    target.mClipContainer = Utils.castView(view, R.id.clip_share_container, "field 'mClipContainer'", RelativeLayout.class);
    clipContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClipShareContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.clip_share_cancel_btn, "field 'mClipCancelBtn' and method 'cancelClipShare'");
    target.mClipCancelBtn = Utils.castView(view, R.id.clip_share_cancel_btn, "field 'mClipCancelBtn'", TextView.class);
    clipCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClipShare();
      }
    });
    target.mClippingBtnBg = Utils.findRequiredViewAsType(source, R.id.clipping_btn_red_bg, "field 'mClippingBtnBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clip_completed_btn, "field 'mClipCompletedBtn' and method 'completeClip'");
    target.mClipCompletedBtn = Utils.castView(view, R.id.clip_completed_btn, "field 'mClipCompletedBtn'", ImageView.class);
    clipCompletedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.completeClip();
      }
    });
    target.mClipHintContainer = Utils.findRequiredViewAsType(source, R.id.clip_hint_container, "field 'mClipHintContainer'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mClipHintCurTimeTv = Utils.findRequiredViewAsType(source, R.id.clip_hint_cur_time_tv, "field 'mClipHintCurTimeTv'", TextView.class);
    target.mClipHintMaxTimeTv = Utils.findRequiredViewAsType(source, R.id.clip_hint_max_time_tv, "field 'mClipHintMaxTimeTv'", TextView.class);
    // The share tabs bind only a method, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.tab_weixin, "method 'shareToWeixin'");
    weixinTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToWeixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_weixin_moments, "method 'shareToWeixinMoment'");
    weixinMomentsTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToWeixinMoment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_qq, "method 'shareToQQ'");
    qqTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareToQQ();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerContainer = null;
    target.mShareContainer = null;
    target.mShareIntroTv = null;
    target.mClipContainer = null;
    target.mClipCancelBtn = null;
    target.mClippingBtnBg = null;
    target.mClipCompletedBtn = null;
    target.mClipHintContainer = null;
    target.progressBar = null;
    target.mClipHintCurTimeTv = null;
    target.mClipHintMaxTimeTv = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    shareContainerView.setOnClickListener(null);
    shareContainerView = null;
    clipContainerView.setOnClickListener(null);
    clipContainerView = null;
    clipCancelBtnView.setOnClickListener(null);
    clipCancelBtnView = null;
    clipCompletedBtnView.setOnClickListener(null);
    clipCompletedBtnView = null;
    weixinTabView.setOnClickListener(null);
    weixinTabView = null;
    weixinMomentsTabView.setOnClickListener(null);
    weixinMomentsTabView = null;
    qqTabView.setOnClickListener(null);
    qqTabView = null;
  }
}
