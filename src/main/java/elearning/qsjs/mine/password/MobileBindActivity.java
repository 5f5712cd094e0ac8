/*
 * Screen for binding a new mobile number to the signed-in account, built on the inherited bind
 * flow. A valid number in the name field triggers an image captcha request. The captcha token and
 * the typed answer are then sent with the number to request an SMS code. The token that comes back
 * is stored in the inherited tokenId and later passed with the SMS code to submitBind. Each
 * network step locks the inputs it depends on and unlocks them on failure, and a failed SMS
 * request fetches a fresh image captcha.
 */
package elearning.qsjs.mine.password;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.Utiles;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.ImageVerifyRequest;
import elearning.bean.request.SmsVerifyCodeRequest;
import elearning.bean.response.ImageCodeResponse;

/**
 * 手机绑定界面
 */
public class MobileBindActivity extends BaseBindActivity {

    @BindView(R.id.auth_img)
    ImageView mCodeImg;
    @BindView(R.id.auth_img_answer)
    EditText mCodeImgEdit;

    /**
     * Last image captcha response. It is null until one arrives, or when the server returned no
     * data, and getCode refuses to request an SMS code while it is null. Its token is sent with
     * the SMS request.
     */
    private ImageCodeResponse imageCodeResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                //若手机号正确,自动获取图片验证码
                if (Utiles.isValidPhoneNumber(mName.getText().toString())) {
                    // This runs after every edit, so each keystroke that leaves a valid number
                    // issues another image captcha request.
                    getImageCode();
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "手机绑定";
    }

    @Override
    protected String getCaptchaButtonText() {
        return "手机验证码";
    }

    /**
     * Bound to taps on the captcha image. It is also called from the phone field watcher and after
     * a failed SMS request, so it re-checks the number itself.
     */
    @OnClick

