/*
 * Creates pageNum pages, each holding a SketchPadView, and keeps per-page stroke state in a map
 * keyed by page index. The constructor fills every index with empty draw and remove lists, so
 * data.get(position) finds an entry for any page in the callbacks. Each page's callbacks replace
 * its lists in that map. They also report undo and redo availability to the Presenter as two
 * separate status events.
 */
package com.obrario.liblive.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrario.liblive.R;
import com.obrario.liblive.contract.LiveSketchpadContract;
import com.obrario.liblive.ui.SketchPadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画板分页：每页一个透明的SketchPadView，页面以位置作为tag；
 * 每页的笔迹（"drawlist"）和撤销的笔迹（"removelist"）保存在getData()中，
 * 撤销/恢复是否可用通知给Presenter
 */
public class LiveSketchpadPagerAdapter extends PagerAdapter {
    public static final String KEY_DRAW_LIST = "drawlist";
    public static final String KEY_REMOVE_LIST = "removelist";

    private final int pageNum;
    private final Context context;
    private final LiveSketchpadContract.Presenter presenter;
    /**
     * The outer key is the page index from 0 to pageNum-1, and the inner keys are KEY_DRAW_LIST
     * and KEY_REMOVE_LIST. Values are typed Object, so readers cast back to
     * List<SketchPadView.DrawingInfo>.
     */
    private final Map<Integer, Map<String, Object>> data = new HashMap<>();

    public LiveSketchpadPagerAdapter(int pageNum, Context context, LiveSketchpadContract.Presenter presenter) {
        this.pageNum = pageNum;
        this.context = context;
        this.presenter = presenter;
        for (int i = 0; i < pageNum; i++) {
            Map<String, Object> page = new HashMap<>();
            page.put(KEY_DRAW_LIST, new ArrayList<SketchPadView.DrawingInfo>());
            page.put(KEY_REMOVE_LIST, new ArrayList<SketchPadView.DrawingInfo>());
            data.put(i, page);
        }
    }

    public Map<Integer, Map<String, Object>> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return pageNum;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.live_sketchpad_page, container, false);
        page.setTag(position);
        SketchPadView sketchPadView = (SketchPadView) page.findViewById(R.id.sketch_pad);
        sketchPadView.setCallback(new SketchPadView.Callback() {
            @Override
            public void onUndoRedoStatusChanged(List<SketchPadView.DrawingInfo> drawingList, List<SketchPadView.DrawingInfo> removedList) {
                // Undo is possible while drawn strokes remain, and redo while removed strokes
                // remain: two drawn strokes and none removed yield UNDO_ENABLE and then
                // REDO_DISABLE.
                boolean canUndo = drawingList != null && !drawingList.isEmpty();
                boolean canRedo = removedList != null && !removedList.isEmpty();
                presenter.onStatusChanged(canUndo ? LiveSketchpadContract.Status.SKETCHPAD_UNDO_ENABLE : LiveSketchpadContract.Status.SKETCHPAD_UNDO_DISABLE);
                presenter.onStatusChanged(canRedo ? LiveSketchpadContract.Status.SKETCHPAD_REDO_ENABLE : LiveSketchpadContract.Status.SKETCHPAD_REDO_DISABLE);
            }

            @Override
            public void changeDrawlist(List<SketchPadView.DrawingInfo> drawList) {
                // The final position captured above picks this page's entry; the given list
                // reference is stored as is.
                data.get(position).put(KEY_DRAW_LIST, drawList);
            }

            @Override
            public void changeRemoveList(List<SketchPadView.DrawingInfo> removedList) {
                data.get(position).put(KEY_REMOVE_LIST, removedList);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the page's entry in data stays in the adapter.
        container.removeView((View) object);
    }
}
