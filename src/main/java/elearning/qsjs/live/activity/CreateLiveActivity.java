/*
 * Lets a teacher name a new recording, pick a class and then one of that class's courses, and
 * optionally turn on live mode. It then starts LiveRoomActivity with a RecordBean built from those
 * choices. onCreate binds the views, starts the asynchronous class request and installs listeners.
 * The response fills teachClasses and creates both picker dialogs, and choosing a class loads its
 * courses into the course dialog. classListLoaded, teachClasses, selectedClass and courseId are
 * shared by the listeners. createLive checks permissions, inputs and network before building the
 * record.
 */
package elearning.qsjs.live.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.permissions.PermissionsUtil;
import com.obrario.libcommon.utils.ListUtil;
import com.suke.widget.SwitchButton;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.RecordBean;
import elearning.bean.response.TeachClassResponse;
import elearning.bean.response.UserResponse;
import elearning.qsjs.cache.CachePaths;
import elearning.qsjs.classlist.model.Pickers;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.qsjs.live.view.ClearEditText;
import elearning.qsjs.mine.setting.SettingsPreferences;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.dialog.NoticeDialog;
import elearning.utils.dialog.OnPickerSelectedListener;
import elearning.utils.dialog.PickerDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateLiveActivity extends BasicActivity {
    /**
     * Folder for recorded files. It ends in "/" because RecordService appends saveName and ".mp4"
     * directly.
     */
    public static final String RECORD_DIR = CachePaths.cacheRoot + "Record/";
    @BindView(R.id.live_name)
    ClearEditText mLiveName;
    @BindView(R.id.class_name)
    TextView mClassName;
    @BindView(R.id.course_name)
    TextView mCourseName;
    @BindView(R.id.create_live)
    TextView mCreateLive;
    @BindView(R.id.live_tips_img)
    ImageView mLiveTipsImg;
    @BindView(R.id.class_picker_container)
    RelativeLayout classPicker;
    @BindView(R.id.course_picker_container)
    RelativeLayout coursePicker;
    @BindView(R.id.is_live_button)
    SwitchButton isLiveBtn;

    private PickerDialog classPickerDialog;
    private PickerDialog coursePickerDialog;

    /**
     * Items for the two picker dialogs; coursePickers is replaced by the selected class's course
     * list each time a class is chosen.
     */
    private List<Pickers> classPickers = new ArrayList<>();
    private List<Pickers> coursePickers = new ArrayList<>();

    /**
     * Set only by the course dialog as a string, and parsed as an int later in buildRecord.
     */
    private String courseId;
    private TeachClassResponse selectedClass;

    private List<TeachClassResponse> teachClasses;

    /**
     * Mirrors the switch state and is passed to LiveRoomActivity under the "is_live" extra.
     */
    private boolean isLive = false;

    /**
     * True once the class request has answered, even with a failed result. The error path resets
     * it to false so that a later tap on the class field retries the load.
     */
    private boolean classListLoaded;

    /**
     * Filled by buildRecord just before it is sent under the "record_bean" extra.
     */
    private RecordBean pendingRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Loading starts before the listeners exist; the class field listener handles a response
        // that has not arrived yet by checking classListLoaded.
        loadClassList();
        initListeners();
    }

    private void loadClassList() {
        ServiceManager.getService(ElearningApiService.class).getTeachClasses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonResult<List<TeachClassResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<TeachClassResponse>> result) {
                        // Marked loaded even when isOk is false or the data is null. In that case
                        // teachClasses keeps its earlier value and no picker dialogs are created.
                        classListLoaded = true;
                        if (result.isOk() && result.getData() != null) {
                            teachClasses = result.getData();
                            setupPickers();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        classListLoaded = false;
                        // isNetworkError picks between the network message and the generic API
                        // error message.
                        if (isNetworkError()) {
                            showToast(getResources().getString(R.string.network_error_tips));
                        } else {
                            showToast(getResources().getString(R.string.api_error_tips));
                        }
                    }
                });
    }

    private void initListeners() {
        isLiveBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isLive = isChecked;
                isLiveBtn.setChecked(isChecked);
            }
        });

        mClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes. Loaded but empty shows a toast. Not yet loaded either
                // reports a network problem or starts another load. Otherwise the picker container
                // is toggled and the class dialog opens.
                if (classListLoaded && ListUtil.isEmpty(teachClasses)) {
                    showToast("当前无可用班级");
                    return;
                }

                if (!classListLoaded) {
                    if (isNetworkError()) {
                        showToast(getResources().getString(R.string.network_error_tips));
                    } else {
                        showToast("数据加载中...");
                        loadClassList();
                    }
                    return;
                }
                hideKeyboard();
                mLiveName.setCursorVisible(false);
                classPicker.setVisibility(classPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Shows the class dialog only after setupPickers has created it and at least one
                // class exists.
                cancelNotifications();
            }
        });
        mLiveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveName.setCursorVisible(true);
            }
        });
        mLiveName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                //修改回车键功能
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }

                return false;
            }
        });

        mCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A course can be picked only after a class with a non-empty course list has been
                // selected.
                if (selectedClass == null || ListUtil.isEmpty(selectedClass.getCourseList())) {
                    showToast("当前无可用课程");
                    return;
                }
                hideKeyboard();
                coursePicker.setVisibility(coursePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                close();
            }
        });
    }


    /**
     * Both helpers guard against the dialogs still being null before the class list has arrived,
     * and against showing an empty list.
     */
    protected void cancelNotifications() {
        if (!ListUtil.isEmpty(classPickers) && classPickerDialog != null)
            classPickerDialog.show();
    }

    protected void close() {
        if (!ListUtil.isEmpty(coursePickers) && coursePickerDialog != null)
            coursePickerDialog.show();
    }

    @Override
    protected String getTitleText() {
        return "新建录课";
    }

    @OnClick(R.id.create_live)
    protected void createLive() {
        // Checks run in a fixed order and stop at the first failure: camera, microphone, name,
        // class, course. Network and mobile data are checked only in live mode.
        if (!PermissionsUtil.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            showToast("无法获取摄像头权限，请在手机应用权限管理中打开示例应用摄像头权限！");
            return;
        }
        if (!PermissionsUtil.isPermissionGranted(this, Manifest.permission.RECORD_AUDIO)) {
            showToast("无法获取录音权限，请在手机应用权限管理中打开示例应用录音权限！");
            return;
        }
        if (TextUtils.isEmpty(mLiveName.getText())) {
            showToast("请输入录课名称");
            return;
        }
        if (TextUtils.isEmpty(mClassName.getText())) {
            showToast("请选择班级");
            return;
        }
        if (TextUtils.isEmpty(mCourseName.getText())) {
            showToast("请选择课程");
            return;
        }

        if (isLive) {
            if (isNetworkError()) {
                showToast("网络错误，暂不能开启直播模式");
                return;
            } else if (isMobile() && !SettingsPreferences.getInstance(this).isFlowAllowed()) {
                DialogUtils.showSettingsPrompt(this);
                return;
            }
        }

        // buildRecord must run before the intent is filled, because pendingRecord is the object
        // that gets sent. Choosing a class clears the course text, so a non-empty course name
        // means courseId came from a pick made after the current class.
        buildRecord();
        Intent intent = new Intent(this, LiveRoomActivity.class);
        intent.putExtra("is_live", isLive);
        intent.putExtra("record_bean", pendingRecord);
        startActivity(intent);
        // This screen closes after launching the room, so leaving the room does not return here.
        if (!isFinishing())
            finish();
    }

    @OnClick(R.id.live_tips_img)
    protected void showLiveTipsDialog() {
        View view = LayoutInflater.from(this).
                inflate(R.layout.live_tips_container_view, null);
        NoticeDialog dialog = new NoticeDialog(this, view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The school, teacher and course ids are parsed from strings, so a non-numeric value throws
     * NumberFormatException. saveName is the current time in milliseconds and becomes the file
     * name under RECORD_DIR.
     */
    private void buildRecord() {
        RecordBean record = new RecordBean();

        UserResponse user = App.getUserResponse();
        record.setSchoolId(Integer.parseInt(user.getSchoolId()));
        record.setTeacherId(Integer.parseInt(user.getUserSchoolId()));
        record.setName(mLiveName.getText().toString());
        record.setCourseId(Integer.parseInt(courseId));
        record.setClassId(selectedClass.getId());
        // A new record starts with upload status 0, and path is RECORD_DIR so that RecordService
        // can rebuild the file name from path and saveName.
        record.setUploadStatus(0);
        record.setPath(RECORD_DIR);
        record.setCourseName(mCourseName.getText().toString());
        record.setClassName(mClassName.getText().toString());
        record.setVideoType(3);
        record.setSaveName(String.valueOf(System.currentTimeMillis()));

        pendingRecord = record;
    }

    private void setupPickers() {
        // The class list is built before the dialog receives it; the course dialog gets no items
        // until a class is picked.
        buildClassPickers();
        classPickerDialog = new PickerDialog(this, "选择班级");
        coursePickerDialog = new PickerDialog(this, "选择课程");

        classPickerDialog.setPickers(classPickers);
        classPickerDialog.setListener(new OnPickerSelectedListener() {
            @Override
            public void onPickerSelected(Pickers pickers) {
                mClassName.setText(pickers.getName());

                // The picker id is matched back to a class; if none matches, the course dialog
                // keeps its previous items.
                selectedClass = findClassById(pickers.getId());

                if (selectedClass != null) {
                    coursePickers = selectedClass.getCourseNameList();
                    coursePickerDialog.setPickers(coursePickers);
                    coursePickerDialog.adjustWindowSize();
                }

                // Cleared on every class choice so that a course from a different class cannot be
                // submitted.
                mCourseName.setText("");
                classPickerDialog.dismiss();
            }
        });
        // adjustWindowSize is called after each setPickers, here for classes and in the class
        // listener for courses.
        classPickerDialog.adjustWindowSize();

        coursePickerDialog.setListener(new OnPickerSelectedListener() {
            @Override
            public void onPickerSelected(Pickers pickers) {
                mCourseName.setText(pickers.getName());
                courseId = pickers.getId();
                coursePickerDialog.dismiss();
            }
        });
    }

    /**
     * Fills classPickers with one picker per class, replacing earlier entries, and returns that
     * same list.
     */
    private List<Pickers> buildClassPickers() {
        classPickers.clear();
        for (TeachClassResponse teachClass : teachClasses) {
            Pickers picker = new Pickers(teachClass.getId(), teachClass.getClassName());
            classPickers.add(picker);
        }
        return classPickers;
    }

    /**
     * Linear search comparing ids with equals, returning the first match or null. teachClasses
     * must be non-null, which holds when this is called from the class dialog.
     */
    public TeachClassResponse findClassById(String id) {
        for (TeachClassResponse teachClass : teachClasses) {
            if (teachClass.getId().equals(id)) {
                return teachClass;
            }
        }
        return null;
    }
}
