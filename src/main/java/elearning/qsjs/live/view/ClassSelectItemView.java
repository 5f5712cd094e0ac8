/*
 * Builds one tappable row for a class choice. It inflates the row layout into itself, shows the
 * class name, and when the name text is tapped it passes its class object back to the owning
 * LiveFrag through selectClass. The three setup steps run once, in the constructor, and in this
 * order, because binding data and attaching the listener both need the inflated text view.
 */
package elearning.qsjs.live.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.qsjs.R;

import elearning.bean.response.TeachClassResponse;
import elearning.qsjs.live.LiveFrag;

/**
 * 班级选择界面组件
 */
public class ClassSelectItemView extends LinearLayout {
    private LiveFrag liveFragment;//班级选择视图对应的fragment
    private TeachClassResponse teachClass;//班级数据
    private TextView contentView;//班级名称展示view

    public ClassSelectItemView(LiveFrag liveFragment, TeachClassResponse teachClass) {
        // The fragment's activity is the context, so the fragment must be attached when the row is
        // built.
        super(liveFragment.getActivity());
        this.liveFragment = liveFragment;
        this.teachClass = teachClass;
        initView();
        bindData();
        bindClickListener();
    }

    private void initView() {
        LayoutInflater.from(liveFragment.getContext()).inflate(R.layout.live_class_select_item_view, this);
        contentView = (TextView) findViewById(R.id.class_select_item_content);
    }


    private void bindData() {
        contentView.setText(teachClass.getClassName());
    }

    private void bindClickListener() {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveFragment.selectClass(teachClass);
            }
        });
    }
}
