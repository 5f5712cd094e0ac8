/*
 * The constructor inflates the sheet layout and wraps it in a dialog with the action-sheet style.
 * Each configuring method returns this, so calls can be chained before show. Rows are appended to
 * the item container in call order, and each row's click handler captures its own index. show
 * places the window at the bottom at full width and then opens the dialog. isShowing and dismiss
 * pass straight through to that same dialog.
 */
package elearning.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

/**
 * Bottom action sheet: one row per added button, in its colour, above a cancel row. A tap on a
 * button closes the sheet and passes the button's index (in the order added) to its listener.
 */
public class DialogBuilder {

    /**
     * Maps a button colour choice to a colour resource. Blue is the only choice.
     */
    public enum DialogColor {
        Blue(R.color.dialog_button_blue);

        final int colorRes;

        DialogColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface DialogClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout itemContainer;
    private TextView cancelView;

    public DialogBuilder(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        itemContainer = (LinearLayout) contentView.findViewById(R.id.sheet_items);
        cancelView = (TextView) contentView.findViewById(R.id.sheet_cancel);
        // The dialog exists from construction on, so setCancelable and the other setters can be
        // called before show.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
    }

    /**
     * Adds the cancel row, which only closes the sheet.
     */
    public DialogBuilder enableDefaults() {
        // Only this call gives the cancel row a visible state and a click handler.
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DialogBuilder addButton(String text, DialogColor color, final DialogClickListener listener) {
        // The index is the number of rows already in the container. For example, after two
        // addButton calls the third button gets 2.
        final int which = itemContainer.getChildCount();
        TextView itemView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.item_dialog_bottom_list, itemContainer, false);
        itemView.setText(text);
        itemView.setTextColor(context.getResources().getColor(color.colorRes));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs. A null listener still closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemContainer.addView(itemView);
        return this;
    }

    public void show() {
        // The window attributes are rewritten on every show call, so the sheet is anchored to the
        // bottom edge and spans the screen width each time.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
