/*
 * Contract between the courseware detail screen and its presenter: the view receives a loaded
 * courseware result and is told to show a courseware, while the presenter adds nothing to the base
 * presenter interface.
 */
package elearning.qsjs.courseware.contract;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libcommon.interfaces.BasePresenter;
import com.obrario.libcommon.interfaces.BaseView;

import elearning.bean.response.CourseWareItem;

public interface CoursewareDetailContract {
    interface CoursewareDetailView extends BaseView<Presenter> {
        void onCourseWareLoaded(JsonResult<CourseWareItem> courseWareItemJsonResult);
        void showCourseWare(CourseWareItem courseWareItem);
    }

    interface Presenter extends BasePresenter {
    }
}
