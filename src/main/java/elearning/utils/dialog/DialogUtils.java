/*
 * Static helpers that build and show the package's dialogs in one call. The message and confirm
 * helpers do nothing when the activity is null or finishing, and the cancel variant also skips a
 * destroyed activity. The progress, builder and settings helpers make no such check. showProgress
 * returns its dialog so the caller can later report success or failure through it.
 */
package elearning.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import edu.www.qsjs.R;

import elearning.qsjs.mine.setting.SettingsActivity;

public final class DialogUtils {
    public static void showMessage(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            MessageDialog dialog = new MessageDialog(activity, message);
            dialog.show();
        }
    }

    public static void showConfirm(Activity activity,
                                   String content,
                                   String okText,
                                   ConfirmDialog.ConfirmCallback confirmCallback) {
        if (activity != null && !activity.isFinishing()) {
            ConfirmDialog dialog = new ConfirmDialog(activity, content, okText, confirmCallback);
            dialog.show();
        }
    }

    public static void showConfirmWithCancel(Activity activity,
                                             String content,
                                             String okText,
                                             String cancelText,
                                             ConfirmDialog.ConfirmCallback confirmCallback,
                                             ConfirmDialog.CancelCallback cancelCallback) {
        if (activity != null && !activity.isFinishing()&&!activity.isDestroyed()) {
            ConfirmDialog dialog = new ConfirmDialog(activity, content, okText, cancelText, confirmCallback, cancelCallback);
            dialog.show();
        }
    }

    public static ProgressDialog showProgress(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Style 0 is the only style setSpinnerStyle handles, and the constructor has already
        // applied it.
        dialog.setSpinnerStyle(0);
        dialog.show();
        return dialog;
    }

    public static void showSingleButtonAlert(Activity activity, String content, DialogBuilder.DialogClickListener listener) {
        // Uses the builder's defaults with both cancel options switched off and a single blue
        // button whose click goes to listener.
        new DialogBuilder(activity).enableDefaults().setCancelable(false).setCanceledOnTouchOutside(false).addButton(content, DialogBuilder.DialogColor.Blue, listener).show();
    }

    public static void showTwoButtonAlert(Activity activity,
                                          String content1,
                                          DialogBuilder.DialogClickListener listener1,
                                          String content2,
                                          DialogBuilder.DialogClickListener listener2) {
        // Buttons are added in argument order, first content1 and then content2, both blue.
        new DialogBuilder(activity)
                .enableDefaults()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addButton(content1, DialogBuilder.DialogColor.Blue, listener1)
                .addButton(content2, DialogBuilder.DialogColor.Blue, listener2)
                .show();
    }

    public static void showSettingsPrompt(final Activity activity) {
        // true selects the alternative cartoon layout.
        CartoonAlertDialog alertDialog = new CartoonAlertDialog(activity, true);
        String flow_allow_tips = activity.getResources().getString(R.string.flow_allow_tips);
        alertDialog.setContent(flow_allow_tips, "设置", "取消");
        alertDialog.setCallback(new DialogCallback() {
            @Override
            public void onPositive(Dialog dialog) {
                // Opens the settings screen; the cartoon dialog dismisses itself after this
                // callback returns.
                Intent intent=new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onNegative(Dialog dialog) {

            }
        });
        alertDialog.show();
    }

    /**
     * Only constructs the dialog; the caller decides when to show it.
     */
    public static EditDialog createEditDialog(Activity activity, String title, String hint, int maxEms) {
        return new EditDialog(activity, title, hint, maxEms);
    }
}
