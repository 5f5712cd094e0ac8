/*
 * Binds the stream media container of a CourseWareFrag on top of the base list binding, and clears
 * the field on unbind.
 */
package elearning.qsjs.classlist.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicListFrag_ViewBinding;

public class CourseWareFrag_ViewBinding extends BasicListFrag_ViewBinding {
  private CourseWareFrag target;

  @UiThread
  public CourseWareFrag_ViewBinding(CourseWareFrag target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the layout lacks stream_media_container or if that view is not a LinearLayout.
    target.streamMediaContainer = Utils.findRequiredViewAsType(source, R.id.stream_media_container, "field 'streamMediaContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CourseWareFrag target = this.target;
    // unbind works once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.streamMediaContainer = null;

    super.unbind();
  }
}
