/*
 * Shows one class as two tabs, courses and students, in a view pager linked to a MagicIndicator
 * tab strip, with a drop-down menu for settings and for adding a course or student.
 * cancelNotifications copies the class fields from the launching intent; createFragment hands them
 * to each tab fragment once, when that fragment is first built. Each menu action starts another
 * screen for a result. onActivityResult either updates the stored class info and title after an
 * edit (request 101) or switches to the matching tab and reloads it (requests 0 and 1).
 */
package elearning.qsjs.classlist.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import edu.www.qsjs.R;

import elearning.qsjs.classlist.fragment.CourseFrag;
import elearning.qsjs.classlist.fragment.StudentFrag;
import elearning.qsjs.classlist.view.ClassMenuView;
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

public class ClassActivity extends BasicActivity {

    private MagicIndicator magicIndicator;

    private CustomViewPager viewPager;
    private CommonNavigator navigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private TypeAdapter adapter;
    private SimplePagerTitleView titleView;
    private CourseFrag courseFrag;
    private StudentFrag studentFrag;
    private ClassMenuView menuView;

    private String[] titles = new String[]{"课程", "学生"};
    private String classId;
    private String className;
    private long beginTime;
    private long endTime;
    private int quickJoin;
    private int needVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. setupViews() finds viewPager and creates menuView. initPager reads the extras
        // before any fragment is built. initMenu then uses menuView.
        setupViews();
        initPager();
        initMenu();
    }

    /**
     * Reads the class extras that ClassFrag sends; times default to 0 and the quickJoin and
     * needVerify flags default to -1 when missing.
     */
    protected void cancelNotifications() {
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("name");
        beginTime = getIntent().getLongExtra("beginTime", 0L);
        endTime = getIntent().getLongExtra("endTime", 0L);
        quickJoin = getIntent().getIntExtra("quickJoin", -1);
        needVerify = getIntent().getIntExtra("needVerify", -1);
    }

    private void setupViews() {
        menuView = new ClassMenuView(this);
        viewPager = (CustomViewPager)findViewById(R.id.viewpager);
        ((RelativeLayout)findViewById(R.id.class_menu)).addView(menuView,
                new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        navigator = new CommonNavigator(this);
        // A pivot of 0.25 keeps the selected title near the left quarter of the strip when it
        // scrolls; adjust mode below spreads the tabs over the full width.
        navigator.setScrollPivotX(0.25F);
        //是否充满
        navigator.setAdjustMode(true);


        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The titleView field is overwritten on every call, so it only ever holds the last
                // title built.
                titleView = new SimplePagerTitleView(context);
                // Index 0 gets titles[0] and any other index gets titles[1], which holds only
                // while there are two titles.
                titleView.setText(index == 0 ? titles[0] : titles[1]);
                titleView.setNormalColor(getResources().getColor(R.color.pager_title_normal_color));
                titleView.setSelectedColor(getResources().getColor(R.color.pager_title_selected_color));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The indicator line is exactly 30dp wide, with no vertical offset.
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setYOffset(UIUtil.dip2px(context, 0));
                indicator.setColors(getResources().getColor(R.color.indicator_color));
                return indicator;
            }


        };

        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        // Binding keeps the tab strip and the pager in step, whether the user swipes the pager or
        // taps a title.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    private void initPager() {
        cancelNotifications();
        adapter = new TypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void initMenu() {
        menuView.setOnMenuClickListener(new ClassMenuView.OnMenuClickListener() {
            @Override
            public void onMenuItemClick(ClassMenuView.MenuAction action) {
                // When isNetworkError reports no connection, every menu action is refused before
                // any screen opens.
                if (isNetworkError()) {
                    showToastRes(R.string.network_error_tips);
                } else if (action == ClassMenuView.MenuAction.SETTING) {
                    openEditClass();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("classId", classId);
                    if (action == ClassMenuView.MenuAction.CREATE_COURSE) {
                        intent.setClass(ClassActivity.this, CreateCourseActivity.class);
                        // Request code 0 means a course was added and 1 means a student was added;
                        // onActivityResult uses these to pick the tab to reload.
                        startActivityForResult(intent, 0);
                    } else if (action == ClassMenuView.MenuAction.CREATE_STUDENT) {
                        intent.setClass(ClassActivity.this, CreateStudentActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    private void openEditClass() {
        Intent intent = new Intent(this, CreateClassActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("name", className);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("quickJoin", quickJoin);
        intent.putExtra("needVerify", needVerify);
        // createOrUpdate 1 opens the class screen in edit mode, and its result returns under
        // request 101.
        intent.putExtra("createOrUpdate", 1);
        startActivityForResult(intent, 101);
    }

    /**
     * Builds each tab fragment once and keeps it in a field, so onActivityResult can reload it
     * later; any index other than 0 or 1 returns null.
     */
    private Fragment createFragment(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0: {
                if (courseFrag == null) {
                    courseFrag = new CourseFrag();
                    courseFrag.setArguments(buildArguments());
                }
                fragment = courseFrag;
                break;
            }
            case 1: {
                if (studentFrag == null) {
                    studentFrag = new StudentFrag();
                    studentFrag.setArguments(buildArguments());
                }
                fragment = studentFrag;
                break;
            }
        }
        return fragment;
    }

    /**
     * Only the id, name and two times go to the tab fragments; quickJoin and needVerify are not
     * passed on.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("className", className);
        bundle.putLong("beginTime", beginTime);
        bundle.putLong("endTime", endTime);
        return bundle;
    }

    public class TypeAdapter extends FragmentPagerAdapter {

        public TypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager titles come from the same array as the tab strip, so both always show the
            // same labels.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class;
    }

    @Override
    protected String getTitleText() {
        // Reads the name straight from the intent, because the title may be requested before
        // cancelNotifications has run.
        className = getIntent().getStringExtra("name");
        return className;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_item);
        menuItem.setIcon(R.drawable.icon_more);
        return true;
    }

    @Override
    protected void onActionItemClick() {
        if (menuView.isMenuVisible()) {
            menuView.hide();
        } else {
            menuView.show();
        }
    }

    /**
     * An empty or missing name keeps the current name, and missing times keep their current
     * values, but missing quickJoin or needVerify falls back to -1.
     */
    private void restoreClassInfo(Bundle bundle) {
        if (!TextUtils.isEmpty(bundle.getString("name"))){
            className = bundle.getString("name");
        }
        beginTime = bundle.getLong("beginTime", beginTime);
        endTime = bundle.getLong("endTime", endTime);
        quickJoin = bundle.getInt("quickJoin", -1);
        needVerify = bundle.getInt("needVerify", -1);
        // Updates the toolbar title from the base class so an edited name shows at once.
        toolbarTitle.setText(className);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // Edit results are applied only when the screen returned data with a classInfo bundle.
            if (data != null) {
                restoreClassInfo(data.getBundleExtra("classInfo"));
            }
        } else if (requestCode == 0) {
            // Switches to the courses tab before reloading; the result code is not checked, so a
            // cancelled add also reloads the tab.
            viewPager.setCurrentItem(0);
            if (courseFrag != null){
                courseFrag.reload();
            }
        } else if (requestCode == 1) {
            viewPager.setCurrentItem(1);
            if (studentFrag != null){
                studentFrag.reload();
            }
        }
    }

}
