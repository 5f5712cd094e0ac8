/*
 * Builds one inflated page per entry in resourceUris. Each page decodes the file at that path into
 * a BufferImageView, shows "n/total", and is tagged with its position. The image view's drawCache
 * callback is forwarded unchanged to the Presenter. Because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged makes the ViewPager destroy and rebuild its pages.
 */
package com.obrario.liblive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrario.liblive.R;
import com.obrario.liblive.contract.LiveContentContract;
import com.obrario.liblive.ui.BufferImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 资源内容分页：每页显示一张本地图片和页码，页面以位置作为tag；
 * 图片绘制的缓存交给Presenter合成视频
 */
public class LiveContentViewPagerAdapter extends PagerAdapter {
    private final List<String> resourceUris;
    private final Context context;
    private final LiveContentContract.Presenter presenter;

    public LiveContentViewPagerAdapter(List<String> resourceUris, Context context, LiveContentContract.Presenter presenter) {
        this.resourceUris = resourceUris;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return resourceUris == null ? 0 : resourceUris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.live_content_page, container, false);
        page.setTag(position);
        BufferImageView imageView = (BufferImageView) page.findViewById(R.id.img_item);
        TextView countView = (TextView) page.findViewById(R.id.img_count);
        String uri = resourceUris.get(position);
        // A null or empty URI leaves the image unset, and a file that cannot be opened sets a null
        // bitmap.
        if (!TextUtils.isEmpty(uri)) {
            imageView.setImageBitmap(decode(uri));
        }
        // Positions are zero-based, so page 0 of 5 reads "1/5".
        countView.setText((position + 1) + "/" + getCount());
        imageView.setBufferCallBack(new BufferImageView.BufferCallBack() {
            @Override
            public void drawCache(Bitmap scaledBitmap, int scaledBitmapWidth, int scaledBitmapHeight, int targetViewLeft, int targetViewTop, boolean autoOffsetToCenter) {
                presenter.drawCache(scaledBitmap, scaledBitmapWidth, scaledBitmapHeight, targetViewLeft, targetViewTop, autoOffsetToCenter);
            }
        });
        container.addView(page);
        return page;
    }

    /**
     * 读取本地图片，读不到时为null（页面只显示背景）
     */
    private static Bitmap decode(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // Decodes the full-size image on the calling thread; decodeStream returns null when
            // the data is not a decodable image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View returned by instantiateItem, matching the identity check in
        // isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
