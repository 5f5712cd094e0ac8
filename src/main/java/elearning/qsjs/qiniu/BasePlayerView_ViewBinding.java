/*
 * Binds the child views of a BasePlayerView by id and wires its retry button, then undoes both on
 * unbind. The constructor assigns each annotated field from the source view and routes debounced
 * clicks on the retry button to retryNetWork. Unbind nulls those fields and detaches the listener,
 * after which the player view's null checks on its video view take effect.
 */
package elearning.qsjs.qiniu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import edu.www.qsjs.R;

public class BasePlayerView_ViewBinding implements Unbinder {
  private BasePlayerView target;

  private View errorBtnView;

  @UiThread
  public BasePlayerView_ViewBinding(final BasePlayerView target, View source) {
    this.target = target;

    View view;
    target.mVideoViewParent = Utils.findRequiredViewAsType(source, R.id.vitamio_parent, "field 'mVideoViewParent'", RelativeLayout.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'mBack'", ImageView.class);
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mVideoName'", TextView.class);
    target.mErrorContainer = Utils.findRequiredViewAsType(source, R.id.error_container, "field 'mErrorContainer'", LinearLayout.class);
    target.mErrorIcon = Utils.findRequiredViewAsType(source, com.kf5.sdk.R.id.icon, "field 'mErrorIcon'", ImageView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_content, "field 'mErrorText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn, "field 'mErrorBtn' and method 'retryNetWork'");
    target.mErrorBtn = Utils.castView(view, R.id.btn, "field 'mErrorBtn'", TextView.class);
    errorBtnView = view;
    // Debouncing ignores clicks that arrive in quick succession, which keeps rapid taps from
    // starting several retries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.retryNetWork();
      }
    });
    target.mLoadingContainer = Utils.findRequiredViewAsType(source, R.id.video_loading_container, "field 'mLoadingContainer'", LinearLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", PLVideoTextureView.class);
    target.mChangeProgressMsg = Utils.findRequiredViewAsType(source, R.id.change_progress, "field 'mChangeProgressMsg'", TextView.class);
    target.mCoverViewr = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'mCoverViewr'", ImageView.class);
  }

  /**
   * Runs once per binding; a second call throws because target was already cleared. The retry
   * listener is removed so the button no longer reaches the view.
   */
  @Override
  @CallSuper
  public void unbind() {
    BasePlayerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoViewParent = null;
    target.mTitleContainer = null;
    target.mBack = null;
    target.mVideoName = null;
    target.mErrorContainer = null;
    target.mErrorIcon = null;
    target.mErrorText = null;
    target.mErrorBtn = null;
    target.mLoadingContainer = null;
    target.mVideoView = null;
    target.mChangeProgressMsg = null;
    target.mCoverViewr = null;

    errorBtnView.setOnClickListener(null);
    errorBtnView = null;
  }
}
