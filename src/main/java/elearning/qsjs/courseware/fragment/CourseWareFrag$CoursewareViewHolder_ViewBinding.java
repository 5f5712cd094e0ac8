/*
 * Wires a CoursewareViewHolder to the views of one list row. The constructor looks up each
 * required view by id in the row's source view and stores it in the holder's matching field. For
 * the four icon buttons it also attaches a debouncing click listener that forwards to the holder's
 * method of the same name. Those four views are kept here as well, so unbind can detach their
 * listeners. unbind may run only once per binding.
 */
package elearning.qsjs.courseware.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kf5.sdk.R;

public class CourseWareFrag$CoursewareViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CourseWareFrag.CoursewareViewHolder target;

  private View viewUpload;

  private View viewClean;

  private View viewEdit;

  private View viewDelete;

  @UiThread
  public CourseWareFrag$CoursewareViewHolder_ViewBinding(final CourseWareFrag.CoursewareViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, edu.www.qsjs.R.id.date, "field 'date'", TextView.class);
    view = Utils.findRequiredView(source, edu.www.qsjs.R.id.upload, "field 'upload' and method 'upload'");
    target.upload = Utils.castView(view, edu.www.qsjs.R.id.upload, "field 'upload'", ImageView.class);
    viewUpload = view;
    // The listener keeps a reference to the holder captured by the constructor, so the view keeps
    // the holder reachable until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload(v);
      }
    });
    view = Utils.findRequiredView(source, edu.www.qsjs.R.id.clean, "field 'clean' and method 'clean'");
    target.clean = Utils.castView(view, edu.www.qsjs.R.id.clean, "field 'clean'", ImageView.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clean(v);
      }
    });
    view = Utils.findRequiredView(source, edu.www.qsjs.R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, edu.www.qsjs.R.id.edit, "field 'edit'", ImageView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit(v);
      }
    });
    view = Utils.findRequiredView(source, edu.www.qsjs.R.id.delete, "field 'delete' and method 'delete'");
    target.delete = Utils.castView(view, edu.www.qsjs.R.id.delete, "field 'delete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other three handlers, delete takes no argument, so the clicked view is not
        // passed on.
        target.delete();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, edu.www.qsjs.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseWareFrag.CoursewareViewHolder target = this.target;
    // A repeated unbind fails here, before any field has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.upload = null;
    target.clean = null;
    target.edit = null;
    target.delete = null;
    target.progressBar = null;

    // Clearing each listener drops the view's reference to the holder. The stored views are then
    // released.
    viewUpload.setOnClickListener(null);
    viewUpload = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
