/*
 * Backs a ViewPager with one ImageView per path, created in instantiateItem and loaded from the
 * local file through the given Glide RequestManager. The paths list is kept by reference, so
 * changing it afterwards needs notifyDataSetChanged.
 */
package com.obrario.libcommon.album.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.List;

/**
 * 每页显示一张本地图片
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final RequestManager requestManager;
    private final List<String> paths;

    public PhotoPagerAdapter(RequestManager requestManager, List<String> paths) {
        this.requestManager = requestManager;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        requestManager.load(new File(paths.get(position))).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
