/*
 * Fills the bottom list dialog's list, cancel and title fields from its content view, and clears
 * them again. Each view is looked up by id and fails if absent or of the wrong type; the title id
 * comes from the com.kf5.sdk R class. unbind nulls all three fields and drops the dialog, so a
 * second unbind throws IllegalStateException.
 */
package elearning.utils.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class BottomListDialog_ViewBinding implements Unbinder {
    private BottomListDialog target;

    @UiThread
    public BottomListDialog_ViewBinding(BottomListDialog target, View source) {
        this.target = target;

        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, com.kf5.sdk.R.id.title, "field 'titleTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv = null;
        target.cancel = null;
        target.titleTV = null;
    }
}