    public void getImageCode() {
        if (!Utiles.isValidPhoneNumber(mName.getText().toString())) {
            showToast(getString(R.string.input_valid_phone));
            return;
        }

        // Clears the old answer and makes the image unclickable until the result or error handler
        // re-enables it, so taps on the image cannot start another request while one is pending.
        mCodeImgEdit.setText(null);
        mCodeImg.setClickable(false);

        // The request runs on the io scheduler and results are delivered on the main thread, where
        // the views are touched.
        ServiceManager
                .getService(ElearningApiService.class)
                .getImageVerifyCode(new ImageVerifyRequest(mName.getText().toString()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> onImageCodeResult((JsonResult<ImageCodeResponse>) result),
                        throwable -> onImageCodeError((Throwable) throwable)
                )
        ;
    }

    private void onImageCodeResult(JsonResult<ImageCodeResponse> result) {

        // Stored even when null; a null value is what later makes getCode ask the user to refresh
        // the captcha.
        imageCodeResponse = result.getData();
        mCodeImg.setClickable(true);
        if (imageCodeResponse != null) {
            showCodeImage();

        } else {
            // Falls back to the generic failure string when the server message is empty.
            showImageCodeError(TextUtils.isEmpty(result.getMessage())
                    ? getString(R.string.image_verify_failed) : result.getMessage());
        }
    }

    private void onImageCodeError(Throwable throwable) {

        mCodeImg.setClickable(true);
        showImageCodeError(getString(R.string.image_verify_failed));

    }

    /**
     * Shows the message, swaps in the refresh drawable so the user can tap the image to retry, and
     * clears the typed answer.
     */
    private void showImageCodeError(String msg) {
        mErrorTv.setText(msg);
        mCodeImg.setImageResource(R.drawable.code_refresh);
        mCodeImgEdit.setText(null);
    }

    /**
     * Bound to the countdown_timer view. Checks run in order and only the first failing one is
     * reported: network, number format, the number already on the account, a loaded captcha, then
     * a typed answer.
     */
    @OnClick

    public void getCode() {

        mErrorTv.setText(null);

        if (isNetworkError()) {
            showToast(getString(R.string.network_error_tips));
        } else if (!Utiles.isValidPhoneNumber(mName.getText().toString())) {
            showToast(getString(R.string.input_valid_phone));
        } else if (mName.getText().toString().equals(App.getUserResponse().getPhone())) {
            showToast(getString(R.string.phone_has_bind)); // 不能绑定原来的手机号
        } else if (imageCodeResponse == null) {
            showToast(getString(R.string.refresh_image_code));
        } else if (TextUtils.isEmpty(mCodeImgEdit.getText())) {
            showToast(getString(R.string.input_image_code));
        } else {

            // The number and the answer are locked so the SMS request uses exactly what was
            // validated. onVerifyFailed unlocks them.
            disableInput(mName);
            disableInput(mCodeImgEdit);
            mCodeImg.setClickable(false);

            sendSmsCode();
        }
    }

    /**
     * Unlocks the fields locked by getCode. The image itself becomes clickable again once the new
     * captcha request finishes.
     */
    protected void onVerifyFailed(String errorMsg) {
        mErrorTv.setText(errorMsg);
        enableInput(mName);
        enableInput(mCodeImgEdit);
        // 重新获取图片验证码
        getImageCode();
    }

    /**
     * Keeps the answer field editable whenever the base class re-enables the number field.
     */
    @Override
    protected void enableNameInput() {
        super.enableNameInput();
        enableInput(mCodeImgEdit);
    }

    protected void sendSmsCode() {
        SmsVerifyCodeRequest request = new SmsVerifyCodeRequest();
        request.setPhone(mName.getText().toString());
        // imageCodeResponse is non-null here only because getCode checks it before calling.
        // Calling this without a loaded captcha throws NullPointerException.
        request.setToken(imageCodeResponse.getToken());
        request.setCheckCode(mCodeImgEdit.getText().toString());

        ServiceManager
                .getService(ElearningApiService.class)
                .verifySmsCode(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> onSmsCodeResult((JsonResult<String>) result),
                        throwable -> onSmsCodeError((Throwable) throwable)
                )
        ;
    }

    private void onSmsCodeResult(JsonResult<String> result) {

        // The returned string is the token later passed to submitBind. An empty or null token is
        // treated as failure.
        tokenId = result.getData();
        if (TextUtils.isEmpty(tokenId)) {
            onVerifyFailed(TextUtils.isEmpty(result.getMessage())
                    ? getString(R.string.try_get_captcha) : result.getMessage());
        } else {
            startCountdown();
        }
    }

    /**
     * Request failures go to the inherited error display instead of onVerifyFailed, so no new
     * image captcha is fetched here.
     */
    private void onSmsCodeError(Throwable throwable) {
        showError(null, R.string.api_error_tips);
    }

    /**
     * Bound to bind_btn. It validates the number, SMS code, image answer and stored token in that
     * order before submitting.
     */
    @OnClick

    public void bindAction() {

        String phone = mName.getText().toString();
        String smsCode = mCodeEdit.getText().toString();

        if (TextUtils.isEmpty(phone) || !Utiles.isValidPhoneNumber(phone)) {
            showToast(getString(R.string.input_valid_phone));
        } else if (TextUtils.isEmpty(smsCode)) {
            showToast(getString(R.string.input_sms_code));
        } else if (TextUtils.isEmpty(mCodeImgEdit.getText())) {
            showToast(getString(R.string.input_image_code));
        } else if (TextUtils.isEmpty(tokenId)) {
            // Without a token there is nothing to submit. The captcha state is reset, so the user
            // must tap the image for a new captcha and request the SMS code again.
            showToast(getString(R.string.try_get_captcha));
            // 重置验证码输入
            mCodeImg.setImageResource(R.drawable.code_refresh);
            mCodeImgEdit.setText(null);
            mCodeEdit.setText(null);
        } else {
            // All inputs and both tappable views are locked during submission; onBindFailed
            // restores them.
            disableInput(mName);
            disableInput(mCodeImgEdit);
            disableInput(mCodeEdit);
            mCodeImg.setClickable(false);
            mCodeTv.setClickable(false);

            submitBind(tokenId, smsCode);
        }
    }

    /**
     * 恢复输入框和按钮可用
     */
    @Override
    protected void onBindFailed() {
        enableInput(mName);
        enableInput(mCodeImgEdit);
        enableInput(mCodeEdit);
        mCodeImg.setClickable(true);
        mCodeTv.setClickable(true);
    }

    /**
     * 显示图片验证码
     */
    private void showCodeImage() {
        // The image arrives as Base64 text. If the bytes are not a decodable image,
        // decodeByteArray returns null and the view is left empty.
        byte[] imageBytes = Base64.decode(imageCodeResponse.getImage(), Base64.DEFAULT);
        Bitmap imgBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        mCodeImg.setImageBitmap(imgBitmap);
    }

    /**
     * 获取布局文件id
     * @return 布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    /**
     * 更新绑定的手机号
     */
    @Override
    protected void saveAccount(String phoneNumber) {
        // Stores the trimmed field text as the phone number in the app-wide user data.
        App.updatePhone(mName.getText().toString().trim());
    }

}
