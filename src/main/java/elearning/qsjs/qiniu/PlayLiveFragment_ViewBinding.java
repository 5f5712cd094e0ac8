/*
 * A view binder that connects PlayLiveFragment's annotated fields to the views in its layout. The
 * constructor finds each view by id, casts it to the field's type and assigns it to the fragment;
 * a missing view or wrong type fails through Utils. It also sends clicks on back_icon and btn to
 * the fragment's back() through debouncing listeners. unbind() clears every field and both
 * listeners, and may be called only once.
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

public class PlayLiveFragment_ViewBinding implements Unbinder {
  /**
   * This is null after unbind(), and the next unbind() uses it to detect a repeat call.
   */
  private PlayLiveFragment target;

  /**
   * The clickable views are kept so unbind() can remove their listeners.
   */
  private View backIconView;

  private View errorBtnView;

  @UiThread
  public PlayLiveFragment_ViewBinding(final PlayLiveFragment target, View source) {
    this.target = target;

    View view;
    target.mVideoViewParent = Utils.findRequiredViewAsType(source, R.id.vitamio_parent, "field 'mVideoViewParent'", RelativeLayout.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    // The back icon is both a field and a click target, so it is found untyped first, then cast
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'mBack' and method 'back'");
    target.mBack = Utils.castView(view, R.id.back_icon, "field 'mBack'", ImageView.class);
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mVideoName'", TextView.class);
    target.mErrorContainer = Utils.findRequiredViewAsType(source, R.id.error_container, "field 'mErrorContainer'", LinearLayout.class);
    target.mErrorIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mErrorIcon'", ImageView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_content, "field 'mErrorText'", TextView.class);
    // The error button gets the same back() handler as the back icon. Both share the debouncing
    // behaviour of DebouncingOnClickListener.
    view = Utils.findRequiredView(source, R.id.btn, "field 'mErrorBtn' and method 'back'");
    target.mErrorBtn = Utils.castView(view, R.id.btn, "field 'mErrorBtn'", TextView.class);
    errorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.mLoadingContainer = Utils.findRequiredViewAsType(source, R.id.video_loading_container, "field 'mLoadingContainer'", LinearLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", PLVideoTextureView.class);
    target.mCoverViewr = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'mCoverViewr'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayLiveFragment target = this.target;
    // A second unbind() throws instead of silently doing nothing.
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
    target.mCoverViewr = null;

    // The listeners are removed so the views no longer point back to the fragment.
    backIconView.setOnClickListener(null);
    backIconView = null;
    errorBtnView.setOnClickListener(null);
    errorBtnView = null;
  }
}
