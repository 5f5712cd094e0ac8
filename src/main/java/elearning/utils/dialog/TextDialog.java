/*
 * Confirm-style dialog with an optional title and body and two buttons: left reports cancel and
 * right reports confirm, each followed by dismiss. Every dismissal, from a button or otherwise,
 * also reports onDismiss, so a button tap yields two callbacks. The setters change bound views
 * directly and so only work once the dialog has been shown.
 */
package elearning.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import edu.www.qsjs.R;

public class TextDialog extends BaseDialog {
    @BindView(com.kf5.sdk.R.id.title)
    TextView mTitle;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.left)
    TextView mLeft;
    @BindView(R.id.right)
    TextView mRight;
    private String title;
    private String content;
    private DialogCallback listener;

    public TextDialog(Context context, String title) {
        this(context, title, null);
    }

    public TextDialog(Context context, String title, String content) {
        super(context, R.style.dialog_style);
        this.title = title;
        this.content = content;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        mTitle.setText(title);
        mContent.setText(content);
        // An empty or null title or content hides its view, so the layout closes up around it.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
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
        // A dismiss from a button click arrives here too, after onConfirm or onCancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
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
        return R.layout.dialog_text;
    }

    public void setContent(String content) {
        // Text is set without changing visibility, so content that was empty at creation stays
        // hidden until setContentVisibility shows it.
        this.mContent.setText(content);
    }

    public void setButtons(String cancelString, String confirmString) {
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setText(cancelString);
        mRight.setText(confirmString);
    }

    public void setRightText(String text) {
        // Hides the left button for a single-button dialog; setButtons makes it visible again.
        mLeft.setVisibility(View.GONE);
        mRight.setText(text);
    }

    public void setContentVisibility(int visibility) {
        this.mContent.setVisibility(visibility);
    }

    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }
}
