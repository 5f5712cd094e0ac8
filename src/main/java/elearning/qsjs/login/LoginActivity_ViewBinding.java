/*
 * Binds LoginActivity's annotated fields to views inside the given source view and routes clicks
 * from five views to LoginActivity.clickView. The constructor looks up each view by id, casts it
 * to the field's type and assigns it, and keeps the five clickable views in its own fields. unbind
 * clears the activity's fields and removes those listeners; it may run only once.
 */
package elearning.qsjs.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.www.qsjs.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings have already been
     * cleared.
     */
    private LoginActivity target;

    /**
     * These view references are kept only so unbind can remove their click listeners.
     */
    private View passwordSwitchView;
    private View countdownView;
    private View loginButtonView;
    private View captchaLoginView;
    private View passwordLoginView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;


        // Each lookup throws IllegalStateException when the id is missing from source or the view
        // has the wrong type; the quoted text names the field in that message.
        target.mPasswordLine = Utils.findRequiredViewAsType(source, R.id.password_login_line, "field 'mPasswordLine'", ImageView.class);
        target.mCaptchaLine = Utils.findRequiredViewAsType(source, R.id.captcha_login_line, "field 'mCaptchaLine'", ImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'mUserName'", EditText.class);
        target.mPasswordContainer = Utils.findRequiredViewAsType(source, R.id.password_container, "field 'mPasswordContainer'", RelativeLayout.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPassword'", EditText.class);
        View view;
        // A view that is both a field and a click target is found once, cast into the field,
        // stored for unbind, and given a listener.
        view = Utils.findRequiredView(source, R.id.password_switch, "field 'mPasswordSwitch' and method 'clickView'");
        target.mPasswordSwitch = Utils.castView(view, R.id.password_switch, "field 'mPasswordSwitch'", ImageView.class);
        passwordSwitchView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before clickView sees them; all
        // five listeners call the same clickView, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.mCodeContainer = Utils.findRequiredViewAsType(source, R.id.captcha_container, "field 'mCodeContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.countdown_timer, "field 'mCodeTv' and method 'clickView'");
        target.mCodeTv = Utils.castView(view, R.id.countdown_timer, "field 'mCodeTv'", TextView.class);
        countdownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.captcha_edit, "field 'mCodeEdit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'clickView'");
        target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // captcha_login and password_login have no field in the activity; only their clicks are
        // bound.
        view = Utils.findRequiredView(source, R.id.captcha_login, "method 'clickView'");
        captchaLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.password_login, "method 'clickView'");
        passwordLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second call to unbind throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so the check above catches any later call.
        this.target = null;

        // Nulls every bound field, so the activity holds no view references after unbinding.
        target.mPasswordLine = null;
        target.mCaptchaLine = null;
        target.mUserName = null;
        target.mPasswordContainer = null;
        target.mPassword = null;
        target.mPasswordSwitch = null;
        target.mCodeContainer = null;
        target.mCodeTv = null;
        target.mCodeEdit = null;
        target.mLoginBtn = null;

        // Removes each listener so the views no longer refer to target, then drops the stored
        // view.
        passwordSwitchView.setOnClickListener(null);
        passwordSwitchView = null;
        countdownView.setOnClickListener(null);
        countdownView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        captchaLoginView.setOnClickListener(null);
        captchaLoginView = null;
        passwordLoginView.setOnClickListener(null);
        passwordLoginView = null;
    }
}
