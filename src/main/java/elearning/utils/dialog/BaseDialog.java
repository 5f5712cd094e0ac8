/*
 * Base for the app's dialogs: a subclass supplies a layout id and sets up its views in initViews,
 * and onCreate then runs a fixed order of inflating that layout, binding the annotated fields,
 * calling initViews and sizing the window. In portrait the window fills the screen width, wraps
 * its content height and sits at the subclass's gravity, which is centered by default.
 */
package elearning.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since it looks the annotated views up in that
        // content; initViews comes after so its fields are already set.
        ButterKnife.bind(this);
        initViews();
        adjustLayout();
        setCancelable(true);
    }

    protected void adjustLayout() {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Window w = getWindow();
            WindowManager.LayoutParams wl1 = w.getAttributes();
            wl1.gravity = getGravity();
            wl1.width = ScreenUtil.getScreenWidth(context);
            wl1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(wl1);
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
