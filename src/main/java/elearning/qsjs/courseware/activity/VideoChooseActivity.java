/*
 * Lets the user pick video materials from the loaded material list and returns the picked ones to
 * the calling screen. onCreate builds the adapter over two lists owned here: videoMaterials, which
 * holds what is shown, and chosenMaterials, which holds the current picks. It then requests all
 * materials, and the service listener fills videoMaterials. Item toggles from the adapter and the
 * select-all control both edit chosenMaterials and keep the add button's enabled state and text
 * colour in step with whether that list is empty. Pressing add puts chosenMaterials into the
 * result Intent and finishes, and onDestroy detaches the service listener.
 */
package elearning.qsjs.courseware.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libmaterial.MaterialManager;
import com.obrario.libmaterial.material.bean.Material;
import com.obrario.libmaterial.material.bll.MaterialListener;
import com.obrario.libmaterial.material.bll.MaterialService;

import edu.www.qsjs.R;

import elearning.App;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.courseware.adapter.VideoChooseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoChooseActivity extends BasicActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.choose_item)
    ImageView chooseItemView;
    @BindView(R.id.add_video)
    TextView addVideoView;
    private VideoChooseAdapter adapter;
    /**
     * Backing list handed to the adapter. It is filled only by afterCombineServerAndLocal, so it
     * stays empty until that callback runs.
     */
    private List<Material> videoMaterials = new ArrayList<>();
    /**
     * Passed to the adapter by reference. addVideo sends this same list object as the result
     * extra.
     */
    private List<Material> chosenMaterials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadVideos() registers the listener, because that listener
        // calls adapter.notifyDataSetChanged().
        initAdapter();
        loadVideos();
    }

    private void initAdapter() {
        // Builds the adapter and the per-item selection handling.
        adapter = new VideoChooseAdapter(videoMaterials,chosenMaterials,this);
        adapter.setListener(new VideoChooseAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(Material material, int position, boolean checked) {
                if(checked){
                    chosenMaterials.add(material);
                    addVideoView.setEnabled(true);
                    addVideoView.setTextColor(App.getAppContext().getResources().getColor(R.color.color_FFFFFFFF));
                }else{
                   // Unchecking any single item turns off select-all, so the header no longer
                   // shows everything as picked. Add is disabled only after the last pick is
                   // removed.
                   chosenMaterials.remove(material);
                    if(chooseItemView.isSelected()){
                        chooseItemView.setSelected(false);
                        chooseItemView.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.unchosen_back));
                        adapter.setSelectAll(false);
                    }
                    if(ListUtil.isEmpty(chosenMaterials)){
                        addVideoView.setEnabled(false);
                        addVideoView.setTextColor(App.getAppContext().getResources().getColor(R.color.color_99FFFFFF));
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @OnClick(R.id.choose_container)
    public void click(View view){
        // The new select-all state is the opposite of the header icon's current selected flag.
        boolean choose = !chooseItemView.isSelected();
        chooseItemView.setSelected(choose);
        chooseItemView.setBackground(App.getAppContext().getResources().getDrawable(choose ? R.drawable.chosen_back : R.drawable.unchosen_back));
        adapter.setSelectAll(choose);
        if(choose){
            adapter.notifyDataSetChanged();
            // Replaces the picks with every loaded video. A tap before loading finishes leaves
            // chosenMaterials empty, so the emptiness check below keeps add disabled.
            chosenMaterials.clear();
            chosenMaterials.addAll(videoMaterials);
            if(!ListUtil.isEmpty(chosenMaterials)){
                addVideoView.setEnabled(true);
                addVideoView.setTextColor(App.getAppContext().getResources().getColor(R.color.color_FFFFFFFF));
            }
        }else{
            // Deselect-all empties the picks and always disables add, whatever was chosen item by
            // item.
            chosenMaterials.clear();
            adapter.notifyDataSetChanged();
            addVideoView.setEnabled(false);
            addVideoView.setTextColor(App.getAppContext().getResources().getColor(R.color.color_99FFFFFF));
        }
    }

    @OnClick(R.id.add_video)
    public void addVideo(){
        // Does nothing while no item is picked, so an empty result is never returned.
        if(!ListUtil.isEmpty(chosenMaterials)){
            Intent it = new Intent();
            // The cast relies on chosenMaterials being an ArrayList, which implements
            // Serializable.
            it.putExtra("coursewareMaterial", (Serializable) chosenMaterials);
            // Result code 42 goes back with the list, so the caller must check for this same code.
            setResult(42,it);
            finish();
        }
    }

    private void loadVideos() {
        // The return value is unused. The list is filled only through afterCombineServerAndLocal
        // on the listener registered next.
        MaterialManager.getAllMaterial();
        // The listener is set on the shared service object and cleared in onDestroy. Every
        // callback except afterCombineServerAndLocal is left empty here.
        ServiceManager.getService(MaterialService.class).setListener(new MaterialListener() {
            @Override
            public void afterImport(int i, Material... materials) {

            }

            @Override
            public void afterUpdate(Material... materials) {

            }

            @Override
            public void afterDelete(Material... materials) {

            }

            @Override
            public void afterCombineServerAndLocal(List<Material> materials) {
                // A null or empty result leaves the list and the view unchanged. Matching items
                // are appended to what is already there, and the list is never cleared here.
                if(!ListUtil.isEmpty(materials)){
                    for(Material material : materials){
                        // only video materials (type 2) can be chosen here
                        if(material.getType() == 2)
                        videoMaterials.add(material);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void errorOnAction(int i, String s, Material... materials) {

            }

            @Override
            public void importByWifiEvent() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the listener so the service no longer calls into this finished activity and its
        // adapter.
        ServiceManager.getService(MaterialService.class).setListener(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_choose;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_video);
    }
}
