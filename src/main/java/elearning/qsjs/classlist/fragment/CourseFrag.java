/*
 * Lists the courses of the class named by the "classId" argument and lets the user open or delete
 * them. loadData fetches the whole list in one request, stores it in the CourseCollection
 * singleton, and shows it as the first page; CourseWareFrag later reads a course's coursewares
 * from that singleton. Tapping a row opens ResourceActivity for that course. The swipe menu opens
 * a confirmation dialog, and its positive button calls deleteCourse. pendingDeletePosition carries
 * the chosen row from the menu click to the server's reply.
 */
package elearning.qsjs.classlist.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.ClassRequest;
import elearning.bean.request.DeleteCourseRequest;
import elearning.bean.response.ClassCourseResponse;
import elearning.qsjs.classlist.activity.CreateCourseActivity;
import elearning.qsjs.classlist.activity.ResourceActivity;
import elearning.qsjs.classlist.model.CourseCollection;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.utils.dialog.DeleteConfirmDialog;
import elearning.utils.dialog.DialogCallback;
import elearning.utils.image.ImageRequest;
import elearning.utils.image.ImageTaskQueue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class CourseFrag extends BasicListFrag<ClassCourseResponse> {

    /**
     * Equals currentIndex when no delete is pending. onMenuItemClick sets it to a row position,
     * and deleteCourse sets it back after removing that row.
     */
    private int pendingDeletePosition = currentIndex;

    @Override
    protected void onItemClick(final int idx) {
        // "materialCount" and "quizCount" are the same keys that MaterialFrag and QuizFrag read
        // from their arguments as their paging totals.
        Intent intent = new Intent(getActivity(), ResourceActivity.class);
        intent.putExtra("classId", getPageTag());
        intent.putExtra("courseName", items.get(idx).getCourseName());
        intent.putExtra("courseId", items.get(idx).getId());
        intent.putExtra("materialCount", items.get(idx).getMaterialCount());
        intent.putExtra("quizCount", items.get(idx).getQuizCount());
        getActivity().startActivity(intent);
    }

    @Override
    protected void loadData() {
        // The request is subscribed on the scheduler from Schedulers.io(). subscribeOn takes effect
        // wherever it sits in the chain. Results arrive on the main thread, so the callbacks can
        // touch views.
        ServiceManager.getService(ElearningApiService.class)
                .getClassCourses(new ClassRequest(getPageTag()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult<List<ClassCourseResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<ClassCourseResponse>> result) {
                        // The list is cached before it is shown, so CourseWareFrag can look up a
                        // course's coursewares without another request.
                        CourseCollection.getInstance().setClassCourseList(result.getData());
                        showFirstPage(result.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // A failed request shows an empty first page, not an error message.
                        showFirstPage((List) null);
                    }
                });
    }

    @Override
    protected void bindItem(View itemView, final ClassCourseResponse item) {
        ImageView coverImage = (ImageView) itemView.findViewById(R.id.course_cover);
        TextView title = (TextView) itemView.findViewById(R.id.course_title);
        TextView coursewareCount = (TextView) itemView.findViewById(R.id.courseware_count);
        TextView materialCount = (TextView) itemView.findViewById(R.id.material_count);
        TextView quizCount = (TextView) itemView.findViewById(R.id.quiz_count);

        // Every bind overwrites the tag, so a recycled row never keeps the URL of the course it
        // showed before. A row without a cover URL gets the default drawable at once; a row with
        // one queues a request that also names the default drawable.
        if (TextUtils.isEmpty(item.getCoverImageUrl())) {
            coverImage.setTag("default");
            coverImage.setImageResource(R.drawable.course_cover_default);
        } else {
            coverImage.setTag(item.getCoverImageUrl());
            ImageTaskQueue.getInstance().enqueue(new ImageRequest(item.getCoverImageUrl(), coverImage,
                    R.drawable.course_cover_default));
        }
        title.setText(item.getCourseName());
        // A null or empty courseware list counts as 0. Three coursewares show "3份"; none shows
        // "0份".
        coursewareCount.setText((ListUtil.isEmpty(item.getCoursewares()) ? 0 : item.getCoursewares().size())+ "份");
        materialCount.setText(item.getMaterialCount() + "份");
        quizCount.setText(item.getQuizCount() + "份");
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.course_item_view;
    }

    @Override
    protected int getMenuWidth() {
        return R.layout.menu_delete;
    }

    @Override
    protected void onMenuItemClick(int menuPosition) {
        // Saved before the dialog opens, because the delete reply arrives later and needs the row
        // position, not just the course id captured below.
        pendingDeletePosition = menuPosition;
        final ClassCourseResponse course = items.get(menuPosition);

        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(getActivity());
        deleteDialog.showDeleteWarning("课程“" + course.getCourseName() + "”");
        deleteDialog.setCallback(new DialogCallback() {
            @Override
            public void onPositive(Dialog dlg) {
                deleteCourse(course.getId());
                dlg.cancel();
            }

            @Override
            public void onNegative(Dialog dlg) {
                dlg.cancel();
            }
        });
        deleteDialog.show();
    }

    private void deleteCourse(String courseId) {
        ServiceManager.getService(ElearningApiService.class)
                .deleteCourse(new DeleteCourseRequest(getPageTag(), courseId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult result) {
                        // On success the saved row is removed and only that position is notified.
                        // The field then returns to currentIndex, so a second reply removes
                        // nothing more. When the last course is gone, the empty view takes over.
                        if (result.isOk()) {
                            // remove the item from list
                            if (pendingDeletePosition != currentIndex) {
                                items.remove(pendingDeletePosition);
                                adapter.notifyItemRemoved(pendingDeletePosition);
                                pendingDeletePosition = currentIndex;
                            }

                            if (ListUtil.isEmpty(items)) {
                                showNoData();
                            }
                        } else {
                            // The server's message is shown when it has one; otherwise the generic
                            // delete-failure text appears.
                            showMessage(TextUtils.isEmpty(result.getMessage()) ?
                                    getString(R.string.delete_course_failed) : result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // For a transport error, the network tip appears when isNetworkError
                        // reports a problem; otherwise the same failure text appears.
                        showMessage(getString(isNetworkError() ?
                                R.string.network_error_tips : R.string.delete_course_failed));
                    }
                });
    }

    @Override
    protected void showNoData() {
        // The empty view links to CreateCourseActivity with this class id, so a course can be
        // added to it.
        showEmptyWithLink(CreateCourseActivity.class, "课程", getPageTag());
    }

    @Override
    protected String getPageTag() {
        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle.
        return getArguments().getString("classId");
    }
}
