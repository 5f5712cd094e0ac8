// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark drawn under the selected tab of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The tab title views, in order, whose positions the indicator follows. */
    void onPositionDataProvide(List<View> titleViews);
}
