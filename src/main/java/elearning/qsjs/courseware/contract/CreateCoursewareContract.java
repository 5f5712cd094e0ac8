/*
 * Contract between the create and edit courseware screen and its presenter: the view is told of a
 * saved item, a save error message, or to close; the presenter adds nothing to the base interface.
 */
package elearning.qsjs.courseware.contract;

import com.obrario.libcommon.interfaces.BasePresenter;
import com.obrario.libcommon.interfaces.BaseView;

import elearning.bean.response.CourseWareItem;

public interface CreateCoursewareContract {
    interface CreateCoursewareView extends BaseView<CreateCoursewarePresenter> {
        void onSaveSuccess(CourseWareItem courseWareItem);

        void onSaveError(String errorMsg);

        void close();
    }

    interface CreateCoursewarePresenter extends BasePresenter {
    }
}
