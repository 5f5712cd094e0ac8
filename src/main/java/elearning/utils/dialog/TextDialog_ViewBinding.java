/*
 * Fills the text dialog's title, content and two button fields from its content view, and clears
 * them again. Here the plain R is the com.kf5.sdk one, used for the title, while the other three
 * ids are qualified with the app's own R. Each lookup fails if the view is absent or of the wrong
 * type; unbind nulls all four fields, and a second unbind throws IllegalStateException.
 */
package elearning.utils.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kf5.sdk.R;

public class TextDialog_ViewBinding implements Unbinder {
    private TextDialog target;

    @UiThread
    public TextDialog_ViewBinding(TextDialog target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, edu.www.qsjs.R.id.content, "field 'mContent'", TextView.class);
        target.mLeft = Utils.findRequiredViewAsType(source, edu.www.qsjs.R.id.left, "field 'mLeft'", TextView.class);
        target.mRight = Utils.findRequiredViewAsType(source, edu.www.qsjs.R.id.right, "field 'mRight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mContent = null;
        target.mLeft = null;
        target.mRight = null;
    }
}
