/*
 * Fills the edit dialog's text field, title and two button fields from its content view, and
 * clears them again. Each view is looked up by id and fails if absent or of the wrong type; the
 * title id comes from the com.kf5.sdk R class. unbind nulls all four fields and drops the dialog,
 * so a second unbind throws IllegalStateException.
 */
package elearning.utils.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class EditDialog_ViewBinding implements Unbinder {
    private EditDialog target;

    @UiThread
    public EditDialog_ViewBinding(EditDialog target, View source) {
        this.target = target;

        target.mEdittext = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEdittext'", EditText.class);
        target.mTitle = Utils.findRequiredViewAsType(source, com.kf5.sdk.R.id.title, "field 'mTitle'", TextView.class);
        target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", TextView.class);
        target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEdittext = null;
        target.mTitle = null;
        target.mLeft = null;
        target.mRight = null;
    }
}
