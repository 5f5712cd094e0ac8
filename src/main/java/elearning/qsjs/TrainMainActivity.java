/*
 * Training main screen with three tabs in this order: live (title index 0), class (1) and the base
 * class's Me tab (3); index 2 is not used here.
 */
package elearning.qsjs;

import android.support.v4.app.Fragment;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.ClassFrag;
import elearning.qsjs.live.LiveFrag;
import elearning.qsjs.mine.MineFrag;

/**
 * 培训主界面
 */
public class TrainMainActivity extends AbsMainActivity {
  private LiveFrag liveFragment;
  private ClassFrag classFragment;
  private MineFrag mineFragment;

  @Override
  protected void initTabs() {
    //标签标题取自tabTitles的固定下标，createFragment按该下标选择Fragment
    addTab(R.drawable.live_unselected, R.drawable.live_selected, tabTitles.get(0));
    addTab(R.drawable.class_unselected, R.drawable.class_selected, tabTitles.get(1));
    super.initTabs();
  }

  @Override
  protected Fragment createFragment(String title) {
    Fragment fragment = null;
    // Each fragment is built on first request and kept in its field, so the pager gets the same
    // instance every time; any other index, including 2, returns null.
    switch (tabTitles.indexOf(title)) {
      case 0:
        if (null == liveFragment) {
          liveFragment = new LiveFrag();
        }
        fragment = liveFragment;
        break;
      case 1:
        if (null == classFragment) {
          classFragment = new ClassFrag();
        }
        fragment = classFragment;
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
