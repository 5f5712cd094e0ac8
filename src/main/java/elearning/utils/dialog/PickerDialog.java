/*
 * A bottom-anchored dialog that lists Pickers items by name in a ListView and reports a tapped
 * item to a listener. Construction inflates the layout, sets the title and attaches an adapter
 * that reads the pickers field on each call. setPickers can therefore replace the list later and
 * just notify the adapter. adjustWindowSize belongs after setPickers: it sizes the window from the
 * item count, wrapping content for short lists and using a measured fixed height for longer ones.
 */
package elearning.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.model.Pickers;

import java.util.List;

public class PickerDialog extends Dialog{


    private Activity activity;
    private String title;
    private TextView titleView;
    private BaseAdapter adapter;
    private List<Pickers> pickers;
    private ListView listView;

    /**
     * Item count at which the window stops wrapping its content and switches to a fixed height.
     */
    private final int maxVisibleItems = 6;
    /**
     * Cached fixed height, where 0 means not yet measured, so the first row is measured at most
     * once per dialog.
     */
    private int listHeight = 0;
    protected OnPickerSelectedListener listener;

    public PickerDialog(Activity activity, String title) {
        super(activity, R.style.ActionSheetDialogStyle);

        this.activity = activity;
        this.title = title;
        initView();
        initData();
        bindListeners();
    }

    private void initView(){
        View view = LayoutInflater.from(activity).inflate(R.layout.class_course_choose_view, null);
        setContentView(view);

        titleView = (TextView) view.findViewById(R.id.choose_title);
        listView = (ListView) view.findViewById(R.id.listview);
    }

    private void initData(){
        titleView.setText(title);
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into pickers, matching the adapter's order; null
                // entries are ignored.
                Pickers pickers = PickerDialog.this.pickers.get(position);
                if (pickers != null) {
                    listener.onPickerSelected(pickers);
                }
            }
        });
    }




    public void setPickers(List<Pickers> courses) {
        this.pickers = courses;
        // adapter is created in initData during construction, so this works any time after the
        // constructor.
        adapter.notifyDataSetChanged();
    }

    private BaseAdapter createAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // When ListUtil.isEmpty reports the list empty the count is 0, so the ListView
                // requests no rows.
                return ListUtil.isEmpty(pickers) ? 0 : pickers.size();
            }

            @Override
            public Object getItem(int position) {
                return ListUtil.isEmpty(pickers) ? null : pickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Pickers pickers = PickerDialog.this.pickers.get(position);
                // Rows are recycled, and a new row is inflated only when the ListView has none to
                // reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_course_item_view, null);
                }

                TextView nameView = (TextView) convertView.findViewById(R.id.name);
                nameView.setText(pickers.getName());
                return convertView;
            }
        };
    }

    /**
     * 调整窗口大小
     */
    public void adjustWindowSize() {

        // With an empty list the window keeps the size set by its theme.
        if (!ListUtil.isEmpty(pickers)) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;

            // With 4 items (fewer than 6) the height wraps the content; with 6 or more it falls
            // through to the fixed height.
            if (!ListUtil.isEmpty(pickers) && pickers.size() < maxVisibleItems) {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                if (listHeight == 0) {
                    // Builds the first row off screen and measures it with no size limits to get
                    // one row's natural height.
                    View item = adapter.getView(0, null, listView);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    item.measure(widthSpec, heightSpec);
                    // For a 60-pixel row this gives 60 * (6 + 1) = 420 pixels, the height of seven
                    // rows.
                    listHeight = item.getMeasuredHeight() * (maxVisibleItems + 1);
                }
                params.height = listHeight;
            }

            window.setAttributes(params);
        }
    }

    public void setListener(OnPickerSelectedListener listener) {
        this.listener = listener;
    }

}
