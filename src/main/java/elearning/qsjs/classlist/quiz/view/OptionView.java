/*
 * One selectable option row: a label icon that toggles the checked state on click, and a content
 * text. State changes go through setChecked, which updates the icon background and reports to the
 * owning group, while setCheckedStatus changes only the flag and the visuals. In done mode clicks
 * are disabled, and a checked option shows the right-answer background without its label.
 */
package elearning.qsjs.classlist.quiz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.quiz.model.IOption;

/**
 * 描述选择题的选项
 * 
 */
public class OptionView extends LinearLayout {

	public static final int MODE_UNDONE = 1;
	public static final int MODE_DONE = 2;

	private OptionGroupView group;
	protected IOption option;
	private TextView iconView;
	private TextView contentView;
	private boolean checked = false;
	private int mode = MODE_UNDONE;

	public OptionView(OptionGroupView group, IOption dOption) {
		super(group.getContext());
		this.group = group;
		this.option = dOption;
		LayoutInflater.from(getContext()).inflate(R.layout.optionview, this);
		this.iconView = (TextView) findViewById(R.id.optionview_icon);
		this.contentView = (TextView) findViewById(R.id.optionview_text);
		this.iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Toggles the current state and notifies the group through setChecked.
				Boolean mChecked = !OptionView.this.checked;
				setChecked(mChecked);

			}
		});
		this.iconView.setText(dOption.getLabel());
		this.contentView.setText(dOption.getDescription());
		// Starts unchecked with the unchecked background, without notifying the group.
		this.setCheckedStatus(this.checked);
	}

    public TextView getContentTextView() {
		return this.contentView;
	}

    /**
     * Does not notify the group; the group uses this to clear a previous choice without
     * re-entering its own handler.
     */
    public void setCheckedStatus(boolean dChecked) {
		this.checked = dChecked;
		if (this.checked) {
			this.iconView
					.setBackgroundResource(R.drawable.optionview_bg_checked);
		} else {
			this.iconView
					.setBackgroundResource(R.drawable.optionview_bg_unchecked);
        }
    }

    /**
     * 设置某个选项是否已选中。
     *
     * @param dChecked
     *            true表示选中，false表示取消选中。
     */
    public void setChecked(boolean dChecked) {
        this.setCheckedStatus(dChecked);
        this.group.onOptionChecked(this, dChecked);
    }

    /**
     * Only checked options change; an unchecked option keeps its label and background.
     */
    public void showRightAnswer() {
        if (this.checked) {
            this.iconView.setText("");
            this.iconView
                    .setBackgroundResource(R.drawable.optionview_bg_right);
        }
    }

    /**
     * 设置模式，是做题模式还是答案检查模式。
     *
     * @param mode
     *            MODE_UNDONE或MODE_DONE。
     */
    protected void setMode(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case MODE_UNDONE:
                // Restores the label cleared by showRightAnswer, and the background that matches
                // the kept checked flag.
                this.iconView.setText(option.getLabel());
                this.iconView.setClickable(true);
                setCheckedStatus(this.checked);
                break;
            case MODE_DONE:
                this.iconView.setClickable(false);
                showRightAnswer();
                break;
        }
    }

}
