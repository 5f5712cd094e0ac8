/*
 * Binds the PPT preview screen's views to the activity's fields and routes taps on the back button
 * to its back() method; a tap that comes too soon after the previous one is dropped. The
 * constructor looks up each view by id in the given root and fails if one is missing or has the
 * wrong type. The title id comes from another package's R class. unbind() undoes the binding once,
 * clearing the fields and the back listener; a second call throws.
 */
package elearning.qsjs.fodder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class PptPreviewActivity_ViewBinding implements Unbinder {
  private PptPreviewActivity target;

  /**
   * Kept so unbind() can detach the click listener from the same view it was set on.
   */
  private View titleBackView;

  @UiThread
  public PptPreviewActivity_ViewBinding(final PptPreviewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back, "field 'backImg' and method 'back'");
    target.backImg = Utils.castView(view, R.id.title_back, "field 'backImg'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, com.kf5.sdk.R.id.title, "field 'titleTv'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.curIndexTv = Utils.findRequiredViewAsType(source, R.id.current_index, "field 'curIndexTv'", TextView.class);
    target.totalIndexTv = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalIndexTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PptPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.titleTv = null;
    target.viewPager = null;
    target.curIndexTv = null;
    target.totalIndexTv = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
