/*
 * Binds FodderLibraryActivity's list and upload icon fields by id and wires three clicks: the
 * upload icon to upload, the search layout to searchAction and the import button to importFodder.
 * Each click goes through DebouncingOnClickListener, so rapid repeat taps are dropped. unbind
 * clears the fields and detaches the listeners, and a second call throws IllegalStateException.
 */
package elearning.qsjs.fodder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class FodderLibraryActivity_ViewBinding implements Unbinder {
  private FodderLibraryActivity target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View viewIconUpload;
  private View viewSearchLayout;
  private View viewImportFodder;

  @UiThread
  public FodderLibraryActivity_ViewBinding(final FodderLibraryActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the uploadIcon field and the upload click.
    view = Utils.findRequiredView(source, R.id.icon_upload, "field 'uploadIcon' and method 'upload'");
    target.uploadIcon = Utils.castView(view, R.id.icon_upload, "field 'uploadIcon'", ImageView.class);
    viewIconUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'searchAction'");
    viewSearchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.import_fodder, "method 'importFodder'");
    viewImportFodder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importFodder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FodderLibraryActivity target = this.target;
    // A null target means unbind already ran, and clearing target first makes any later call fail
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.uploadIcon = null;

    viewIconUpload.setOnClickListener(null);
    viewIconUpload = null;
    viewSearchLayout.setOnClickListener(null);
    viewSearchLayout = null;
    viewImportFodder.setOnClickListener(null);
    viewImportFodder = null;
  }
}
