/*
 * Extends the base player binding with PlaybackView's share, clip and back icons. The constructor
 * lets the base class bind its views first, then looks up these three, stores the two icons on the
 * view and routes their debounced clicks to showShareView, startClip and back. unbind clears these
 * fields and listeners before handing over to the base unbind, and it throws if run twice.
 */
package elearning.qsjs.qiniu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class PlaybackView_ViewBinding extends BasePlayerView_ViewBinding {
  private PlaybackView target;

  private View shareIconView;

  private View clipIconView;

  private View backIconView;

  @UiThread
  public PlaybackView_ViewBinding(PlaybackView target, View source) {
    // Base bindings come first, so the fields from BasePlayerView are ready before these.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share_icon, "field 'mShareIcon' and method 'showShareView'");
    target.mShareIcon = Utils.castView(view, R.id.share_icon, "field 'mShareIcon'", ImageView.class);
    shareIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showShareView();
      }
    });
    view = Utils.findRequiredView(source, R.id.clip_icon, "field 'mClipIcon' and method 'startClip'");
    target.mClipIcon = Utils.castView(view, R.id.clip_icon, "field 'mClipIcon'", ImageView.class);
    clipIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startClip();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'back'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    PlaybackView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareIcon = null;
    target.mClipIcon = null;

    shareIconView.setOnClickListener(null);
    shareIconView = null;
    clipIconView.setOnClickListener(null);
    clipIconView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
