/*
 * Login screen offering two modes, password and SMS code, switched by tabs with an animated
 * underline. Both modes end in subscribeLogin, which checks the login reply, stores the session,
 * fetches the user's schools on an IO thread, and then opens the single usable school or a school
 * list. Code mode first checks that the phone is registered, asks the server to send a code and
 * keeps the returned captchaToken, which the code login must send back; a 60-second countdown
 * blocks repeat requests. If UpdateChecker already holds a forced version, an update dialog is
 * shown whose download progress arrives through updateHandler. The login button is made
 * unclickable while a request runs, and showLoginError or handleSchoolList make it clickable
 * again.
 */
package elearning.qsjs.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.download.DownloadIndicator;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.Utiles;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.CodeLoginRequest;
import elearning.bean.request.SendCodeRequest;
import elearning.bean.response.SchoolResponse;
import elearning.bean.response.UserResponse;
import elearning.bean.response.VersionCheckResponse;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.common.update.UpdateDialog;
import elearning.utils.UserCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BasicActivity {

    private VersionCheckResponse versionInfo;
    private UpdateDialog updateDialog;

    @BindView(R.id.password_login_line)
    ImageView mPasswordLine;
    @BindView(R.id.captcha_login_line)
    ImageView mCaptchaLine;
    @BindView(R.id.login_name)
    EditText mUserName;
    @BindView(R.id.password_container)
    RelativeLayout mPasswordContainer;
    @BindView(R.id.login_password)
    EditText mPassword;
    @BindView(R.id.password_switch)
    ImageView mPasswordSwitch;
    @BindView(R.id.captcha_container)
    RelativeLayout mCodeContainer;
    @BindView(R.id.countdown_timer)
    TextView mCodeTv;
    @BindView(R.id.captcha_edit)
    TextView mCodeEdit;
    @BindView(R.id.login_btn)
    Button mLoginBtn;

    /**
     * True means the password is masked, because togglePasswordVisibility applies the password
     * transformation for true; each tap of the switch passes the opposite of this value.
     */
    protected boolean passwordVisible = true;
    /**
     * Subscription of the running countdown; the reference is kept after disposal, so
     * stopCountdown resets the label whenever a countdown has ever been started.
     */
    private Disposable countdownDisposable;
    /**
     * Token returned by the send-code request; loginWithCaptcha refuses to submit while it is null
     * or empty.
     */
    private String captchaToken = null;

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            final DownloadIndicator indicator = (DownloadIndicator) msg.obj;
            switch (indicator.state) {
                case DOWNLOADING:
                    updateDialog.setFunctionText("已下载：" + indicator.task.getProgress() + "%");
                    updateDialog.disableFunction();
                    break;
                case ERROR:
                    showToast("下载失败，请重试");
                    updateDialog.setFunctionText("立即更新");
                    updateDialog.enableFunction();
                    break;
                case FINISHED:
                    updateDialog.setFunctionText("下载完成");
                    updateDialog.enableFunction();
                    installApk(indicator.task.filePath);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void initToolbar() {

    }

    public void setupViews() {
        // The countdown label's background must be a GradientDrawable or this cast throws; its
        // fill color is set here.
        GradientDrawable drawable = (GradientDrawable) mCodeTv.getBackground();
        drawable.setColor(Color.parseColor("#1cdc86"));
        // A non-empty "name" extra prefills the user name field.
        if (getIntent() != null) {
            String name = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                mUserName.setText(name);
            }
        }
        checkForcedUpdate();
    }

    private void checkForcedUpdate() {
        versionInfo = UpdateChecker.getInstance().getVersionInfo();
        // Only a version flagged as forced opens the dialog here; versionInfo is null when
        // UpdateChecker holds no version info.
        if ((versionInfo != null) && versionInfo.isForcedVersion()) {
            showForcedUpdate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onBackPressed() {
        // Back closes the login screen directly.
        finish();
    }

    @OnClick({R.id.password_switch, R.id.countdown_timer, R.id.login_btn, R.id.captcha_login, R.id.password_login})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.password_switch:
                togglePasswordVisibility(!passwordVisible);
                break;
            case R.id.captcha_login:
                switchLoginType(true);
                break;
            case R.id.password_login:
                switchLoginType(false);
                break;
            case R.id.login_btn:
                // The visible container decides the mode: a visible password container means
                // password login, otherwise code login.
                if (mPasswordContainer.getVisibility() == View.VISIBLE) {
                    loginWithPassword();
                } else {
                    loginWithCaptcha();
                }
                break;
            case R.id.countdown_timer:
                checkPhoneAndRequestCaptcha();
                break;
        }
    }

    protected void loginWithPassword() { // password login
        // The button is disabled first and re-enabled on each validation failure, so each click
        // starts at most one request; on success it stays disabled until showLoginError or
        // handleSchoolList restores it.
        mLoginBtn.setClickable(false);
        String username = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.input_phone_hint));
            mLoginBtn.setClickable(true);
        } else if (TextUtils.isEmpty(password)) {
            mLoginBtn.setClickable(true);
            showToast(getString(R.string.input_password));
        } else {
            mLoginBtn.setText(getString(R.string.logining));
            subscribeLogin(ServiceManager.getService(ElearningApiService.class).loginByPassword(username, password));
        }
    }

    protected void loginWithCaptcha() {
        mLoginBtn.setClickable(false);
        String phone = mUserName.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();

        // Checks run in order: a code must have been requested (token present) before the phone
        // and the code are validated.
        if (TextUtils.isEmpty(captchaToken)) {
            mLoginBtn.setClickable(true);
            showToast(getString(R.string.try_get_captcha));
        } else if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.input_phone));
            mLoginBtn.setClickable(true);
        } else if (TextUtils.isEmpty(code)) {
            mLoginBtn.setClickable(true);
            showToast(getString(R.string.input_captcha));
        } else {
            mLoginBtn.setText(getString(R.string.logining));
            // Stopping the countdown makes the get-code button clickable again while the login
            // runs.
            stopCountdown();
            subscribeLogin(ServiceManager.getService(ElearningApiService.class).loginByCode(
                    new CodeLoginRequest(phone, captchaToken, code)));
        }
    }

    private void subscribeLogin(Observable<JsonResult<UserResponse>> observable) {
        // Because observeOn(mainThread) comes before filter, the reply check and its toasts run on
        // the main thread; the school request runs on IO and the result returns to the main
        // thread. A failed check drops the item, so the school request and onNext are skipped, and
        // showLoginError has already restored the button.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .filter(new Predicate<JsonResult<UserResponse>>() {
                    @Override
                    public boolean test(JsonResult<UserResponse> userResponse) {
                        return checkLoginResult(userResponse);
                    }

                    public boolean checkLoginResult(JsonResult<UserResponse> result) {
                        UserResponse data = result.getData();
                        boolean success = result.isOk() && data != null;
                        if (!success) {
                            showLoginError(result.getMessage(), R.string.login_error);
                        } else {
                            // The session is saved in App and in UserCache before the schools are
                            // fetched, so later screens can read the user.
                            App.saveUserSession(data);
                            UserCache.save(data);
                        }
                        return success;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonResult<UserResponse>, ObservableSource<JsonResult<List<SchoolResponse>>>>() {
                    @Override
                    public ObservableSource<JsonResult<List<SchoolResponse>>> apply(JsonResult<UserResponse> o) {
                        return fetchSchools(o);
                    }

                    public ObservableSource<JsonResult<List<SchoolResponse>>> fetchSchools(JsonResult<UserResponse> result) {
                        // The filter above lets an item through only when its data is non-null, so
                        // user is set here.
                        UserResponse user = result.getData();
                        return ServiceManager.getService(ElearningApiService.class).getSchoolList(user.getId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<List<SchoolResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<SchoolResponse>> listJsonResult) {
                        handleSchools(listJsonResult);
                    }

                    public void handleSchools(JsonResult<List<SchoolResponse>> result) {
                        List<SchoolResponse> schools = result.getData();
                        // A null or empty school list counts as a failure and shows the server
                        // message, or the no-school text when there is none.
                        if (ListUtil.isEmpty(schools)) {
                            showLoginError(result.getMessage(), R.string.no_school_login);
                        } else {
                            handleSchoolList(schools);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleLoginError(throwable);
                    }

                    public void handleLoginError(Throwable e) {
                        // An error from either request, including the login call itself, shows the
                        // no-school text unless it is a network error.
                        showLoginError(null, R.string.no_school_login);
                    }
                });
    }


    private void showLoginError(String msg, int resId) {
        // Priority: the network error text first, then the given message, then the resource; for
        // example, a non-network failure with a null message shows the text of resId.
        if (isNetworkError()) {
            msg = getString(R.string.network_error_tips);
        } else if (TextUtils.isEmpty(msg)) {
            msg = getString(resId);
        }
        showToast(msg);
        mLoginBtn.setText(getString(R.string.login));
        mLoginBtn.setClickable(true);
    }

    protected void togglePasswordVisibility(boolean visible) {
        // true masks the text with PasswordTransformationMethod; false shows it through
        // HideReturnsTransformationMethod.
        if (visible) {
            mPasswordSwitch.setImageResource(R.drawable.check_password_unselect);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordSwitch.setImageResource(R.drawable.check_password_select);
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end of the text after the transformation changes.
        mPassword.setSelection(mPassword.getText().length());
        passwordVisible = visible;
        mPassword.postInvalidate();
    }

    protected void switchLoginType(final boolean captcha) {
        // Only a repeat request for code mode is ignored; a request for password mode always
        // reruns the switch, which clears the fields.
        if (mCodeContainer.getVisibility() == View.VISIBLE && captcha) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, getLoginAnim(captcha));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPasswordLine.setVisibility(captcha ? View.INVISIBLE : View.VISIBLE);
                mCaptchaLine.setVisibility(captcha ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // getLoginLine returns the underline of the mode being left (the password line when
        // switching to code) and animates it; the listener above swaps which line is visible once
        // the animation ends.
        getLoginLine(captcha).clearAnimation();
        getLoginLine(captcha).startAnimation(animation);
        // The fields and containers change immediately, not when the animation ends.
        updateLoginViews(captcha);
    }

    protected void updateLoginViews(boolean captcha) {
        if (!captcha) {
            // Leaving code mode stops the countdown; entering it leaves any running countdown
            // alone.
            stopCountdown();
        }
        // Every switch clears all input, including the phone number.
        mUserName.setText(null);
        mPassword.setText(null);
        mCodeEdit.setText(null);
        mPasswordContainer.setVisibility(captcha ? View.GONE : View.VISIBLE);
        mCodeContainer.setVisibility(captcha ? View.VISIBLE : View.GONE);
        mUserName.setHint(captcha ? getString(R.string.input_phone) : getString(R.string.input_phone_hint));
    }

    private int getLoginAnim(boolean captcha) {
        return captcha ? R.anim.login_type_right : R.anim.login_type_left;
    }

    private View getLoginLine(boolean captcha) {
        return captcha ? mPasswordLine : mCaptchaLine;
    }

    protected void checkPhoneAndRequestCaptcha() {
        // Checks run on the raw field text: emptiness first, then Utiles.isValidPhoneNumber; only
        // a number that passes both triggers the server calls.
        if (TextUtils.isEmpty(mUserName.getText())) {
            showToast(getString(R.string.input_phone));
        } else if (!Utiles.isValidPhoneNumber(mUserName.getText().toString())) {
            showToast(getString(R.string.input_valid_phone));
        } else {
            requestCaptcha();
        }
    }

    protected void requestCaptcha() {
        final String phone = mUserName.getText().toString();
        ServiceManager.getService(ElearningApiService.class)
                .checkPhoneRegistered(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .filter(new Predicate<JsonResult<Boolean>>() {
                    @Override
                    public boolean test(JsonResult<Boolean> err) {
                        return checkPhoneExists(err);
                    }

                    public boolean checkPhoneExists(JsonResult<Boolean> result) {
                        boolean exists = result.getData() == null ? false : result.getData();
                        if (!exists) {
                            showToast(getString(R.string.check_no_phone));
                        }
                        return exists;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<JsonResult<Boolean>, ObservableSource<JsonResult>>() {
                    @Override
                    public ObservableSource<JsonResult> apply(JsonResult<Boolean> o) {
                        return sendCaptcha(o);
                    }

                    public ObservableSource<JsonResult> sendCaptcha(JsonResult result) {
                        return ServiceManager.getService(ElearningApiService.class)
                                .sendCode(new SendCodeRequest(phone));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult o) {
                        handleCaptcha(o);
                    }

                    public void handleCaptcha(JsonResult result) {
                        // Overwrites captchaToken with the reply data, which must be a String; a
                        // failed send clears any earlier token and blocks code login until a new
                        // code arrives.
                        captchaToken = (String) result.getData();
                        if (TextUtils.isEmpty(captchaToken)) {
                            showLoginError(result.getMessage(), R.string.captcha_error);
                        } else {
                            startCountdown();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleCaptchaError(throwable);
                    }

                    public void handleCaptchaError(Throwable err) {
                        showLoginError(null, R.string.captcha_error);
                    }
                });
    }

    public void startCountdown() {
        // Emits 0 through 59, the first at once and then one per second; the label shows 59 minus
        // the value, so it counts from 59 down to 0 over about a minute, and then doOnComplete
        // restores the button.
        countdownDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        updateCountdown(aLong);
                    }

                    public void updateCountdown(Long time) {
                        mCodeTv.setText(getString(R.string.pwd_captcha_time, 59 - time));
                        // Repeated on every tick, so the button stays disabled for the whole
                        // countdown.
                        mCodeTv.setClickable(false);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        stopCountdown();
                    }
                })
                .subscribe();
    }

    private void stopCountdown() {
        // Does nothing before the first countdown; after that it restores the label and
        // clickability and disposes the subscription, which has no effect on one that is already
        // disposed.
        if (countdownDisposable != null) {
            mCodeTv.setText(getString(R.string.get_captcha));
            mCodeTv.setClickable(true);
            countdownDisposable.dispose();
        }
    }

    private void handleSchoolList(List<SchoolResponse> schools) {
        // The button is restored as soon as a school list arrives, whichever branch follows.
        mLoginBtn.setText("登录");
        mLoginBtn.setClickable(true);

        List<SchoolResponse> availableSchools = new ArrayList<>();

        // allRoleOne stays true only when every school in the list has user role 1.
        boolean allRoleOne = true;
        for (SchoolResponse school : schools) {
            if (school.isValidSchool()) {
                availableSchools.add(school);
            }
            allRoleOne = school.getUserRole() != 1 ? false : allRoleOne;
        }

        // Worked cases: three schools with two valid open the school list; exactly one valid
        // school goes straight to onSchoolSelected; with none valid, the role-one tip appears only
        // when all schools have role 1, and otherwise only the restored button remains.
        if (ListUtil.isEmpty(availableSchools)) {
            if (allRoleOne) {
                showToast(getResources().getString(R.string.qsxt_tips));
            }
        } else if (availableSchools.size() == 1) {
            onSchoolSelected(availableSchools.get(0));
        } else {
            openSchoolList();
        }
    }

    private void openSchoolList() {
        startActivity(new Intent(this, SchoolActivity.class));
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    private void showForcedUpdate() {
        // The dialog gets updateHandler, so download progress comes back through this activity's
        // handler.
        updateDialog = new UpdateDialog();
        updateDialog.setHandler(updateHandler);
        updateDialog.show(this, versionInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the update dialog and disposes the countdown, which would otherwise keep
        // ticking and writing to mCodeTv.
        if (updateDialog != null) {
            updateDialog.release();
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
