/*
 * Centered alert showing one message and an OK button; OK dismisses first and then runs the
 * optional callback. Its window size comes from the message length instead of the base portrait
 * sizing, and the dialog dismisses itself whenever it stops.
 */
package elearning.utils.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrario.libcommon.utils.DisplayUtil;

import edu.www.qsjs.R;

public class MessageDialog extends BaseDialog {

    private String message;

    public interface OkCallback {
        void onOk();
    }

    private OkCallback okCallback;

    private MessageDialog(Context context) {
        super(context, R.style.dialog_alert_style);
    }

    public MessageDialog(Context context, String message) {
        this(context);
        this.message = message;
    }

    public MessageDialog(Context context, String message, OkCallback okCallback) {
        this(context);
        this.message = message;
        this.okCallback = okCallback;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.alert_content)).setText(message);
        setOkClickListener();
    }

    @Override
    protected void adjustLayout() {
        // Runs from onCreate, so message must be non-null by then or reading its length throws.
        Window w = getWindow();
        WindowManager.LayoutParams wl1 = w.getAttributes();
        wl1.gravity = Gravity.CENTER;

        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(context);
        // grow the height by 30dp for every 12 characters of message
        int hlength = message.length() / 12;
        // A 30-character message at density 2 gives hlength 2, a height of (100 + 60) × 2 = 320 px
        // and a width 200 px narrower than the screen.
        wl1.width = (int) (metrics.widthPixels - 100 * metrics.density);
        wl1.height = (int) ((100 + hlength * 30) * metrics.density);
        w.setAttributes(wl1);
    }

    protected void setOkClickListener() {
        findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before onOk, so the callback runs with the dialog already
                // closing.
                dismiss();
                if (okCallback != null) {
                    okCallback.onOk();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismiss();
    }
}
