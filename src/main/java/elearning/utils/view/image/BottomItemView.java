/*
 * A bottom-bar tab label whose text colour and top icon follow its selected state. Every
 * setSelected call runs refreshView, and so does the two-argument constructor through
 * setSelected(false), so colour and icon always match isSelected().
 */
package elearning.utils.view.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;

import edu.www.qsjs.R;

import elearning.App;
import elearning.bean.request.ButtonImgBean;

/**
 * 底部tab
 */
public class BottomItemView extends AppCompatTextView {

    private ButtonImgBean buttonImg;

    public BottomItemView(Context context) {
        super(context);
    }
    public BottomItemView(Context context,@NonNull ButtonImgBean buttonImg) {
        this(context);
        this.buttonImg = buttonImg;
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshView();
    }

    /**
     * Reads buttonImg, so a bean must be set first. The icon goes in the top drawable slot at its
     * intrinsic size, and 0 clears the other three slots.
     */
    private void refreshView() {
        setTextColor(getTextColor(isSelected()));
        setCompoundDrawablesWithIntrinsicBounds(0,  isSelected()? buttonImg.getSelectedId() : buttonImg.getUnselectedId(), 0, 0 );
    }

    public void setButtonImg(@NonNull ButtonImgBean buttonImg) {
        this.buttonImg = buttonImg;
        refreshView();
    }

    private int getTextColor(boolean isSelected) {
        return  ContextCompat.getColor( App.getAppContext(), isSelected ? R.color.base_color : R.color.black);
    }

}
