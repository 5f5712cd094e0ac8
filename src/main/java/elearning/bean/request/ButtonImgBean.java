/*
 * Pairs two drawable resource ids, one for a button's unselected look and one for its selected
 * look, so a caller can pick an image by selection state. Both are plain ints that only the
 * @DrawableRes lint annotation checks, not the runtime.
 */
package elearning.bean.request;

import android.support.annotation.DrawableRes;

public class ButtonImgBean {
    @DrawableRes
    private int unselectedId; //没选中的id
    @DrawableRes
    private int selectedId;  //选中的id

    public ButtonImgBean(@DrawableRes int unselectedId,
                         @DrawableRes int selectedId){
        this.unselectedId = unselectedId;
        this.selectedId = selectedId;
    }

    public int getUnselectedId() {
        return unselectedId;
    }

    public void setUnselectedId(@DrawableRes int unselectedId) {
        this.unselectedId = unselectedId;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(@DrawableRes int selectedId) {
        this.selectedId = selectedId;
    }
}
