/*
 * Download list item that, after its completed or idle state is drawn, turns the row's swipe menu
 * on only when the download is finished.
 */
package elearning.qsjs.classlist.view;

import android.app.Activity;
import android.view.View;

import com.obrario.libcommon.download.DownloadTask;

import elearning.utils.view.downloadview.BaseDownloadView;
import elearning.utils.view.recyclerview.MenuSwipeLayout;

/**
 * 课件下载项视图
 *
 */
public class MaterialView extends BaseDownloadView {
    public MaterialView(Activity activity, View itemView, String storePath, DownloadTask task) {
        super(activity, itemView, storePath, task);
        loadTotalSize();
    }

    @Override
    protected void showCompleted() {
        super.showCompleted();
        isVideo();
    }

    @Override
    protected void showIdle() {
        super.showIdle();
        isVideo();
    }

    //下载完成后才允许滑出菜单
    protected void isVideo() {
        final MenuSwipeLayout swipeLayout = (MenuSwipeLayout) itemView;
        // When the download is not finished yet, the check runs once more 300 ms later and sets
        // the menu from isFinished() at that moment. The item view must be a MenuSwipeLayout for
        // the cast to work.
        if (isFinished()) {
            swipeLayout.setMenuValide(true);
        } else {
            swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setMenuValide(isFinished());
                }
            }, 300);
        }
    }
}
