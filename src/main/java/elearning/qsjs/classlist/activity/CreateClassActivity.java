/*
 * Shows a form that either creates a class or edits an existing one, depending on the
 * "createOrUpdate" intent extra. onCreate fills the two date labels and pickers from intent
 * extras, falling back to the current time, and in update mode restores the name and switch
 * states. Listeners keep quickJoin, needVerify and the date labels in step with the widgets. The
 * toolbar action checks the form, then sends updateClass or createClass on an io thread and
 * handles the reply on the main thread. On success it returns RESULT_OK with a "classInfo" Bundle;
 * on failure it shows a toast.
 */
package elearning.qsjs.classlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.DateUtil;
import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.CreateClassRequest;
import elearning.qsjs.classlist.callback.DateChangeListener;
import elearning.qsjs.classlist.view.DatePickerView;
import elearning.qsjs.common.framwork.BasicActivity;

import java.util.Date;

public class CreateClassActivity extends BasicActivity {
    @BindView(R.id.class_name)
    EditText mClassName;
    @BindView(R.id.begin_time)
    TextView mBeginTime;
    @BindView(R.id.begin_date_picker)
    DatePickerView beginPicker;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.end_date_picker)
    DatePickerView endPicker;
    @BindView(R.id.scan_code_switch)
    SwitchButton scanCodeBtn;
    @BindView(R.id.need_verify_switch)
    SwitchButton verifyBtn;
    @BindView(R.id.verify_container)
    RelativeLayout verifyContainer;
    /**
     * These mirror the two switches. They default to true, which matches create mode, where
     * initData checks both switches.
     */
    private boolean quickJoin = true;
    private boolean needVerify = true;
    /**
     * The integer that the intent extras use to mean "on". toInt writes 1 for true, so the values
     * read in and the values sent back agree.
     */
    private int checkedValue = 1;

    /**
     * These are used only to seed the labels and pickers. Submission re-parses the label text, so
     * later picker changes are what get sent.
     */
    private long beginTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        bindListeners();
    }

    private void initData() {
        // With neither extra present, both labels show the same date. isEndAfterBegin then
        // compares two equal times and returns false, so submitting is refused until one date is
        // changed.
        beginTime = getIntent().getLongExtra("beginTime", new Date().getTime());
        endTime = getIntent().getLongExtra("endTime", new Date().getTime());
        mBeginTime.setText(DateUtil.getDate(beginTime));
        mEndTime.setText(DateUtil.getDate(endTime));

        beginPicker.setInitDate(beginTime);
        endPicker.setInitDate(endTime);
        // Create mode turns both switches on. Update mode takes their states from the extras.
        if (isUpdateMode()) {
            initUpdateInfo();
        } else {
            scanCodeBtn.setChecked(true);
            verifyBtn.setChecked(true);
        }
    }

    private void initUpdateInfo() {
        // A missing extra reads as -1, which never equals checkedValue, so it counts as off. For
        // example, quickJoin=1 gives true, while 0 or no extra gives false.
        quickJoin = getIntent().getIntExtra("quickJoin", -1) == checkedValue;
        needVerify = getIntent().getIntExtra("needVerify", -1) == checkedValue;

        mClassName.setText(getIntent().getStringExtra("name"));
        scanCodeBtn.setChecked(quickJoin);
        verifyBtn.setChecked(needVerify);
        // The verify row is shown only while quick join is on. needVerify keeps its value either
        // way and is still sent.
        verifyContainer.setVisibility(quickJoin ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        scanCodeBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                scanCodeBtn.setChecked(isChecked);
                // Updating the field lets buildClassRequest and buildResultBundle see the latest
                // choice. The verify row is shown or hidden to match.
                quickJoin = isChecked;
                verifyContainer.setVisibility(quickJoin ? View.VISIBLE : View.GONE);
            }
        });

        verifyBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                verifyBtn.setChecked(isChecked);
                needVerify = isChecked;
            }
        });

        mBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Closes the keyboard, then flips the picker between shown and hidden. The arrow
                // icon follows the new state: expand when hidden, collapse when open.
                beginPicker.setVisibility(beginPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                int drawableId = beginPicker.getVisibility() == View.GONE ? R.drawable.expand : R.drawable.collapse;
                mBeginTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            }
        });

        // Picker changes rewrite the labels through the listeners declared at the bottom of the
        // class. Validation and the request both read those labels.
        beginPicker.setDateChangedListener(beginDateListener);
        endPicker.setDateChangedListener(endDateListener);

        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                endPicker.setVisibility(endPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                int drawableId = endPicker.getVisibility() == View.GONE ? R.drawable.expand : R.drawable.collapse;
                mEndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        menu.findItem(R.id.action_item).setTitle("确定");
        return true;
    }

    @Override
    protected String getTitleText() {
        // The title reflects the mode: class settings when updating, new class when creating.
        return isUpdateMode() ? "班级设置" : "新建班级";
    }

    private boolean isUpdateMode() {
        // Only the value 1 selects update mode. A missing extra defaults to 0, which means create.
        return getIntent().getIntExtra("createOrUpdate", 0) == 1;
    }

    @Override
    protected void onActionItemClick() {
        // The checks run in order, and the first one that fails shows its toast and stops.
        // submitClass runs only when all of them pass.
        if (TextUtils.isEmpty(mClassName.getText())) {
            showToast("请输入班级名称");
        } else if (TextUtils.isEmpty(mBeginTime.getText())) {
            showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(mEndTime.getText())) {
            showToast("请选择结束时间");
        } else if (!isEndAfterBegin()) {
            showToast("结束时间要晚于开始时间，请重新设置起止时间");
        } else {
            submitClass();
        }
    }

    private boolean isEndAfterBegin() {
        // The comparison is strict, so equal begin and end dates are rejected.
        return DateUtil.getTimeFromString(mEndTime.getText().toString()) > DateUtil.getTimeFromString(mBeginTime.getText().toString());
    }

    /**
     * Picks the update or create endpoint by mode; both take the same request. subscribeOn(io)
     * runs the call off the main thread, and observeOn(mainThread) lets the handlers touch views
     * and call finish.
     */
    private void submitClass() {
        (isUpdateMode() ? ServiceManager.getService(ElearningApiService.class).updateClass(buildClassRequest()) :
                ServiceManager.getService(ElearningApiService.class).createClass(buildClassRequest()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) {
                        handleResult((JsonResult) result);
                    }

                    public void handleResult(JsonResult result) {
                        // On success the class details go back to the caller. On failure the toast
                        // shows the server message, or the generic create-failed text when that
                        // message is empty.
                        if (result.isOk()) {
                            Intent intent = new Intent();
                            intent.putExtra("classInfo", buildResultBundle());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.create_class_failed) : result.getMessage());
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // A network problem gets the network tip; any other error gets the generic
                        // failure text.
                        showToast(getString(isNetworkError() ? R.string.network_error_tips : R.string.create_class_failed));
                    }
                });
    }

    /**
     * The teacher and school ids come from the logged-in user on App, and the times are parsed
     * back from the labels. classId is set only in update mode.
     */
    private CreateClassRequest buildClassRequest() {
        CreateClassRequest request = new CreateClassRequest();
        request.setTeacherId(App.getUserResponse().getUserSchoolId());
        request.setSchoolId(App.getUserResponse().getSchoolId());
        request.setName(mClassName.getText().toString());
        request.setBeginTime(DateUtil.getTimeFromString(mBeginTime.getText().toString()));
        request.setEndTime(DateUtil.getTimeFromString(mEndTime.getText().toString()));
        request.setQuickJoin(toInt(quickJoin));
        request.setNeedVerify(toInt(needVerify));
        if (isUpdateMode()) {
            request.setClassId(getIntent().getStringExtra("classId"));
        }

        return request;
    }

    /**
     * true becomes 1 and false becomes 0, matching checkedValue.
     */
    protected int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * The keys match the intent extras that initData and initUpdateInfo read, so a caller can pass
     * this bundle back in to edit the class.
     */
    private Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("name", mClassName.getText().toString());
        bundle.putLong("beginTime", DateUtil.getTimeFromString(mBeginTime.getText().toString()));
        bundle.putLong("endTime", DateUtil.getTimeFromString(mEndTime.getText().toString()));
        bundle.putInt("quickJoin", toInt(quickJoin));
        bundle.putInt("needVerify", toInt(needVerify));
        return bundle;
    }

    /**
     * Each listener formats the picked year, month and day into its label. No ordering check
     * happens here; it happens at submit time.
     */
    private DateChangeListener beginDateListener = new DateChangeListener() {
        @Override
        public void onDateChanged(int year, int month, int day) {
            mBeginTime.setText(DatePickerView.formatDate(year, month, day));
        }
    };

    private DateChangeListener endDateListener = new DateChangeListener() {
        @Override
        public void onDateChanged(int year, int month, int day) {
            mEndTime.setText(DatePickerView.formatDate(year, month, day));
        }
    };
}
