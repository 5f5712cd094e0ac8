/*
 * Fills the row holder's name field from a row view and clears it again. The constructor looks the
 * TextView up by id and fails if it is absent or of another type; unbind nulls the field and drops
 * the holder, so a second unbind throws IllegalStateException.
 */
package elearning.utils.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class BottomListDialog$OperatingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BottomListDialog.OperatingAdapter.ViewHolder target;

    @UiThread
    public BottomListDialog$OperatingAdapter$ViewHolder_ViewBinding(BottomListDialog.OperatingAdapter.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomListDialog.OperatingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
    }
}
