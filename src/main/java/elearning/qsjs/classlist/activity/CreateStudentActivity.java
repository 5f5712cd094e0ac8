/*
 * Collects a new student's name and phone, validates them, and sends them with the launching
 * intent's class id to the create-student API. On success it returns RESULT_OK to its caller and
 * closes; otherwise it shows a toast.
 */
package elearning.qsjs.classlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;

import butterknife.BindView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.Utiles;

import edu.www.qsjs.R;

import elearning.api.ElearningApiService;
import elearning.bean.request.CreateStudentRequest;
import elearning.qsjs.common.framwork.BasicActivity;

public class CreateStudentActivity extends BasicActivity {

    @BindView(R.id.student_name)
    EditText mStudentName;

    @BindView(R.id.student_phone)
    EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_student;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Renames the shared menu's action item to the confirm label.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        menu.findItem(R.id.action_item).setTitle("确定");
        return true;
    }

    @Override
    protected String getTitleText() {
        return "新增学生";
    }

    /**
     * Stops at the first failing check with its own toast: empty name, then empty phone, then a
     * phone that Utiles.isValidPhoneNumber rejects. A filled name with a blank phone shows only
     * the phone prompt.
     */
    @Override
    protected void onActionItemClick() {
        if (TextUtils.isEmpty(mStudentName.getText().toString())) {
            showToast("请输入学生姓名");
            return;
        }
        if (TextUtils.isEmpty(mPhone.getText().toString())) {
            showToast("请输入学生手机号");
            return;
        }
        if (!Utiles.isValidPhoneNumber(mPhone.getText().toString())) {
            showToast("请输入有效的手机号");
            return;
        }
        createStudent();
    }

    private void createStudent() {
        CreateStudentRequest request = new CreateStudentRequest();
        // Null when the launcher supplied no 'classId' extra.
        request.setClassId(getIntent().getStringExtra("classId"));
        request.setDisplayName(mStudentName.getText().toString());
        request.setPhone(mPhone.getText().toString());
        ElearningApiService service = ServiceManager.getService(ElearningApiService.class);
        // Subscribing on io and observing on the main thread keeps the request off the UI thread
        // while showToast, setResult and finish run on it.
        service.createStudent(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult>() {
                    @Override
                    public void accept(JsonResult jsonResult) throws Exception {
                        if (jsonResult.isOk()) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Uses the server's message, falling back to the local failure string
                            // when that message is null or empty.
                            showToast(TextUtils.isEmpty(jsonResult.getMessage())?
                                    getString(R.string.create_student_failed):jsonResult.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error picks the network tip when isNetworkError says so, and
                        // the generic failure string otherwise.
                        showToast(getString(isNetworkError() ? R.string.network_error_tips : R.string.create_student_failed));
                    }
                });
    }

}
