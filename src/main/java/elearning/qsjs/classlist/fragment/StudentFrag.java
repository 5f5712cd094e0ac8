/*
 * Lists a class's students page by page and lets the teacher verify a pending student or delete
 * one. The paging total comes from the response. A successful verify reloads the list; a delete
 * goes through a confirmation dialog and, on success, removes just that row. classId is set in
 * loadData and used by the verify, delete and empty-view paths, so a load must run first.
 */
package elearning.qsjs.classlist.fragment;

import android.app.Dialog;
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
import elearning.bean.request.StudentListRequest;
import elearning.bean.request.StudentRequest;
import elearning.bean.response.ClassStudentResponse;
import elearning.qsjs.classlist.activity.CreateStudentActivity;
import elearning.qsjs.common.framwork.BasicListFrag;
import elearning.utils.dialog.DeleteConfirmDialog;
import elearning.utils.dialog.DialogCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class StudentFrag extends BasicListFrag<ClassStudentResponse.Student> {

    private String classId;
    /**
     * Equals currentIndex when no delete is pending. It is set on a menu click and reset after the
     * row is removed.
     */
    private int pendingDeletePosition = currentIndex;

    @Override
    protected void onItemClick(int idx) {
        // nothing to do
    }

    @Override
    protected void loadData() {
        classId = getPageTag();
        ServiceManager.getService(ElearningApiService.class)
                .getClassStudents(new StudentListRequest(classId, page))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult<ClassStudentResponse>>() {
                    @Override
                    public void accept(JsonResult<ClassStudentResponse> t) {
                        ClassStudentResponse result = t.getData();
                        // Unlike the quiz and material lists, the paging total comes from the
                        // response's totalCount.
                        totalCount = result.getTotalCount();
                        onDataLoaded(result.getStudents());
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
    protected void bindItem(View itemView, final ClassStudentResponse.Student item) {
        TextView nameView = (TextView) itemView.findViewById(R.id.student_name);
        TextView phoneView = (TextView) itemView.findViewById(R.id.student_phone);
        TextView stateWaitView = (TextView) itemView.findViewById(R.id.state_wait);
        ImageView statePassView = (ImageView) itemView.findViewById(R.id.state_pass);

        nameView.setText(item.getDisplayName());
        phoneView.setText(item.getPhone());
        // Exactly one status view shows: the pending label when the student is not VERIFIED, the
        // pass icon when they are.
        stateWaitView.setVisibility(item.getIsVerified() == ClassStudentResponse.Student.VERIFIED ?
                View.GONE : View.VISIBLE);
        statePassView.setVisibility(item.getIsVerified() != ClassStudentResponse.Student.VERIFIED ?
                View.GONE : View.VISIBLE);

        // Every row gets the listener, but a verified row hides the label, so only pending
        // students can be tapped to verify.
        stateWaitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyStudent(item.getId());
            }
        });
    }

    private void verifyStudent(String studentId) {
        ServiceManager.getService(ElearningApiService.class)
                .updateStudent(new StudentRequest(classId, studentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult t) {
                        if (t.isOk()) {
                            // The whole list reloads, which redraws the row with its new status
                            // instead of editing it in place.
                            reload();
                        } else {
                            // The server's message is shown when it has one; otherwise the
                            // verify-failure text appears.
                            showMessage(TextUtils.isEmpty(t.getMessage()) ?
                                    getString(R.string.verify_student_failed) : t.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        showMessage(getString(isNetworkError() ?
                                R.string.network_error_tips : R.string.verify_student_failed));
                    }
                });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.student_item_view;
    }

    @Override
    protected int getMenuWidth() {
        return R.layout.menu_delete_line;
    }

    @Override
    protected void onMenuItemClick(final int menuPosition) {
        // Saved for the reply, which needs the row position. The student is captured for the
        // dialog text and the request.
        pendingDeletePosition = menuPosition;
        final ClassStudentResponse.Student student = items.get(pendingDeletePosition);

        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(getActivity());
        deleteDialog.showDeleteWarning("学生“"+ student.getDisplayName() +"”");
        deleteDialog.setCallback(new DialogCallback() {
            @Override
            public void onPositive(Dialog dlg) {
                // The request starts before the dialog closes; the list changes only when the
                // server confirms.
                deleteStudent(student.getId());
                dlg.cancel();
            }

            @Override
            public void onNegative(Dialog dlg) {
                dlg.cancel();
            }
        });
        deleteDialog.show();
    }

    private void deleteStudent(String studentId) {
        ServiceManager.getService(ElearningApiService.class)
                .deleteStudent(new StudentRequest(classId, studentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult result) {
                        // Removes the saved row and notifies only that position, then resets the
                        // field so a later reply removes nothing else. An emptied list switches to
                        // the empty view.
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
                            showMessage(TextUtils.isEmpty(result.getMessage()) ?
                                    getString(R.string.delete_student_failed) : result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // The network tip appears when isNetworkError reports a problem; otherwise
                        // the delete-failure text appears.
                        showMessage(getString(isNetworkError() ?
                                R.string.network_error_tips : R.string.delete_student_failed));
                    }
                });
    }

    @Override
    protected void showNoData() {
        // Links to CreateStudentActivity with the class id field set in loadData.
        showEmptyWithLink(CreateStudentActivity.class, "学生", classId);
    }

    @Override
    protected String getPageTag() {
        return getArguments().getString("classId");
    }
}
