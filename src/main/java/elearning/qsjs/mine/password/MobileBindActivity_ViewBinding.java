/*
 * Connects MobileBindActivity to its layout on top of the base class bindings. It looks up the
 * captcha answer field and the captcha image. Taps on the image go to getImageCode, taps on the
 * countdown_timer view to getCode, and taps on bind_btn to bindAction. unbind clears these fields
 * and listeners, then the base bindings.
 */
package elearning.qsjs.mine.password;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class MobileBindActivity_ViewBinding extends BaseBindActivity_ViewBinding {
  private MobileBindActivity target;

  private View viewAuthImg;

  private View viewCountdownTimer;

  private View viewBindBtn;

  @UiThread
  public MobileBindActivity_ViewBinding(final MobileBindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mCodeImgEdit = Utils.findRequiredViewAsType(source, R.id.auth_img_answer, "field 'mCodeImgEdit'", EditText.class);
    // findRequiredView throws if the id is missing, so each of these views must exist in
    // activity_bind_mobile.
    view = Utils.findRequiredView(source, R.id.auth_img, "field 'mCodeImg' and method 'getImageCode'");
    target.mCodeImg = Utils.castView(view, R.id.auth_img, "field 'mCodeImg'", ImageView.class);
    viewAuthImg = view;
    // Debouncing listeners drop a click that arrives before an earlier one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getImageCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.countdown_timer, "method 'getCode'");
    viewCountdownTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_btn, "method 'bindAction'");
    viewBindBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindAction();
      }
    });
  }

  @Override
  public void unbind() {
    MobileBindActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCodeImgEdit = null;
    target.mCodeImg = null;

    viewAuthImg.setOnClickListener(null);
    viewAuthImg = null;
    viewCountdownTimer.setOnClickListener(null);
    viewCountdownTimer = null;
    viewBindBtn.setOnClickListener(null);
    viewBindBtn = null;

    super.unbind();
  }
}
