/*
 * Pages through a PPT that sync has turned into a folder of page images. onCreate reads the folder
 * path and name extras, sorts the folder's files into page paths, hands them to a
 * PhotoPagerAdapter on the ViewPager and shows the current index over the total. The page listener
 * then keeps the index in step as the user swipes. The screen is kept on, and the back control
 * closes the activity.
 */
package elearning.qsjs.fodder.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obrario.libcommon.album.adapter.PhotoPagerAdapter;

import edu.www.qsjs.R;

import elearning.qsjs.common.framwork.BasicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PptPreviewActivity extends BasicActivity {

    @BindView(R.id.title_back)
    ImageView backImg;

    @BindView(R.id.title)
    TextView titleTv;

    @BindView(R.id.current_index)
    TextView curIndexTv;

    @BindView(R.id.total)
    TextView totalIndexTv;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Created only when the folder has at least one file. Otherwise the pager has no adapter.
     */
    private PhotoPagerAdapter pagerAdapter;
    private List<String> pagePaths;
    private String resourcePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ppt_preview;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        // Must exist before loadPages fills it.
        pagePaths = new ArrayList<>();
        loadPages();
        bindPageListener();
    }

    /**
     * Left empty because this layout has its own back image and title in place of the base
     * toolbar.
     */
    @Override
    protected void initToolbar() {

    }

    @OnClick
    public void back() {
        finish();
    }

    private void loadPages() {
        // FodderLibraryActivity only starts this preview after checking that the folder is
        // non-empty. A missing extra would make new File throw NullPointerException.
        resourcePath = getIntent().getStringExtra("fodder_resource_path");
        File resourceDir = new File(resourcePath);
        // Each file in the resource folder is one page of the PPT
        if (resourceDir.exists() && resourceDir.listFiles() != null && resourceDir.listFiles().length != 0) {
            // Pages are sorted by name, since File does not guarantee listFiles order.
            File[] pptPages = resourceDir.listFiles();
            // Files are ordered by comparing their path strings.
            Arrays.sort(pptPages);
            for (File pptPage : pptPages) {
                pagePaths.add(pptPage.getPath());
            }
            pagerAdapter = new PhotoPagerAdapter(Glide.with(this), pagePaths);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // Shown as "/N" beside the current index, which starts at 1. Example: three pages read
            // 1 /3.
            totalIndexTv.setText("/" + pagePaths.size());
            curIndexTv.setText("1");
            titleTv.setText(getIntent().getStringExtra("fodder_resource_name"));
        } else {
            showToast("资源出错了，请稍后重试");
        }
    }

    private void bindPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0, so position 0 shows page 1.
                curIndexTv.setText(position + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
