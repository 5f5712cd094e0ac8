/*
 * A dialog that wraps a caller-supplied view, sizes its window to 80% of the screen width with
 * content height, and dismisses when either the acknowledge text or the close image is tapped. The
 * supplied view must contain both ids, because the listeners are bound right after the lookup.
 */
package elearning.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

public class NoticeDialog extends Dialog {
	private TextView knowView;
	private ImageView closeView;
	private Activity activity;
	private View contentView;

	public NoticeDialog(Activity activity, View contentView) {
		super(activity, R.style.bubble_dialog);
		this.activity = activity;
		this.contentView = contentView;
		setupContent();
		bindListeners();
	}

	protected void setupContent() {
		// The view must be set first, since findViewById on the dialog searches only its content
		// view.
		setContentView(contentView);
		knowView = (TextView) findViewById(R.id.has_konw_tv);
		closeView = (ImageView) findViewById(R.id.close_img);
		// The window size is set during construction, so show needs no further layout step.
		adjustWindowSize();
	}

	protected void adjustWindowSize() {
		Window window = getWindow();
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (display.getWidth() * 0.8);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	protected void bindListeners() {
		knowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
