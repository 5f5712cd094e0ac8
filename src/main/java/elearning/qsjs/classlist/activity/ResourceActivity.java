/*
 * Hosts three tabbed pages (material, quiz and courseware fragments) for one course in a swipeable
 * pager with a line-indicator title bar. onCreate calls setupPagerAndIndicator, which first reads
 * the class id, course id and two counts from the intent through cancelNotifications, so each
 * lazily created fragment receives them as arguments. visibilityListener, handed out by close,
 * hides the toolbar, indicator and divider for fullscreen, and landscape orientation adds the
 * window's fullscreen flag. Back presses on the courseware page go through that fragment's
 * shouldTrack check.
 */
package elearning.qsjs.classlist.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.callback.ToggleListener;
import elearning.qsjs.classlist.fragment.CourseWareFrag;
import elearning.qsjs.classlist.fragment.MaterialFrag;
import elearning.qsjs.classlist.fragment.QuizFrag;
import elearning.qsjs.common.framwork.AopFragment;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.utils.view.CustomViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ResourceActivity extends BasicActivity {

    private CustomViewPager viewPager;
    private TypeAdapter pagerAdapter;
    private AopFragment materialFrag;
    private AopFragment quizFrag;
    private AopFragment courseWareFrag;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter titleAdapter;
    private SimplePagerTitleView titleView;
    /**
     * The tab order here fixes the page order: index 0, 1 and 2 map to the material, quiz and
     * courseware fragments in getFragment.
     */
    private String[] titles = new String[]{"资料", "试卷", "课件"};
    private String classId, courseId;
    private int materialCount, quizCount;

    private View statusBarPlaceholder;

    private LinearLayout spaceLine;
    /**
     * Passing true hides the toolbar, tab indicator and divider line; passing false shows all
     * three again.
     */
    public ToggleListener visibilityListener = new ToggleListener() {
        @Override
        public void onToggle(boolean fullscreen) {
            toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            magicIndicator.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            spaceLine.setVisibility(fullscreen ? View.GONE :View.VISIBLE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPagerAndIndicator();
        initExtras();
    }

    /**
     * Must run before any fragment is created, since buildFragmentArgs copies these fields;
     * missing counts default to 0 and missing ids to null.
     */
    protected void cancelNotifications() {
        classId = getIntent().getStringExtra("classId");
        courseId = getIntent().getStringExtra("courseId");
        materialCount = getIntent().getIntExtra("materialCount", 0);
        quizCount = getIntent().getIntExtra("quizCount", 0);
    }

    @Override
    protected void initViews() {
        statusBarPlaceholder = findViewById(R.id.toobar_padding_satusbar);
        applyStatusBarPadding(statusBarPlaceholder);

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        spaceLine = (LinearLayout) findViewById(R.id.space_line);

    }

    /**
     * The placeholder must sit in a LinearLayout, because its params are cast to
     * LinearLayout.LayoutParams; its height is set to the status bar's.
     */
    private void applyStatusBarPadding(View sb) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sb.getLayoutParams();//得到LayoutParams
        lp.height = getStatusBarHeight();//把高度设置
        sb.setLayoutParams(lp);//重新设置LayoutParams
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns -1 if it is absent;
     * for a 24dp value at density 3 it returns 72 pixels.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        //获取status_bar_height资源的ID
        int height = -1;
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * viewPager must already be set by initViews, since it is used here; calling
     * cancelNotifications first fills the fields the fragments are built from.
     */
    private void setupPagerAndIndicator() {
        cancelNotifications();
        // A limit of 2 with three pages keeps every page's fragment alive while any page is shown.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new TypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.25F);
        // Adjust mode spreads the titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        titleAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                titleView = new SimplePagerTitleView(context);
                // Index 0 and 1 pick their own titles, and any other index falls back to
                // titles[2].
                titleView.setText(index == 0 ? titles[0] : index == 1 ?
                        titles[1] : titles[2]);
                titleView.setNormalColor(getResources().getColor(R.color.pager_title_normal_color));
                titleView.setSelectedColor(getResources().getColor(R.color.pager_title_selected_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each title's click moves the pager to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws the underline at a fixed 30dp width regardless of the title's
                // width.
                indicator.setLineWidth(UIUtil.dip2px(context, 30D));
                indicator.setYOffset(UIUtil.dip2px(context, 0D));
                indicator.setColors(getResources().getColor(R.color.indicator_color));
                return indicator;
            }
        };
        commonNavigator.setAdapter(titleAdapter);

        magicIndicator.setNavigator(commonNavigator);
        // Binding syncs page scroll and selection from the pager to the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initExtras() {
    }

    /**
     * Each fragment is created once and cached in its field, with its arguments set before first
     * use; a position outside 0 to 2 returns null.
     */
    private Fragment getFragment(int position) {
        AopFragment fragment = null;
        switch (position) {
            case 0:
                if (materialFrag == null) {
                    materialFrag = new MaterialFrag();
                    materialFrag.setArguments(buildFragmentArgs());
                }
                fragment = materialFrag;
                break;
            case 1:
                if (quizFrag == null) {
                    quizFrag = new QuizFrag();
                    quizFrag.setArguments(buildFragmentArgs());
                }
                fragment = quizFrag;
                break;
            case 2:
                if (courseWareFrag == null) {
                    courseWareFrag = new CourseWareFrag();
                    courseWareFrag.setArguments(buildFragmentArgs());
                }
                fragment = courseWareFrag;
                break;
        }
        return fragment;
    }

    private Bundle buildFragmentArgs() {
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("courseId", courseId);
        args.putInt("materialCount", materialCount);
        args.putInt("quizCount", quizCount);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_resource;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("courseName");
    }

    /**
     * Returns visibilityListener, the same instance on every call.
     */
    public ToggleListener close() {
        return visibilityListener;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    /**
     * On the courseware page the default back handling never runs. The activity closes only when
     * that fragment exists and shouldTrack returns false; otherwise the press has no effect here.
     */
    @Override
    public void onBackPressed() {
        // 课件页未处理返回时关闭页面，其他页按默认处理返回
        if (viewPager.getCurrentItem() == 2) {
            if (courseWareFrag != null && !courseWareFrag.shouldTrack()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reached only when the system delivers the change here instead of recreating the
        // activity.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
            getWindow().setAttributes(attrs);
            statusBarPlaceholder.setVisibility(View.GONE);
        } else {
            // Clearing uses AND with the complement, so only the fullscreen bit is removed and
            // other window flags stay set.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; // 取消全屏
            getWindow().setAttributes(attrs);
            // Portrait also drops the no-limits layout flag and shows the status bar placeholder
            // again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            statusBarPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the manager, so getItem is asked only for
     * pages it does not already hold; titles supply both the page count and the page titles.
     */
    public class TypeAdapter extends FragmentPagerAdapter {

        public TypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
