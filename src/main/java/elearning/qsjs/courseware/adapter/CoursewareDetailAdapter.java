/*
 * Renders a course table of contents as a multi-type list. Chapters, sections and videos each get
 * their own layout, while divider and empty rows get a layout but no data binding. convert hands
 * each row to renderItem, which sets the title, the chosen styling and the connecting lines by
 * item type. It then wires the row's container, edit and delete areas to the single
 * OnItemActionListener. That listener is read only when a tap happens, so it can be set at any
 * time before the first click.
 */
package elearning.qsjs.courseware.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.www.qsjs.R;

import elearning.bean.response.TocInfo;

import java.util.List;

/**
 * 教材详情Adapter
 */

public class CoursewareDetailAdapter extends BaseMultiItemQuickAdapter<TocInfo,BaseViewHolder> {

    /**
     * Single receiver for every click action on every row; it stays null until
     * setOnItemClickListener is called.
     */
    private OnItemActionListener listener;


    @Override
    protected void convert(BaseViewHolder helper, TocInfo item) {
        renderItem(helper,item);
    }
    /**
     * The raw list goes straight to the base adapter, and each item's getItemType selects one of
     * the layouts registered below.
     */
    public CoursewareDetailAdapter(List data) {
        super(data);

        // item types: 2 video, 1 section, 0 chapter, -2 divider, -1 empty
        addItemType(2, R.layout.courseware_video_item);
        addItemType(1, R.layout.courseware_section_item);
        addItemType(0, R.layout.courseware_chapter_item);
        addItemType(-2, R.layout.divide_line_item);
        addItemType(-1,R.layout.empty_layout);

    }


    /**
     * Divider (-2) and empty (-1) rows return at once, so they get neither a title nor any
     * listener. All other types get the title, their type-specific styling, and then the shared
     * listeners at the end of the method.
     */
    protected void renderItem(BaseViewHolder helper, final TocInfo item) {

        if(item.getItemType() != -1&&item.getItemType() != -2){
            //通用部分
            helper.setText(R.id.titlename,item.getName());
        }else{
            return;
        }
        switch (item.getItemType()){
            case 0:
                // Chapter row: the choose marker and the container background both follow
                // isChosen. For example, a chosen chapter gets chosen_back and the color_FFFBFCFE
                // background, while an unchosen one gets unchosen_back and color_FFFFFFFF.
                helper.setBackgroundRes(R.id.choose_item,item.isChosen()? R.drawable.chosen_back:R.drawable.unchosen_back)
                        .setBackgroundRes(R.id.container, item.isChosen()? R.color.color_FFFBFCFE:R.color.color_FFFFFFFF)
                        .setOnClickListener(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onItemClick(view,item);
                            }
                        });
                break;
            case 1:
                // Section row: it has the same chosen styling as a chapter, plus a bottom line
                // shown only when hasNext is true.
                helper.setBackgroundRes(R.id.choose_item,item.isChosen()? R.drawable.chosen_back:R.drawable.unchosen_back)
                        .setBackgroundRes(R.id.container, item.isChosen()? R.color.color_FFFBFCFE:R.color.color_FFFFFFFF)
                        .setVisible(R.id.bottom_line,item.hasNext())
                        .setOnClickListener(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onItemClick(view,item);
                            }
                        });
                break;
            // Video row: the bottom line also needs hasNext, so the last video in a section ends
            // without a line below it. A video under a chapter, or with no parent, shows no lines
            // at all. Tapping the clip area reports onClipClick rather than onItemClick.
            case 2:

                // connecting lines are shown only for videos inside a section
                helper.setVisible(R.id.bottom_line,item.hasNext()&&item.getParent() != null && item.getParent().getItemType() == 1)
                    .setVisible(R.id.mid_line,item.getParent() != null && item.getParent().getItemType() == 1)
                    .setVisible(R.id.top_line,item.getParent() != null && item.getParent().getItemType() == 1)
                    .setOnClickListener(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onItemClick(view,item);
                            }
                        })
                        .setOnClickListener(R.id.clip_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onClipClick(item);
                            }
                        });

                break;
        }

        // This runs for every titled row and replaces any container listener set in the switch, so
        // container taps always end in onItemClick.
        helper.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view,item);
            }
        });
        // Edit and delete areas are wired for every titled row type, and each hands the bound item
        // to onEdit or onDelete.
        helper.setOnClickListener(R.id.edit_container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(item);
            }
        }).setOnClickListener(R.id.delete_container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(item);
            }
        });
    }

    /**
     * The click handlers read this field when a tap happens, so a new receiver also applies to
     * rows that are already bound.
     */
    public void setOnItemClickListener(OnItemActionListener listener){
        this.listener = listener;
    }


    /**
     * Each callback carries the TocInfo bound to the tapped row; only onItemClick also receives
     * the tapped view.
     */
    public interface OnItemActionListener{
        void onItemClick(View view, TocInfo tocInfo);
        void onClipClick(TocInfo tocInfo);
        void onEdit(TocInfo tocInfo);
        void onDelete(TocInfo tocInfo);
    }

}
