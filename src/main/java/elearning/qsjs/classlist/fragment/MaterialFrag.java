/*
 * Shows one course's materials page by page, each row with a download control. Every bound row
 * gets a DownloadTask aimed at a path under the cache root and a MaterialView. The view is
 * registered in materialViews under the item's id plus content. The swipe menu uses that map to
 * delete a row's file, and onDestroy uses it to cancel downloads. The paging total is the
 * "materialCount" argument.
 */
package elearning.qsjs.classlist.fragment;

import android.view.View;

import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.download.DownloadTask;
import com.obrario.libcommon.utils.MD5Util;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.CourseDetailRequest;
import elearning.bean.response.CourseMaterialResponse;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.classlist.view.MaterialView;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.utils.download.DownloadTaskManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MaterialFrag extends BasicListFrag<CourseMaterialResponse> {
    private String classId, courseId;
    /**
     * Keys come from getMaterialKey; binding a row again replaces its earlier view under the same
     * key.
     */
    private HashMap<String, MaterialView> materialViews = new HashMap<>();

    @Override
    protected void onItemClick(int idx) {
        // nothing to do
    }

    @Override
    protected void loadData() {
        classId = getPageTag();
        courseId = getPageParams();
        // The map is cleared when the first page loads, and rows register again when they are
        // bound. The next page keeps the views of the rows already shown.
        if (page == 0) {
            materialViews.clear();
        }

        ServiceManager.getService(ElearningApiService.class)
                .getCourseMaterials(new CourseDetailRequest(classId, courseId, page))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult<List<CourseMaterialResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<CourseMaterialResponse>> t) {
                        totalCount = getArguments().getInt("materialCount");
                        onDataLoaded(t.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // A failed request is passed on as a null page.
                        onDataLoaded((List) null);
                    }
                });
    }

    @Override
    protected void bindItem(View itemView, CourseMaterialResponse item) {
        // Each bind creates a new task from the item's content and its local path.
        DownloadTask task = DownloadTaskManager.getInstance().createTask(item.getContent(), buildLocalPath(item));
        task.isSysOpen = true;
        MaterialView view = new MaterialView(getActivity(), itemView, item.getName(), task);
        materialViews.put(getMaterialKey(item), view);
    }

    public String getMaterialKey(CourseMaterialResponse item) {
        // Plain concatenation: id "12" and content "x/a.pdf" give "12x/a.pdf".
        return item.getId() + item.getContent();
    }

    private String buildLocalPath(CourseMaterialResponse material) {
        // Class "c1", course "k2" and name "docs/notes.pdf" give cacheRoot/material/c1/k2/, then
        // the MD5 of the content, then "_notes.pdf". The hash keeps different files with the same
        // name apart.
        return CachePaths.cacheRoot + "/material/" +
                classId + "/" +
                courseId + "/" +
                MD5Util.getMD5String(material.getContent()) + "_" +
                fileNameOf(material.getName());
    }

    private static String fileNameOf(String name) {
        // Keeps only the last path segment, so a name holding directories adds no folders.
        return name == null ? null : new File(name).getName();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.base_download_view;
    }

    @Override
    protected int getMenuWidth() {
        return R.layout.menu_delete_line;
    }

    @Override
    protected void onMenuItemClick(int menuPosition) {
        // The row must have been bound since the last first-page load, or the lookup returns null.
        materialViews.get(getMaterialKey(items.get(menuPosition))).deleteFile();
    }

    @Override
    protected String getPageTag() {
        return getArguments().getString("classId");
    }

    @Override
    protected String getPageParams() {
        return getArguments().getString("courseId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every registered download when the fragment is destroyed.
        for (String key : materialViews.keySet()) {
            MaterialView view = materialViews.get(key);
            if (view != null) {
                view.cancelDownload();
            }
        }
    }
}
