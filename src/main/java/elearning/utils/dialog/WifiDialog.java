/*
 * Wraps a dialog that shows the address returned by WifiUtils.getIpAddress, with a background that
 * changes when no address is found. The constructor builds the view and the dialog once, turns off
 * cancelling by back and by outside touch, and sets the window to wrap its content. Each show
 * refreshes the address from the given context before displaying. The close image dismisses the
 * dialog and then calls the optional listener; it is the only control this class gives for
 * closing.
 */
package elearning.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrario.libmaterial.wifi.WifiUtils;

import edu.www.qsjs.R;

public class WifiDialog {
	private Context context;
	private RelativeLayout container;
	private TextView ipView;
	private ImageView closeView;
	private View.OnClickListener closeListener;
	private Dialog dialog;

	public WifiDialog(Context context) {
		this.context = context;

		View view = LayoutInflater.from(context).inflate(R.layout.wifi_dialog_view, null);
		container = (RelativeLayout) view.findViewById(R.id.wifi_container);
		ipView = (TextView) view.findViewById(R.id.wifi_ip);

		closeView = (ImageView) view.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the listener runs, so the listener sees it
				// already closed.
				dialog.dismiss();
				if (closeListener != null) {
					closeListener.onClick(view);
				}
			}
		});

		dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		initWindow();
	}


	protected void initWindow() {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	public void setOnClickListener(View.OnClickListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * The new context is used only for the address lookup; the dialog and its views still belong
	 * to the constructor's context.
	 */
	public void show(Context context) {
		this.context = context;
		updateIpAddress();
		dialog.show();
	}

	private void updateIpAddress() {
		String ipAddress = WifiUtils.getIpAddress(context);
		// A null or empty address hides the text and switches to the failure background.
		if (TextUtils.isEmpty(ipAddress)) {
			ipView.setVisibility(View.GONE);
			container.setBackgroundResource(R.drawable.fodder_wifi_failed_bg);
		} else {
			ipView.setVisibility(View.VISIBLE);
			ipView.setText(ipAddress);
			container.setBackgroundResource(R.drawable.fodder_wifi_bg);
		}
	}

	public boolean isShowing() {
		// dialog is assigned in the constructor, so this reports the live showing state of that
		// one dialog.
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
