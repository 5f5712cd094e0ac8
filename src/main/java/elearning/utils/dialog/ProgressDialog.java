/*
 * A progress dialog in a transparent, untitled window that shows an animated spinner and a
 * message, and can switch to a success or failure icon and then close itself. showSuccess and
 * showFailure swap the icon, set the text, optionally attach the dismiss callback and start a 500
 * ms background wait. After the wait the dialog is dismissed if the activity is still alive and is
 * reset to the loading state. The spinner animation starts when the window focus changes, posted
 * to the spinner's message queue.
 */
package elearning.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import edu.www.qsjs.R;

public class ProgressDialog extends Dialog {

    /**
     * Attached as the dismiss listener only by showSuccess or showFailure, and only if the field
     * is set at that moment.
     */
    public interface DismissCallback {
        public void onDismissed();
    }
    Activity activity;
    DismissCallback dismissCallback;

    View contentView;
    /**
     * show sets this to null when the activity is null or finishing.
     */
    static ProgressDialog instance;
    TextView messageView;
    ImageView spinnerView;
    ImageView successView;
    ImageView failureView;
    AnimationDrawable spinnerAnimation;


    public ProgressDialog(Activity _activity) {
        super(_activity, R.style.dialog_progress_style);
        // requestWindowFeature has to come before setContentView, which is why the content view is
        // set last in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        this.activity = _activity;
        contentView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        messageView = (TextView) contentView.findViewById(R.id.textview_message);
        successView = (ImageView) contentView.findViewById(R.id.imageview_success);
        failureView = (ImageView) contentView.findViewById(R.id.imageview_failure);
        spinnerView = (ImageView) contentView.findViewById(R.id.imageview_progress_spinner);
        // Sets the spinner drawable so spinnerAnimation can be read from it.
        setSpinnerStyle(0);
        setContentView(contentView);
    }

    public void setSpinnerStyle(int style) {
        switch (style) {
            case 0:
                spinnerView.setImageResource(R.drawable.round_spinner_fade);
                break;
        }
        // The cast requires the current spinner drawable to be an AnimationDrawable; any style
        // other than 0 keeps the drawable already set.
        spinnerAnimation = (AnimationDrawable) spinnerView.getDrawable();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        // A dialog is not shown for a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        } else {
            ProgressDialog.instance = null;
        }
    }

    public void showSuccess(String message) {
        showSuccessIcon();
        // A null message clears the text instead of leaving the previous one.
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }
        if (dismissCallback != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissCallback.onDismissed();
                }
            });
        }
        runDelayedDismiss();
    }

    public void showFailure(String message) {
        showFailureIcon();
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }
        if (dismissCallback != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissCallback.onDismissed();
                }
            });
        }
        runDelayedDismiss();
    }

    protected void showSuccessIcon() {
        spinnerView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
    }

    protected void showFailureIcon() {
        spinnerView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        spinnerView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        messageView.setText("Loading ...");
    }

    protected void runDelayedDismiss() {
        // The 500 ms sleep runs in doInBackground off the main thread, and onPostExecute runs back
        // on the main thread, where dismissing and changing views is allowed.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return sleep((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onDelayDone((Long) result);
            }

            protected Long sleep(String... params) {
                SystemClock.sleep(500);
                return null;
            }

            protected void onDelayDone(Long unused) {
                // This calls AsyncTask's own onPostExecute, which does nothing.
                super.onPostExecute(unused);
                if (activity != null && !activity.isFinishing()) {
                    dismiss();
                }
                // Icons and text are reset even when dismiss was skipped, so a dialog shown again
                // starts with the spinner and "Loading ...".
                showLoading();
            }
        }.execute(new String[0]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Posting delays the start until the spinner's queue runs, because an AnimationDrawable
        // started before its window has focus may not animate.
        spinnerView.post(new Runnable() {
            @Override
            public void run() {
                spinnerAnimation.start();
            }
        });
    }

}
