/*
 * Shows a pickable list of video materials, each with a cover thumbnail and a chosen/unchosen
 * marker. renderItem draws the marker from the selectAll flag or from membership in the shared
 * selected list. A tap flips the marker and reports the item, its position and the new state to
 * OnItemSelectListener. The adapter only reads selected and leaves adding or removing items to the
 * listener, and setSelectAll takes effect when rows are next bound.
 */
package elearning.qsjs.courseware.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.libmaterial.material.bean.Material;

import edu.www.qsjs.R;

import elearning.App;

import java.io.File;
import java.util.List;

public class VideoChooseAdapter extends BaseMultiItemQuickAdapter<Material,BaseViewHolder> {

    /**
     * Optional: with no listener set, taps still flip the marker but report nothing.
     */
    private OnItemSelectListener listener;

    /**
     * The caller's list, read on every bind and every tap; nothing in this adapter adds to it or
     * removes from it.
     */
    private List<Material> selected;

    /**
     * Used only to scope the Glide cover loads.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Material item) {
        renderItem(helper,item);
    }
    public VideoChooseAdapter(List<Material> data, List<Material> selected, Context context){
        super(data);

        this.context = context;
        this.selected = selected;
        // item types: 2 video, -1 empty
        addItemType(2,R.layout.add_video_item);
        addItemType(-1,R.layout.empty_layout);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * When true, every row is drawn as chosen on bind, whatever selected holds.
     */
    private boolean selectAll = false;


    protected void renderItem(BaseViewHolder helper, final Material item) {
        // The date and time fields both get the btn_wait drawable on their left edge.
        TextView textView = helper.itemView.findViewById(R.id.date);
        TextView sizeView = helper.itemView.findViewById(R.id.time);
        final ImageView chooseView = helper.itemView.findViewById(R.id.choose_item);
        textView.setCompoundDrawablesWithIntrinsicBounds(App.getAppContext().getResources().getDrawable(R.drawable.btn_wait),null,null,null);
        sizeView.setCompoundDrawablesWithIntrinsicBounds(App.getAppContext().getResources().getDrawable(R.drawable.btn_wait),null,null,null);
        //通用部分
        helper.setText(R.id.titlename,item.getName());
        // TextUtils.isEmpty treats null and "" alike, so either one sends Glide to getUrl. The
        // same background serves as both the placeholder and the error image.
        String videoPath = item.getLocalPath();

        // prefer the local file, fall back to the remote url
        Glide.with(context).load(TextUtils.isEmpty(videoPath) ? item.getUrl() : new File(item.getLocalPath()))
                .placeholder( R.drawable.qsdx_video_view_bg)
                .error(R.drawable.qsdx_video_view_bg)
                .into((ImageView) helper.getView(R.id.coverimg));

        // For example, with selectAll false and the item present in selected, chosen_back is
        // drawn.
        chooseView.setBackground(App.getAppContext().getResources().getDrawable(selectAll || selected.contains(item)? R.drawable.chosen_back :R.drawable.unchosen_back));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from selected alone, not from selectAll. An item already in
                // selected turns unchosen and is reported with add = false. indexOf matches by
                // equals, so a duplicate reports the first matching position, and an absent item
                // reports -1.
                boolean selected1 = selected.contains(item);
                chooseView.setBackground(App.getAppContext().getResources().getDrawable(selected1 ? R.drawable.unchosen_back :R.drawable.chosen_back));
                if(listener != null){
                    listener.onItemSelected(item,mData.indexOf(item),!selected1);
                }
            }
        });

    }

    /**
     * This only stores the flag; rows already on screen keep their marker until the list is
     * refreshed and rebound.
     */
    public void setSelectAll(boolean selectAll){
        this.selectAll = selectAll;
    }



    /**
     * position is the item's index in the adapter data, and add is the state the tap switched to.
     */
    public interface OnItemSelectListener {
        void onItemSelected(Material item,int position,boolean add);
    }
}
