/*
 * Shared screen logic for binding an account value with a verification code, using views for the
 * value, the code, the send-code label, the bind button and an error line. Subclasses request a
 * code and set tokenId, start the countdown on the send-code label, then call submitBind.
 * submitBind stops the countdown through close before sending. A successful result saves the
 * account through saveAccount and finishes the screen; a failure shows an error and calls the
 * onBindFailed hook. The countdown subscription is disposed in both finish and onDestroy.
 */
package elearning.qsjs.mine.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.SaveBindRequest;
import elearning.qsjs.common.framwork.BasicActivity;

import java.util.concurrent.TimeUnit;

public abstract class BaseBindActivity extends BasicActivity {

    /**
     * Holds the running countdown so close, finish and onDestroy can stop it. It is null until
     * startCountdown first runs.
     */
    private Disposable countdownDisposable;

    @BindView(R.id.bind_id)
    EditText mName;

    @BindView(R.id.countdown_timer)
    TextView mCodeTv;

    @BindView(R.id.captcha_edit)
    EditText mCodeEdit;

    @BindView(R.id.bind_btn)
    Button mBindBtn;

    @BindView(R.id.error_msg)
    TextView mErrorTv;

    /**
     * Token returned by the code request and set by subclasses; submitBind sends it together with
     * the typed code.
     */
    protected String tokenId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs the save request on an io thread and delivers both callbacks on the main thread, so the
     * views can be changed inside them.
     */
    protected void submitBind(String token, String code){
        mBindBtn.setText("正在绑定...");
        // Stops the countdown and restores the send-code label before the request goes out, so no
        // later tick rewrites the label while binding.
        close();
        ServiceManager.getService(ElearningApiService.class).saveBindInfo(new SaveBindRequest(token, code))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<JsonResult<Boolean>>() {
            @Override
            public void accept(JsonResult<Boolean> booleanJsonResult) {
                handleResult(booleanJsonResult);
            }

            public void handleResult(JsonResult<Boolean> jsonResult){
                mBindBtn.setText("绑定");
                // On success the trimmed value is saved and the screen closes. A failed result
                // shows the server message, or bind_failed when that message is empty.
                if(jsonResult.isOk()) {
                    saveAccount(mName.getText().toString().trim());
                    finish();
                } else{
                    mErrorTv.setText(TextUtils.isEmpty(jsonResult.getMessage()) ? getString(R.string.bind_failed) : jsonResult.getMessage());
                    onBindFailed();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                handleError(throwable);
            }

            // Any error from the request shows only the default bind_failed text. It resets the
            // button label the same way the result path does.
            public void handleError(Throwable throwable){
                mBindBtn.setText("绑定");
                mErrorTv.setText(getString(R.string.bind_failed));
                onBindFailed();
            }
        });
    }

    /**
     * Clearing both focus flags keeps the field from taking focus by key or by touch, so its text
     * cannot be edited while locked.
     */
    protected void disableInput(EditText editText){
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    protected void enableInput(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    public void startCountdown() {
        // 60秒验证码倒计时，结束后恢复获取验证码按钮
        countdownDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long item) {
                        handleTick(item);
                    }

                    public void handleTick(Long second){
                        // Tick n shows 59 - n, so ticks 0 through 59 read 59 down to 0. The first
                        // tick fires at once, and the label stays unclickable for the whole run.
                        mCodeTv.setText(getString(R.string.pwd_captcha_time, (59 - second)));
                        mCodeTv.setClickable(false);
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        mCodeTv.setText(getString(R.string.get_captcha));
                        mCodeTv.setClickable(true);
                        enableNameInput();
                    }
                })
                .subscribe();
    }

    /**
     * The null check lets this run when no countdown was ever started. The label text comes from
     * getCaptchaButtonText, which can be overridden.
     */
    protected void close(){
        if(countdownDisposable != null)
            countdownDisposable.dispose();
        mCodeTv.setText(getCaptchaButtonText());
        mCodeTv.setClickable(true);
        enableNameInput();
    }

    /**
     * Called from both close and countdown completion; it is overridable to change which field
     * gets unlocked.
     */
    protected void enableNameInput(){
        enableInput(mName);
    }

    protected String getCaptchaButtonText(){
        return "获取验证码";
    }

    /**
     * Picks the toast text by priority: a network error first, then the given message, then the
     * resource. For example, a null message while online shows defaultResId.
     */
    protected void showError(String message, int defaultResId) {
        if (isNetworkError())
            message = getString(R.string.network_error_tips);
        else if(TextUtils.isEmpty(message))
            message = getString(defaultResId);
        showToast(message);
    }

    /**
     * Called after either failure path of submitBind. It does nothing here, so each subclass
     * decides what to unlock.
     */
    protected void onBindFailed(){

    }

    @Override
    public void finish() {
        // Disposed here and again in onDestroy; disposing an already disposed Disposable does
        // nothing.
        super.finish();
        if(countdownDisposable != null)
            countdownDisposable.dispose();
    }

    @Override
    protected void onDestroy() {
        if(countdownDisposable != null)
            countdownDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Receives the trimmed text of the value field after a successful bind.
     */
    protected abstract void saveAccount(String s);
}
