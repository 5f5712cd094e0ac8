/*
 * Screen where the user requests a verification code for a target given by the intent and then
 * enters it. Tapping the countdown_timer view sends the code. When a token comes back, a 60-tick
 * countdown starts that keeps the view unclickable. Confirming sends the token with the typed
 * code, and a positive result opens ResetPasswordActivity in forgot-password mode. Network calls
 * are collected in a CompositeDisposable and the countdown in its own Disposable, and both are
 * disposed in onDestroy.
 */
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

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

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
    @BindView(R.id.bind_code)
    RelativeLayout bindCode;
    @BindView(R.id.countdown_timer)
    TextView mCodeTv;
    @BindView(R.id.captcha_edit)
    TextView mCodeEdit;
    @BindView(R.id.msg_instruction)
    TextView mMsgInstruction;

    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    /**
     * Token returned by sendCode. It is null until a code request succeeds, and CodeVerify
     * requires it.
     */
    protected String token = null;
    /**
     * 验证码发送目标类型
     */
    private int targetType;
    /**
     * 验证码发送目标
     */
    private String target;
    /**
     * Countdown subscription, kept separately so close() and onDestroy can stop it.
     */
    private Disposable countdownDisposable;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCodeViews();

    }

    private void initCodeViews() {

        mMsgInstruction.setVisibility(View.VISIBLE);

        // targetType defaults to 1 when absent. target is null if the extra is missing. Both go
        // unchanged into SendCodeRequest.
        targetType = getIntent().getIntExtra("targetType", 1);
        target = getIntent().getStringExtra("target");
        bindCode.setVisibility(View.VISIBLE);
        mMsgInstruction.setText("请输入接收到的验证码");

        // The cast assumes the countdown view's background is a GradientDrawable; any other
        // drawable throws ClassCastException.
        GradientDrawable mGradientDrawable = (GradientDrawable) mCodeTv.getBackground();
        mGradientDrawable.setColor(getResources().getColor(R.color.base_color));
        mConfirmBtn.setText("确认");
    }

    /**
     * Bound to confirm_btn. When both the token and the code are missing, the user is told to get
     * a code first; otherwise the missing one is named.
     */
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
            // The button stays unclickable until onVerifyResult or onVerifyError runs.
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

    /**
     * Bound to the countdown_timer view. Each tap sends a new code request, but the view is
     * unclickable while the countdown runs.
     */
    @OnClick

    public void getCaptcha() {

        disposables.add(ServiceManager.getService(ElearningApiService.class).sendCode(new SendCodeRequest(target, targetType))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> onSendCodeResult((JsonResult) result),
                        throwable -> onSendCodeError((Throwable) throwable)
                ))
        ;

    }

    private void onSendCodeResult(JsonResult result) {
        // An empty or null token is treated as failure, and no countdown starts.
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

    /**
     * intervalRange(0, 60, 0, 1 s) emits 0 through 59 starting immediately. The label therefore
     * shows 59 on the first tick and 0 on the last, about 59 seconds later. Completion calls
     * close() to restore the label and clickability.
     */
    public void startCountdown() {
        countdownDisposable = Flowable.intervalRange(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((Consumer) i -> {
                    mCodeTv.setText(getString(R.string.pwd_captcha_time, 59L - (Long) i));
                    mCodeTv.setClickable(false);
                })
                .doOnComplete((io.reactivex.functions.Action) () -> close())
                .subscribe()
        ;
    }

    public void verifyCode(String token, String code) {
        mConfirmBtn.setText("正在验证...");
        // Stops any running countdown and resets the label before verifying, so a new code can be
        // requested if verification fails.
        close();
        disposables.add(ServiceManager.getService(ElearningApiService.class).verifyCode(new VerifyCodeRequest(token, code))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> onVerifyResult((JsonResult<Boolean>) result),
                        throwable -> onVerifyError((Throwable) throwable)
                ))
        ;
    }

    private void onVerifyResult(JsonResult<Boolean> result) {
        mConfirmBtn.setClickable(true);
        mConfirmBtn.setText("确认");
        // Only a successful result moves on. The next screen receives just is_forget_pwd, not the
        // token.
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

    /**
     * The null check covers a countdown that never started, and disposing one that already
     * finished has no effect.
     */
    protected void close() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }

        mCodeTv.setText(getString(R.string.get_captcha));
        mCodeTv.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps pending callbacks from touching views after the activity is destroyed.
        disposables.dispose();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    protected void goToResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("is_forget_pwd", true);
        startActivity(intent);
    }

}
