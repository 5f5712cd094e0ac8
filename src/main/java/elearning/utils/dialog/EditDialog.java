/*
 * Dialog with a title, a single text field and two buttons: left reports cancel, right reports
 * confirm, and each then dismisses. The caller reads the entered text with getInputText, for
 * instance from the confirm callback. Each edit greys out and disables the right button while the
 * field is empty, and cuts the text back to maxLength with a toast when it runs over.
 */
package elearning.utils.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.kf5.sdk.system.utils.ToastUtil;

import edu.www.qsjs.R;

public class EditDialog extends BaseDialog {
    @BindView(R.id.edit_content)
    EditText mEdittext;

    @BindView(com.kf5.sdk.R.id.title)
    TextView mTitle;
    @BindView(R.id.left)
    TextView mLeft;
    @BindView(R.id.right)
    TextView mRight;

    private String title;
    private String hint;
    private DialogCallback listener;
    /**
     * Upper bound on characters; the shorter constructor passes Integer.MAX_VALUE, which in effect
     * means no limit.
     */
    private int maxLength;

    public EditDialog(Context context, String title, String hint) {
        this(context, title, hint, Integer.MAX_VALUE);
    }

    public EditDialog(Context context, String title, String hint, int maxLength) {
        super(context, R.style.input_dialog_style);
        this.title = title;
        this.hint = hint;
        this.maxLength = maxLength;
    }

    @Override
    public void show() {
        super.show();
        // Views are bound during the first show, so focus is requested only after super.show.
        if (mEdittext != null) {
            mEdittext.requestFocus();
        }
    }

    @Override
    protected void initViews() {
        mTitle.setText(title);
        mEdittext.setHint(hint);

        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });

        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    disableRightButton();
                } else {
                    enableRightButton();
                }

                // With maxLength 10, typing an eleventh character sets the first ten back, puts
                // the cursor at 10 and shows the tip; setText calls this watcher again, but that
                // length is not over the limit, so it stops there.
                if (editable.toString().length() > maxLength) {
                    mEdittext.setText(editable.toString().substring(0, maxLength));
                    mEdittext.setSelection(maxLength);
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.max_input_tips, maxLength));
                }
            }
        });
    }

    private void disableRightButton() {
        mRight.setClickable(false);
        mRight.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
    }

    private void enableRightButton() {
        mRight.setClickable(true);
        mRight.setTextColor(context.getResources().getColor(R.color.color_222222));
    }

    public String getInputText() {
        return mEdittext.getText().toString();
    }

    protected void onRightClick() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    protected void onLeftClick() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Touches the bound field, so it must run after the dialog has been shown once; inputText must
     * not be null, as its length places the cursor.
     */
    public void setInputText(String inputText) {
        mEdittext.setText(inputText);
        mEdittext.setSelection(inputText.length());
    }
}
