/*
 * Binds the courseware detail screen's views to the activity's fields and routes their clicks to
 * its handlers, then undoes both on unbind. The constructor finds each required view in the source
 * view and casts it into a field of the target. It also keeps each clickable view in a field of
 * its own so unbind can detach the listener. The constructor must run before the activity uses
 * those fields, and unbind may run only once, after which the target's fields are null.
 */
package elearning.qsjs.courseware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

/**
 * Holds the target only until unbind, which clears it to mark the binding as released.
 */
public class CoursewareDetailActivity_ViewBinding implements Unbinder {
  private CoursewareDetailActivity target;

  /**
   * Each saved view below exists so unbind can remove its click listener; for back the target has
   * no field, so this is the only handle on it.
   */
  private View addChapterView;

  private View addSectionView;

  private View addVideoView;

  private View recordVideoView;

  private View rightButtonView;

  private View backView;

  @UiThread
  public CoursewareDetailActivity_ViewBinding(final CoursewareDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Lookup throws an exception naming the field and method if the layout lacks this id, so a
    // layout that drops it fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.add_chapter, "field 'addChapter' and method 'onclick'");
    target.addChapter = Utils.castView(view, R.id.add_chapter, "field 'addChapter'", TextView.class);
    addChapterView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled; the four add and record views all share one onclick handler, which must tell them
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_section, "field 'addSection' and method 'onclick'");
    target.addSection = Utils.castView(view, R.id.add_section, "field 'addSection'", TextView.class);
    addSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_video, "field 'addVideo' and method 'onclick'");
    target.addVideo = Utils.castView(view, R.id.add_video, "field 'addVideo'", TextView.class);
    addVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_video, "field 'recordVideo' and method 'onclick'");
    target.recordVideo = Utils.castView(view, R.id.record_video, "field 'recordVideo'", TextView.class);
    recordVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The toolbar button goes to upload rather than onclick.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'rightButton' and method 'upload'");
    target.rightButton = Utils.castView(view, R.id.btn_add, "field 'rightButton'", ImageView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload(v);
      }
    });
    target.reddot = Utils.findRequiredViewAsType(source, R.id.red_dot, "field 'reddot'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    // Back is wired only to a method, so no field on the target is set for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursewareDetailActivity target = this.target;
    // A second unbind call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addChapter = null;
    target.addSection = null;
    target.addVideo = null;
    target.recordVideo = null;
    target.container = null;
    target.recyclerView = null;
    target.rightButton = null;
    target.reddot = null;
    target.title = null;

    // Listeners are removed so the views stop calling into a released activity.
    addChapterView.setOnClickListener(null);
    addChapterView = null;
    addSectionView.setOnClickListener(null);
    addSectionView = null;
    addVideoView.setOnClickListener(null);
    addVideoView = null;
    recordVideoView.setOnClickListener(null);
    recordVideoView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
