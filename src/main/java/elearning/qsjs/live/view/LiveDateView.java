/*
 * Recycler view holder for one date group. It shows the day's date and fills a vertical container
 * with one LiveItemView for each live or recorded entry of that day. Listeners are stored through
 * the setters and copied into each item when the item is created, so they must be set before
 * bindData; items already built keep the listeners they got. refreshItems walks the current
 * children and closes any open swipe menu.
 */
package elearning.qsjs.live.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrario.libcommon.utils.DateUtil;
import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.callback.LiveItemListener;
import elearning.qsjs.live.listener.ItemClickListener;
import elearning.qsjs.live.listener.VideoSelectListener;
import elearning.qsjs.live.model.BasicVideo;
import elearning.qsjs.live.model.LiveData;

/**
 * 接收列表数据日期布局ViewHolder
 */
public class LiveDateView extends RecyclerView.ViewHolder {
    private View itemView;
    private TextView dateText;
    public Activity activity;
    private LiveItemListener itemClickListener;
    private ItemClickListener checkLiveStatusListener;
    private VideoSelectListener uploadStatusListener;
    private LinearLayout contentContainer;


    public LiveDateView(Activity context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.activity = context;
        findViews();
    }

    private void findViews() {
        dateText = (TextView) itemView.findViewById(R.id.live_date);
        contentContainer = (LinearLayout) itemView.findViewById(R.id.live_content_container);
    }

    /**
     * 显示日期，并将该日期下的直播和录播条目显示在一个列表里
     */
    public void bindData(LiveData virtualData) {
        // Clearing first is needed because the holder is reused for other dates; without it, items
        // from earlier binds would pile up.
        contentContainer.removeAllViews();
        // With no entries the container stays empty and the date text is not updated.
        if (ListUtil.isEmpty(virtualData.getBasicVideoList())) {
            return;
        }
        long date = virtualData.getDate();
        // The pattern renders the timestamp as year, month and day in Chinese date form.
        dateText.setText(DateUtil.getDate(date, "yyyy年MM月dd日"));
        dateText.setVisibility(View.VISIBLE);
        for (BasicVideo basicVideo : virtualData.getBasicVideoList()) {
            addItemView(basicVideo);
        }
    }

    /**
     * 添加直播和录播条目视图
     */
    private void addItemView(BasicVideo basicVideo) {
        // Each item gets the holder itself so it can report horizontal swipes back together with
        // this date group.
        LiveItemView item = new LiveItemView(this, basicVideo);
        item.setOnClickListener(itemClickListener);
        item.setCheckLiveStatusListener(checkLiveStatusListener);
        item.setUploadStatusListener(uploadStatusListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(item, params);
    }

    public void refreshItems() {
        // Children that are not item rows are skipped by the type check.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            if (contentContainer.getChildAt(i) instanceof LiveItemView) {
                ((LiveItemView) contentContainer.getChildAt(i)).closeMenu();
            }
        }
    }

    public void setItemClickListener(LiveItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckLiveStatusListener(ItemClickListener checkLiveStatusListener) {
        this.checkLiveStatusListener = checkLiveStatusListener;
    }

    public void setUploadStatusListener(VideoSelectListener uploadStatusListener) {
        this.uploadStatusListener = uploadStatusListener;
    }
}
