/*
 * Starts password recovery by looking up which phone number an account is bound to. The confirm
 * button works as a two-step switch keyed on its own label. While it reads 发送, a tap queries the
 * server. Once a masked phone comes back, the label becomes 下一步 and the next tap opens
 * SendCodeToVerifyActivity with that phone. bindInfo carries the lookup result between the two
 * taps.
 */
package elearning.qsjs.mine.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.GetBindInfoRequest;
import elearning.bean.response.BindInfoResponse;
import elearning.qsjs.common.framwork.BasicActivity;

public class ForgetPasswordActivity extends BasicActivity {

    @BindView(R.id.old_password)
    EditText mAccountNumber;

    @BindView(R.id.msg_instruction)
    TextView mMsgInstruction;

    @BindView(R.id.msg_feedback)
    TextView mMsgFeedback;

    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    /**
     * Replaced on every lookup reply, including with null when the reply has no data.
     */
    protected BindInfoResponse bindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The account field uses the old_password view; here it is made visible and given a hint and a
     * plain-text input type.
     */
    private void initView() {
        mMsgInstruction.setVisibility(View.VISIBLE);
        mMsgInstruction.setText("请输入要找回的账号");
        mAccountNumber.setVisibility(View.VISIBLE);
        mAccountNumber.setHint("请输入账号：");
        mAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        mConfirmBtn.setText("发送");
    }

    @OnClick
    public void confirm(){
        // The label is the only state that tells the two steps apart. The text compared here must
        // match the one set in initView, and 下一步, set in the callback, sends later taps to the
        // else branch.
        if(mConfirmBtn.getText().equals("发送")){
            // The button is unclickable during the lookup so a second tap cannot start another
            // query. Every exit path, including the empty-account alert, makes it clickable again.
            mConfirmBtn.setClickable(false);
            String account = mAccountNumber.getText().toString().trim();
            if(TextUtils.isEmpty(account)){
                showAlert("请输入账号!");
                mConfirmBtn.setClickable(true);
            } else
                queryBindInfo(account);
        } else{
            // Reached only after a reply with a non-empty masked phone, so bindInfo is set. The
            // full phone is passed as target, with targetType 1.
            Intent intent = new Intent(this, SendCodeToVerifyActivity.class);
            intent.putExtra("target", bindInfo.getPhone());
            intent.putExtra("targetType", 1);
            startActivity(intent);
        }
    }

    private void queryBindInfo(String account){
        ServiceManager.getService(ElearningApiService.class).getBindInfo(new GetBindInfoRequest(account))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<JsonResult<BindInfoResponse>>() {
            @Override
            public void accept(JsonResult<BindInfoResponse> jsonResult) {
                handleResult(jsonResult);
            }

            public void handleResult(JsonResult<BindInfoResponse> jsonResult){
                bindInfo = jsonResult.getData();
                mConfirmBtn.setClickable(true);
                // There are three outcomes. No data shows an error toast. Data without a masked
                // phone shows bind_phone_tips and leaves the label at 发送, so the next tap queries
                // again. A masked phone fills the bind_phone template and moves the button to the
                // next step.
                if(bindInfo == null)
                    showError(jsonResult.getMessage(), R.string.user_verify_failed);
                else {
                    mMsgFeedback.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(bindInfo.getCrypPhone()))
                        mMsgFeedback.setText(getString(R.string.bind_phone_tips));
                    else {
                        mMsgFeedback.setText(String.format(getString(R.string.bind_phone), bindInfo.getCrypPhone()));
                        mConfirmBtn.setText("下一步");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable){
                mConfirmBtn.setClickable(true);
                showError(null, R.string.user_verify_failed);
            }
        });
    }

    /**
     * Network trouble takes priority over any message, then the server message, then the default
     * resource. For example, an empty message while online shows user_verify_failed.
     */
    private void showError(String message, int defaultResId) {
        if (isNetworkError())
            message = getString(R.string.network_error_tips);
        else if(TextUtils.isEmpty(message))
            message = getString(defaultResId);
        showToast(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

}
