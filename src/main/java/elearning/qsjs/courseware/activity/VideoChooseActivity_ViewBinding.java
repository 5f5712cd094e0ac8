/*
 * Connects VideoChooseActivity's views and click handlers from an inflated view tree and undoes
 * that wiring on unbind. The constructor looks up the list, the select-all icon and the add button
 * and assigns them to the activity's fields. It then attaches debounced click listeners that call
 * addVideo and click. unbind nulls the target first, so a second call throws
 * IllegalStateException.
 */
package elearning.qsjs.courseware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class VideoChooseActivity_ViewBinding implements Unbinder {
  private VideoChooseActivity target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View viewAddVideo;

  private View viewChooseContainer;

  @UiThread
  public VideoChooseActivity_ViewBinding(final VideoChooseActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.chooseItemView = Utils.findRequiredViewAsType(source, R.id.choose_item, "field 'chooseItemView'", ImageView.class);
    // add_video is both a field and a click target, so it is looked up once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.add_video, "field 'addVideoView' and method 'addVideo'");
    target.addVideoView = Utils.castView(view, R.id.add_video, "field 'addVideoView'", TextView.class);
    viewAddVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addVideo();
      }
    });
    // choose_container has a handler but no field, and the tapped view is passed on to click.
    view = Utils.findRequiredView(source, R.id.choose_container, "method 'click'");
    viewChooseContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.chooseItemView = null;
    target.addVideoView = null;

    viewAddVideo.setOnClickListener(null);
    viewAddVideo = null;
    viewChooseContainer.setOnClickListener(null);
    viewChooseContainer = null;
  }
}
