/*
 * Shows a delete confirmation with an HTML-formatted, scrollable message and two buttons. Callers
 * set the callback, which also sets both button labels, and the message, then call show or
 * showDialog. Each showDialog call inflates a new view and creates a new Dialog sized to 80% of
 * the screen width and 30% of its height. Neither button dismisses the dialog itself; the callback
 * receives the public dialog field and decides what to do.
 */
package elearning.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import edu.www.qsjs.R;

public class DeleteConfirmDialog {
	protected Activity activity;
	public Dialog dialog;
	private String message, deleteText, cancelText;
	private DialogCallback callback;

	public DeleteConfirmDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Besides storing the callback, this sets the delete and cancel labels; until it is called
	 * both labels are null.
	 */
	public void setCallback(DialogCallback callback) {
		this.callback = callback;
		deleteText = "删除";
		cancelText = "取消";
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void show() {
		showDialog(false);
	}

	public void showDialog(boolean cancelOnTouchOutside) {
		// Nothing happens when the activity is null or finishing, so dialog keeps whatever value
		// it had before.
		if (activity != null) {
			if (!activity.isFinishing()) {
				View contentView = LayoutInflater.from(activity).inflate(
						getLayoutId(), null);
				Button deleteButton = (Button) contentView
						.findViewById(R.id.positive);
				deleteButton.setText(deleteText);
				TextView messageView = (TextView) contentView
						.findViewById(R.id.dialog_message);
				// The scrolling movement method lets a long message scroll inside the fixed-height
				// window.
				messageView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				// The message is parsed as HTML, so markup in it renders as styled text.
				messageView.setText(Html.fromHtml(message));
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callback.onPositive(dialog);
					}
				});
				Button cancelButton = (Button) contentView
						.findViewById(R.id.cancel);

				// With a null cancel label the cancel button is hidden and gets no listener.
				if (cancelText != null) {
					cancelButton.setText(cancelText);
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							callback.onNegative(dialog);
						}
					});
				} else {
					cancelButton.setVisibility(View.GONE);
				}

				dialog = new Dialog(activity, R.style.bubble_dialog);
				dialog.setContentView(contentView);

				// Set whether to cancel by outside
				if (cancelOnTouchOutside) {
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
				} else {
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
				}

				adjustWindowSize();
			}
		}
	}

	protected int getLayoutId() {
		return R.layout.delete_dialog;
	}

	protected void adjustWindowSize() {
		Window window = dialog.getWindow();
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = (int) (display.getWidth() * 0.8);
		// On a 1080 x 1920 display the window becomes (int)(1080 * 0.8) = 864 by (int)(1920 * 0.3)
		// = 576 pixels.
		params.height = (int) (display.getHeight() * 0.3);

		window.setAttributes(params);

		dialog.show();
	}

	/**
	 * Only sets the message with the group name inserted; show must still be called.
	 */
	public void showDeleteWarning(String groupName) {
		setMessage("删除后无法恢复，确定删除" + groupName + "吗？");
	}

}
