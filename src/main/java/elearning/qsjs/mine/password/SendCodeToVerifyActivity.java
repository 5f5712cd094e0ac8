package elearning.qsjs.mine.password;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import c.b.b.b_2;
import c.b.d.g;
import c.b.f_2;
import c.b.i.a_2;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.SendCodeRequest;
import elearning.bean.request.VerifyCodeRequest;
import elearning.qsjs.common.framwork.BasicActivity;

import java.util.concurrent.TimeUnit;

/**
 * 验证码验证界面
 */
public class SendCodeToVerifyActivity extends BasicActivity {
    @BindView
    RelativeLayout bindCode;
    @BindView
    TextView mCodeTv;
    @BindView
    TextView mCodeEdit;
    @BindView
    TextView mMsgInstruction;

    @BindView
    Button mConfirmBtn;
    protected String token = null;
    /**
     * 验证码发送目标类型
     */
    private int targetType;
    /**
     * 验证码发送目标
     */
    private String target;
    private b_2 countdownDisposable;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCodeViews();

    }

    private void initCodeViews() {

        mMsgInstruction.setVisibility(View.VISIBLE);

        targetType = getIntent().getIntExtra("targetType", 1);
        target = getIntent().getStringExtra("target");
        bindCode.setVisibility(View.VISIBLE);
        mMsgInstruction.setText("请输入接收到的验证码");

        GradientDrawable mGradientDrawable = (GradientDrawable) mCodeTv.getBackground();
        mGradientDrawable.setColor(getResources().getColor(R.color.base_color));
        mConfirmBtn.setText("确认");
    }

    @OnClick

    public void CodeVerify() {

        String mNewCode = mCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(mNewCode)) {
            showToastRes(R.string.please_get_captcha);
        } else if (TextUtils.isEmpty(mNewCode)) {
            showToastRes(R.string.input_captcha);
        } else if (TextUtils.isEmpty(token)) {
            showToastRes(R.string.try_get_captcha);
        } else {
            mConfirmBtn.setClickable(false);
            verifyCode(token, mNewCode);
        }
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
        return "验证";
    }

    @OnClick

    public void getCaptcha() {

        ServiceManager.getService(ElearningApiService.class).sendCode(new SendCodeRequest(target, targetType))
                .observeOn(c.b.a.b.a_2.a())
                .subscribeOn(a_2.b())
                .subscribe(
                        result -> onSendCodeResult((JsonResult) result),
                        throwable -> onSendCodeError((Throwable) throwable)
                )
        ;

    }

    private void onSendCodeResult(JsonResult result) {
        token = (String) result.getData();
        if (TextUtils.isEmpty(token)) {
            showToast(TextUtils.isEmpty(result.getMessage())
                    ? getString(R.string.captcha_error) : result.getMessage());
        } else {
            startCountdown();
        }
    }

    private void onSendCodeError(Throwable throwable) {
        showToastRes(R.string.captcha_error);
    }

    public void startCountdown() {
        countdownDisposable = f_2.a(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                .a(c.b.a.b.a_2.a())
                .a((g) i -> {
                    mCodeTv.setText(getString(R.string.pwd_captcha_time, 59L - (Long) i));
                    mCodeTv.setClickable(false);
                })
                .a((c.b.d.a_2) () -> close())
                .f()
        ;
    }

    public void verifyCode(String token, String code) {
        mConfirmBtn.setText("正在验证...");
        close();
        ServiceManager.getService(ElearningApiService.class).verifyCode(new VerifyCodeRequest(token, code))
                .observeOn(c.b.a.b.a_2.a())
                .subscribeOn(a_2.b())
                .subscribe(
                        result -> onVerifyResult((JsonResult<Boolean>) result),
                        throwable -> onVerifyError((Throwable) throwable)
                )
        ;
    }

    private void onVerifyResult(JsonResult<Boolean> result) {
        mConfirmBtn.setClickable(true);
        mConfirmBtn.setText("确认");
        if (result.isOk()) {
            goToResetPassword();
        } else {
            showToastRes(R.string.verify_failed);
        }
    }

    private void onVerifyError(Throwable throwable) {
        mConfirmBtn.setClickable(true);
        mConfirmBtn.setText("确认");
        showToastRes(R.string.verify_failed);
    }

    protected void close() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }

        mCodeTv.setText(getString(R.string.get_captcha));
        mCodeTv.setClickable(true);
    }

    protected void goToResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("is_forget_pwd", true);
        startActivity(intent);
    }

}
