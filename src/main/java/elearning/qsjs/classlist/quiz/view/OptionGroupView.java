/*
 * Container for option views that coordinates selection. In single mode, checking one option
 * unchecks the previously checked one. In every mode, each change is forwarded to a single
 * listener, and setMode passes the done/undone mode to each OptionView child.
 */
package elearning.qsjs.classlist.quiz.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import elearning.qsjs.classlist.quiz.model.IOption;

public class OptionGroupView extends LinearLayout {
	/**
	 * MODE_SINGLE or MODE_MULTI; only single mode records checkedOption.
	 */
	private int selectionMode = OptionGroupView.MODE_SINGLE;
	private OptionView checkedOption = null;
	private OnOptionCheckedListener checkedListener = null;

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	public OptionGroupView(Context context, int mode) {
		super(context);
		this.selectionMode = mode;
		this.setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * Called from OptionView.setChecked after that view has updated its own state. The old choice
	 * is cleared with setCheckedStatus, which does not call back into this method.
	 */
	protected void onOptionChecked(OptionView soureOptionView,
			boolean isChecked) {
		if (this.selectionMode == MODE_SINGLE) {
			if (isChecked) {
				if (this.checkedOption != null
						&& this.checkedOption != soureOptionView) {
					this.checkedOption.setCheckedStatus(false);
				}
				this.checkedOption = soureOptionView;
			}
		}

		if (this.checkedListener != null) {
			// Passes the tracked checkedOption, which stays null in multi mode, together with the
			// source view's option and the new state.
			checkedListener.onOptionChecked(checkedOption,
					soureOptionView.option, isChecked);
		}
	}

	public void setOnOptionCheckedChangedListener(
			OnOptionCheckedListener listener) {
		this.checkedListener = listener;
	}

	public interface OnOptionCheckedListener {
		public void onOptionChecked(OptionView soureOptionView,
				IOption checkedOption, boolean isChecked);
	}


	public void setMode(int mode) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof OptionView) {
				OptionView optionView = (OptionView) view;
				optionView.setMode(mode);
			}
		}
	}

}
