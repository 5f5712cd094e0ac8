/*
 * Degree-education main screen with two tabs: the courseware page at title index 2, followed by
 * the Me page at index 3 that the base class adds.
 */
package elearning.qsjs;

import android.support.v4.app.Fragment;

import edu.www.qsjs.R;

import elearning.qsjs.courseware.fragment.CourseWareFrag;
import elearning.qsjs.mine.MineFrag;

/**
 * 学位教育主界面
 */
public class DegreeMainActivity extends AbsMainActivity {
  private CourseWareFrag courseWareFragment;
  private MineFrag mineFragment;

  @Override
  protected void initTabs() {
    //标签标题取自tabTitles的固定下标，createFragment按该下标选择Fragment
    addTab(R.drawable.live_unselected, R.drawable.live_selected, tabTitles.get(2));
    super.initTabs();
  }

  @Override
  protected Fragment createFragment(String title) {
    Fragment fragment = null;
    // Each fragment is created on first request and then reused; a title not at index 2 or 3
    // yields null.
    switch (tabTitles.indexOf(title)) {
      case 2:
        if (null == courseWareFragment) {
          courseWareFragment = new CourseWareFrag();
        }
        fragment = courseWareFragment;
        break;
      case 3:
        if (null == mineFragment) {
          mineFragment = new MineFrag();
        }
        fragment = mineFragment;
        break;
    }
    return fragment;
  }
}
