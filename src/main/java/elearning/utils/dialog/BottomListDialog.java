/*
 * Bottom-anchored dialog showing a title, a list of text items and a cancel button. The list reads
 * the caller's items list directly, so show refreshes the adapter to pick up changes made before
 * reopening. Tapping a row reports its position and item to the listener, tapping cancel reports a
 * cancel, and both then dismiss the dialog.
 */
package elearning.utils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import edu.www.qsjs.R;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends BaseDialog {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(com.kf5.sdk.R.id.title)
    TextView titleTV;

    /**
     * Replaced by the constructor's list, which is stored as given rather than copied, so later
     * edits by the caller appear in the dialog.
     */
    private List<TextColorItem> items = new ArrayList<>();
    private OperatingAdapter adapter;
    private Context context2;
    private String title;
    private DialogCallback listener;

    public BottomListDialog(Context context, List<TextColorItem> items, String title) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context2 = context;
        this.title = title;
        this.items = items;
    }

    @Override
    public void show() {
        // The adapter only exists after the first show has run onCreate, so the first call skips
        // the refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.show();
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        titleTV.setText(title);
        adapter = new OperatingAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes straight into items, matching the adapter, whose
                // getCount is the list size.
                onItemSelected(i, items.get(i));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    protected void onItemSelected(int position, TextColorItem item) {
        if (listener != null) {
            listener.onSelected(position, item);
        }
        // The listener is told first, and the dialog closes even when no listener is set.
        dismiss();
    }

    protected void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    class OperatingAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public TextColorItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextColorItem item = getItemAt(position);
            ViewHolder holder;
            // A new row is inflated with its holder stored as the view's tag; a recycled row
            // reuses that holder and skips another view lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context2).inflate(R.layout.item_dialog_bottom_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item.getText());
            // A color of 0 leaves the text color as it was, so only items with a set color change
            // it.
            if(item.getColor() != 0){
                holder.name.setTextColor(item.getColor());
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.name)
            TextView name;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
