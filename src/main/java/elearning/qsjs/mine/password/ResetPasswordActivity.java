/*
 * Screen that changes the signed-in user's password, in two modes chosen by the is_forget_pwd
 * extra. Normal mode asks for the current password and offers a link to the forgot-password flow;
 * forgot mode hides both. The confirm tap validates the fields, disables the button and sends a
 * reset request. On success it shows the server message and logs out; on failure it shows a
 * message and re-enables the button.
 */
package elearning.qsjs.mine.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.ResetPasswordRequest;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.login.LoginActivity;

/**
 * 修改密码
 */
public class ResetPasswordActivity extends BasicActivity {

    @BindView(R.id.old_password)
    EditText mOldPassword;
    @BindView(R.id.new_password)
    EditText mNewPassword;
    @BindView(R.id.repeat_password)
    EditText mRepeatPassword;
    @BindView(R.id.forget_password)
    TextView mForgetPassword;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    /**
     * True when reached from code verification. Then the old password is not required, and the
     * request tells the server not to check it.
     */
    protected boolean isForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPasswordViews();

    }

    private void initPasswordViews() {
        // Defaults to normal mode when the extra is absent.
        isForgetPassword = getIntent().getBooleanExtra("is_forget_pwd", false);

        mOldPassword.setVisibility(isForgetPassword ? View.GONE :View.VISIBLE);
        mNewPassword.setVisibility(View.VISIBLE);
        mRepeatPassword.setVisibility(View.VISIBLE);

        mForgetPassword.setVisibility(isForgetPassword ? View.GONE : View.VISIBLE);
    }

    /**
     * Bound to the forget_password text.
     */
    @OnClick


    public void turnToForgetPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    /**
     * Bound to confirm_btn.
     */
    @OnClick


    public void onClickConfirmBtn() {
        // All three fields are trimmed, so leading or trailing spaces never become part of a
        // password.
        String oldPassword = mOldPassword.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String confirmNewPassword = mRepeatPassword.getText().toString().trim();

        // In forgot mode the old-password field is hidden and its text is not required.
        if (!isForgetPassword && TextUtils.isEmpty(oldPassword)) {
            showToastRes(R.string.input_cur_password);
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            showToastRes(R.string.input_new_password);
            return;
        } else if (TextUtils.isEmpty(confirmNewPassword)) {
            showToastRes(R.string.password_null);
            return;
        }

        // Example: new "abc1" and repeat "abc1 " match after trimming and proceed, while "abc1"
        // and "abc2" stop here.
        if (!newPassword.equals(confirmNewPassword)) {
            showToastRes(R.string.password_differ);
            return;
        } else {
            // The button stays unclickable until onResult or onError re-enables it, preventing
            // duplicate submissions.
            mConfirmBtn.setClickable(false);
            resetPassword(oldPassword, newPassword);
        }
    }

    private void resetPassword(String oldPassword, String newPassword) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        // The account name comes from the app-wide user data, not from an input.
        request.setName(App.getUserResponse().getUsername());
        request.setNewPassword(newPassword);
        request.setOldPassword(oldPassword);
        request.setCheckOldPassword(!isForgetPassword);
        ServiceManager.getService(ElearningApiService.class)
                .resetPassword(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> onResult((JsonResult<Boolean>) result),
                        throwable -> onError((Throwable) throwable)
                );

    }

    private void onResult(JsonResult<Boolean> result) {

        // logout is inherited; getLoginClass below names LoginActivity for the base class.
        if (result.isOk()) {
            showToast(result.getMessage());
            logout();
        } else {
            showToast(TextUtils.isEmpty(result.getMessage())
                    ? getString(R.string.resetpw_failed) : result.getMessage());
            mConfirmBtn.setClickable(true);
        }
    }

    private void onError(Throwable throwable) {

        // isNetworkError picks the message: the network hint or the generic reset failure.
        showToastRes(isNetworkError() ? R.string.network_error_tips : R.string.resetpw_failed);
        mConfirmBtn.setClickable(true);
    }

    /**
     * 获取布局文件id
     * @return 布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    /**
     * 获取标题文本
     * @return String
     */
    @Override
    protected String getTitleText() {
        return "修改密码";
    }

    /**
     * 获取登录页面对应的类
     * @return 登录页面对应的类
     */
    @Override
    protected Class<?> getLoginClass() {
        return LoginActivity.class;
    }
}
