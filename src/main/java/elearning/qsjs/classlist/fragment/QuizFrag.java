/*
 * Shows one course's quizzes page by page and opens QuizContentActivity for the tapped quiz.
 * loadData copies the class and course ids from the arguments into fields and requests the current
 * page. onItemClick reuses those fields, so it relies on loadData having run.
 */
package elearning.qsjs.classlist.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.CourseDetailRequest;
import elearning.bean.response.CourseQuizResponse;
import elearning.qsjs.classlist.quiz.QuizContentActivity;
import elearning.qsjs.common.framwork.BasicListFrag;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class QuizFrag extends BasicListFrag<CourseQuizResponse> {
    /**
     * Refreshed from the arguments on every loadData call.
     */
    private String classId, courseId;

    @Override
    protected void onItemClick(int idx) {
        // The quiz screen receives both ids, the quiz id, and the quiz name under the key "Title".
        Intent intent = new Intent(getActivity(), QuizContentActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("quizId", items.get(idx).getId());
        intent.putExtra("Title", items.get(idx).getName());
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        classId = getPageTag();
        courseId = getPageParams();

        ServiceManager.getService(ElearningApiService.class)
                .getCourseQuizzes(new CourseDetailRequest(classId, courseId, page))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult<List<CourseQuizResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<CourseQuizResponse>> t) {
                        // The total comes from the "quizCount" argument, not from the
                        // response.
                        totalCount = getArguments().getInt("quizCount");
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
    protected void bindItem(View itemView, CourseQuizResponse item) {
        // The quiz name goes into the view with id material_name in the quiz item layout.
        TextView quizName = (TextView) itemView.findViewById(R.id.material_name);
        quizName.setText(item.getName());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.course_quiz_item_view;
    }

    @Override
    protected int getMenuWidth() {
        // Returns 0; onMenuItemClick ignores every click.
        return 0;
    }

    @Override
    protected void onMenuItemClick(int menuPosition) {
        // nothing to do
    }

    @Override
    protected String getPageTag() {
        return getArguments().getString("classId");
    }

    @Override
    protected String getPageParams() {
        return getArguments().getString("courseId");
    }
}
