/*
 * Builds an alert dialog with a message and two text buttons, inflated from one of two layouts
 * chosen by the alternative flag. The constructor inflates and wires the views, so setContent and
 * setCallback may be called before show. show then creates a new Dialog, makes it cancellable by
 * back or outside touch, sizes its window to 80% of the screen width and displays it. Either
 * button reports to the optional callback and then dismisses. Subclasses can hook onBeforeShow,
 * override the click handlers or change the layout choice.
 */
package elearning.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

public class CartoonAlertDialog {
	public Dialog dialog;
	protected TextView messageView;
	private TextView cancelButton, positiveButton;
	private RelativeLayout contentContainer;

	/**
	 * Read by getLayoutId during construction, so it must be assigned before initViews runs.
	 */
	protected boolean alternative;
	protected Activity activity;
	protected View contentView;
	private DialogCallback callback;

	public CartoonAlertDialog(Activity activity, boolean alternative) {
		this.activity = activity;
		this.alternative = alternative;
		initViews();
		setupListeners();
	}

	protected void initViews() {
		// The views are inflated once and kept, so setContent can edit the message and button
		// texts before the dialog exists.
		contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
		contentContainer = (RelativeLayout) contentView
				.findViewById(R.id.content_container);
		messageView = (TextView) contentView.findViewById(R.id.content);
		positiveButton = (TextView) contentView.findViewById(R.id.positive);
		cancelButton = (TextView) contentView.findViewById(R.id.cancel);
	}

	private void setupListeners() {
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPositiveClick();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCancelClick();
			}
		});
	}

	/**
	 * The callback runs first and the dialog is dismissed afterwards, so a callback that opens
	 * another screen still gets this dialog closed.
	 */
	protected void onPositiveClick() {
		if (callback != null) {
			callback.onPositive(dialog);
		}
		dialog.dismiss();
	}

	protected void onCancelClick() {
		if (callback != null) {
			callback.onNegative(dialog);
		}
		dialog.dismiss();
	}

	public void show() {
		onBeforeShow();

		// dialog stays null until the first show; both click handlers use it, and clicks can only
		// arrive once it is shown.
		dialog = new Dialog(activity, R.style.bubble_dialog);
		dialog.setContentView(contentView);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		adjustAndShow();
	}

	protected void onBeforeShow() {
	}

	protected void adjustAndShow() {
		Window window = dialog.getWindow();
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// For a display 1080 pixels wide the window is (int)(1080 * 0.8) = 864 pixels wide, while
		// its height follows the content.
		params.width = (int) (display.getWidth() * 0.8);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		dialog.show();
	}

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	public int getLayoutId() {
		return alternative ? R.layout.dialog_cartoon_alternative
				: R.layout.dialog_cartoon_alert;
	}

	public void setContent(String message, String positiveContent, String cancelContent) {
		messageView.setText(message);
		positiveButton.setText(positiveContent);
		// A null or empty cancel label becomes "", so the button shows no text.
		cancelButton.setText(TextUtils.isEmpty(cancelContent) ? "" : cancelContent);
	}
}
