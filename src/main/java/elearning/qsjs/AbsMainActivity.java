/*
 * Base main screen pairing a bottom tab strip with a ViewPager of fragments; subclasses choose
 * tabs by overriding initTabs and supply pages through createFragment. addTab appends each view
 * and title to tabViews and tabNames in step, so a tab's list index is also its page index, and
 * tapping a tab moves the pager to that index. A version check on create and on each resume either
 * logs out or sets the Me tab icon. Back must be pressed twice within two seconds to finish.
 */
package elearning.qsjs;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obrario.libcommon.titlebar.StatusBarUtil;
import com.obrario.libcommon.utils.Utiles;

import edu.www.qsjs.R;

import elearning.bean.request.ButtonImgBean;
import elearning.bean.response.VersionCheckResponse;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.common.update.UpdateChecker;
import elearning.qsjs.common.userbehavior.BehaviorTracker;
import elearning.utils.view.CustomViewPager;
import elearning.utils.view.image.BottomItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class AbsMainActivity extends BasicActivity {
    @BindView(R.id.view_pager)
    CustomViewPager mViewPager;

    @BindView(R.id.tab_layout)
    LinearLayout mTabLayout;

    /**
     * Filled by cancelNotifications from the tabs string array and read by fixed index, so the
     * array needs at least four titles for the Me tab at index 3.
     */
    protected static List<String> tabTitles;
    protected List<BottomItemView> tabViews = new ArrayList<>();
    protected List<String> tabNames = new ArrayList<>();
    private HashMap<String, Fragment> fragmentCache = new HashMap<>();

    private BottomItemView meTab;
    private VersionCheckResponse versionInfo;
    private long lastBackPressTime = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        StatusBarUtil.statusBarLightMode(this);
        try {
            BehaviorTracker.getInstance().startSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: titles load before initTabs reads them, tabs exist before addTabViews and
        // initPager walk tabViews, and meTab is set before checkVersion changes its icon.
        cancelNotifications();
        initTabs();
        addTabViews();
        initPager();
        checkVersion();
    }

    protected void cancelNotifications() {
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.tabs));
    }

    @Override protected void initToolbar() {

    }

    private void initPager() {
        if (tabViews.size() > 0) {
            menuPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(menuPagerAdapter);
            // The limit equals the tab count, so all pages stay alive once created and switching
            // tabs does not rebuild them.
            mViewPager.setOffscreenPageLimit(tabNames.size());
            mViewPager.setCurrentItem(0);
            // The first tab is marked selected by hand because setCurrentItem does not go through
            // the tab click listener.
            tabViews.get(0).setSelected(true);
        }
    }

    protected abstract Fragment createFragment(String title);

    protected void addTabViews() {
        // Width 0 with weight 1 splits the strip evenly, e.g. three tabs take a third each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_value_1), 0, getResources().getDimensionPixelSize(R.dimen.dp_value_1));
        if (tabViews.size() > 0) {
            for (BottomItemView tab : tabViews) {
                mTabLayout.addView(tab, -1, params);
            }
        }
    }

    protected void initTabs()
    {
        // The Me tab uses title index 3 and is added after the subclass tabs; its reference is
        // kept so checkVersion can swap its icon.
        meTab = addTab(R.drawable.me_unselected, R.drawable.me_selected, tabTitles.get(3));
    }

    protected BottomItemView addTab(
            @DrawableRes int normalIcon, @DrawableRes int pressedIcon, String title) {
        ButtonImgBean btnImg = new ButtonImgBean(normalIcon, pressedIcon);
        BottomItemView tabView = new BottomItemView(this, btnImg);
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setOnClickListener(tabClickListener);
        tabViews.add(tabView);
        fragmentCache.put(title, createFragment(title));
        tabNames.add(title);
        return tabView;
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            clearTabSelection();
            v.setSelected(true);
            selectTab(v);
        }
    };

    private void selectTab(View v) {
        BottomItemView selectedTabView = (BottomItemView) v;
        // indexOf gives the page index because addTab appended this view and its title at the same
        // position.
        int index = tabViews.indexOf(selectedTabView);
        mViewPager.setCurrentItem(index);
    }

    private void clearTabSelection() {
        for (BottomItemView tab : tabViews) {
            tab.setSelected(false);
        }
    }

    private void checkVersion() {
        versionInfo = UpdateChecker.getInstance().getVersionInfo();
        //检查到有新版本强制刷新的话则让用户下线
        if (versionInfo != null && versionInfo.isForcedVersion()) {
            logout();
        } else {
            //如果有更新,则提示用户
            updateMeTabIcon();
        }
    }

    private void updateMeTabIcon() {
        if (hasPendingUpdate()) {
            meTab.setButtonImg(
                    new ButtonImgBean(R.drawable.me_unselected_update, R.drawable.me_selected_update));
        } else {
            meTab.setButtonImg(new ButtonImgBean(R.drawable.me_unselected, R.drawable.me_selected));
        }
    }

    private boolean hasPendingUpdate() {
        boolean showHint = versionInfo != null && versionInfo.isShowVersionHint();
        // This method only sets the flag, so the result is true when this version info asks for a
        // hint and otherwise whatever UpdateChecker already held.
        if (showHint) UpdateChecker.setHintShown();
        return UpdateChecker.isHintShown();
    }

    public class MenuPagerAdapter extends FragmentPagerAdapter {
        public MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // createFragment in DegreeMainActivity and TrainMainActivity caches one fragment per
            // tab, so repeated calls for a position return the same instance.
            return createFragment(tabNames.get(position));
        }

        @Override
        public int getCount() {
            return tabNames.size();
        }
    }

    private MenuPagerAdapter menuPagerAdapter;

    @Override protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理back按下
    private void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: lastBackPressTime starts at 0, so a press at 10000 ms shows the toast and
        // stores 10000; a press at 11500 finishes, while one at 12500 shows the toast again and
        // restarts the window.
        if (now - lastBackPressTime > 2000) {
            // 如果距离上次按回退时间大于两秒，提示用户再按一次退出（弹出toast）
            lastBackPressTime = now;
            showToast("再按一次退出程序");
        } else {
            // 如果距离上次按回退时间不超过两秒，则关闭当前activity
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        checkVersion();
    }

    @Override protected int getStatusBarColor() {
        return R.drawable.title_bar_gradient_bg;
    }

}
