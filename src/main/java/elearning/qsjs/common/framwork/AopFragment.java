/*
 * Fragment base that reports page-enter and page-leave events to DataTrack under the runtime class
 * name. Three visibility signals drive it: resume and pause, show and hide, and the user-visible
 * hint. On resume, a start is recorded only when the fragment is neither hidden nor flagged
 * invisible, while pause always records an end. Subclasses supply the tag and params sent with
 * each start by overriding getPageTag and getPageParams, which default to null.
 */
package elearning.qsjs.common.framwork;

import android.widget.Toast;

import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.libcommon.netbroadcast.NetReceiver;

import elearning.qsjs.common.userbehavior.DataTrack;

public class AopFragment extends BaseFragment {
  @Override
  public void onResume() {
    super.onResume();
    if (!this.isHidden() && this.getUserVisibleHint()) {
      trackPageStart();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    trackPageEnd();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      trackPageEnd();
    } else {
      trackPageStart();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      trackPageStart();
    } else {
      trackPageEnd();
    }
  }

  private String getClassName() {
    return this.getClass().getName();
  }

  protected void showMessage(String message) {
    // Toasts are skipped whenever isPaused reports true, so a callback arriving after onPause
    // shows nothing.
    if (!isPaused()) {
      Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
  }

  protected boolean isNetworkError() {
    return NetReceiver.isNetworkError(getActivity());
  }

  public boolean isWifi() {
    return NetReceiver.isWifi(getActivity());
  }

  protected String getPageTag() {
    return null;
  }

  protected String getPageParams() {
    return null;
  }

  /**
   * 采集页面进入时数据
   */
  private void trackPageStart() {
    DataTrack.getInstance().trackFragment(getClassName(), getPageTag(), getPageParams());
  }

  /**
   * 采集页面离开时数据
   */
  private void trackPageEnd() {
    DataTrack.getInstance().flushPage(getClassName());
  }

  public boolean shouldTrack() {
    return false;
  }
}
