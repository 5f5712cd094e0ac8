/*
 * A confirm dialog built on BaseDialog that shows a message with OK and cancel text views from a
 * fixed layout. The constructors only store the text and callbacks. initViews later fills the
 * views from those stored fields and binds the clicks, so the fields must be set before it runs.
 */
package elearning.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import edu.www.qsjs.R;

public class ConfirmDialog extends BaseDialog {

    private String content;
    private String okText;
    private String cancelText;

    private TextView cancelView, okView;
    private ConfirmCallback confirmCallback;
    private CancelCallback cancelCallback;


    /**
     * Private, so every instance goes through a public constructor that supplies the content and
     * the confirm callback.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.dialog_alert_style);
    }

    public ConfirmDialog(Context context, String content, String okText, ConfirmCallback confirmCallback) {
        this(context);
        this.content = content;
        this.confirmCallback = confirmCallback;
        this.okText = okText;
    }

    /**
     * Chains to the four-argument constructor and then adds the cancel label and cancel callback;
     * with the shorter form both stay null, so cancel keeps its layout label and only dismisses.
     */
    public ConfirmDialog(Context context, String content, String okText, String cancelText, ConfirmCallback confirmCallback, CancelCallback cancelCallback) {
        this(context, content, okText, confirmCallback);
        this.cancelText = cancelText;
        this.cancelCallback = cancelCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_alert;
    }

    @Override
    protected void initViews() {
        TextView contentView = (TextView) findViewById(R.id.alert_content);
        contentView.setText(content);

        cancelView = (TextView) findViewById(R.id.alert_cancel);
        okView = (TextView) findViewById(R.id.alert_ok);

        // A null or empty label leaves the text defined in the layout in place.
        if (!TextUtils.isEmpty(okText)){
            okView.setText(okText);
        }

        if (!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }
        bindClickListeners();
    }

    protected void bindClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback is optional; the dialog is dismissed whether or not one is
                // set.
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                 dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm callback runs before dismiss, so work it starts begins while the
                // dialog is still up.
                confirmCallback.onConfirm();
                dismiss();
            }
        });
    }

     public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }
}
