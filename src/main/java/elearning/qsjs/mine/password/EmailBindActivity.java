/*
 * Binds an email address to the current user in two steps. getCode checks the address, locks the
 * email field and asks the server for a token; a non-empty token starts the countdown. bindAction
 * then needs that token and the typed code. It locks the inputs and hands both values to
 * submitBind, and the failure hook here unlocks the inputs again.
 */
package elearning.qsjs.mine.password;

import android.text.TextUtils;

import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.Utiles;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.CheckBindRequest;
import elearning.bean.response.CheckBindInfoResponse;

public class EmailBindActivity extends BaseBindActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected String getTitleText() {
        return "邮箱绑定";
    }

    @Override
    protected void saveAccount(String s) {
        // Reads the email field directly; it holds the same trimmed text the base class passes in
        // as s.
        App.updateEmail(mName.getText().toString().trim());
    }

    @OnClick
    public void bindAction(){
        // The error line is cleared first so text from an earlier attempt does not stay beside the
        // new toast.
        mErrorTv.setText(null);
        if(isNetworkError())
            showToast(getString(R.string.network_error_tips));
        else {
            String email = mName.getText().toString();
            String code = mCodeEdit.getText().toString();
            // Checks run in order and stop at the first miss: an empty email, then no token yet
            // because getCode has not succeeded, then an empty code.
            if(TextUtils.isEmpty(email))
                showToast(getString(R.string.input_email));
            else if(TextUtils.isEmpty(tokenId))
                showToast(getString(R.string.try_get_captcha));
            else if(TextUtils.isEmpty(code))
                showToast(getString(R.string.input_captcha));
            else {
                // Both fields and the send-code label stay locked until the result arrives.
                // onBindFailed reverses this on failure, and success closes the screen.
                disableInput(mName);
                disableInput(mCodeEdit);
                mCodeTv.setClickable(false);
                submitBind(tokenId, code);
            }
        }
    }

    @OnClick
    public void getCode(){
        mErrorTv.setText(null);
        // Rejects, in order, no network, an empty field, an invalid address and the address
        // already bound to the user. Only after all four checks pass is the field locked and a
        // code requested.
        if(isNetworkError())
            showToast(getString(R.string.network_error_tips));
        else if(TextUtils.isEmpty(mName.getText()))
            showToast(getString(R.string.input_email));
        else if(!Utiles.isValidEmailAddress(mName.getText().toString()))
            showToast(getString(R.string.input_valid_email));
        else if(mName.getText().toString().equals(App.getUserResponse().getEmail()))
            showToast(getString(R.string.email_has_bind));
        else {
            disableInput(mName);
            requestVerifyCode(mName.getText().toString());
        }
    }

    protected void requestVerifyCode(String email){
        // Sends the address with the fixed type value 2, and the reply is handled on the main
        // thread.
        ServiceManager.getService(ElearningApiService.class).checkBindInfo(new CheckBindRequest(email, 2))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<JsonResult<CheckBindInfoResponse>>() {
            @Override
            public void accept(JsonResult<CheckBindInfoResponse> jsonResult) {
                handleResult(jsonResult);
            }

            public void handleResult(JsonResult<CheckBindInfoResponse> jsonResult){
                // tokenId is overwritten by every reply, so a failed retry clears an earlier token
                // and bindAction refuses until a new one arrives.
                tokenId = jsonResult.getData().getTokenId();
                if(TextUtils.isEmpty(tokenId))
                    showVerifyError(TextUtils.isEmpty(jsonResult.getMessage()) ? getString(R.string.email_verify_failed) : jsonResult.getMessage());
                else
                    startCountdown();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable){
                // Passing null makes showError fall back to api_error_tips unless the network is
                // down.
                showError(null, R.string.api_error_tips);
            }
        });
    }

    /**
     * Unlocks the email field and resets the send-code label so the user can request a code again.
     */
    protected void showVerifyError(String message){
        mErrorTv.setText(message);
        enableInput(mName);
        mCodeTv.setText(getString(R.string.get_captcha));
    }

    @Override
    protected void onBindFailed() {
        enableInput(mName);
        enableInput(mCodeEdit);
        mCodeTv.setClickable(true);
    }

}
