package elearning.utils.dialog;

import android.app.Dialog;

/**
 * Base callback with empty handlers, so a caller overrides only the events its dialog reports.
 */
public class DialogCallback {
	public void onPositive(Dialog dialog) {
	}
	public void onNegative(Dialog dialog) {
	}
	public void onConfirm() {}

	public void onCancel() {
	}

	public void onSelected(int which, TextColorItem item){}
	public void onDismiss() {}
}
