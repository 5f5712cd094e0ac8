/*
 * Receives the item a user taps in PickerDialog's list.
 */
package elearning.utils.dialog;

import elearning.qsjs.classlist.model.Pickers;

public interface OnPickerSelectedListener {

    public void onPickerSelected(Pickers Pickers);
}
