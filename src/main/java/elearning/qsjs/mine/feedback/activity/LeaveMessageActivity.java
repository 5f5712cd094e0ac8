/*
 * Feedback form screen: the user writes a message of 10 to 200 characters, may attach up to four
 * gallery pictures, and gives a phone number and an email, then submits it as a ticket through a
 * TicketFeedBackPresenter that a loader supplies. initWidgets looks up the views, prefills the
 * contact details and attaches the listeners. uploadFiles is the shared list that the picker
 * result, the thumbnail row, the remove buttons and the presenter all read or change. Submitting
 * validates the fields, then either uploads attachments or creates the ticket directly, and
 * presenter callbacks post a success dialog or an error toast to the UI thread.
 */
package elearning.qsjs.mine.feedback.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.libcommon.titlebar.StatusBarUtil;
import com.obrario.libcommon.utils.Utiles;
import com.kf5.sdk.system.base.BaseActivity;
import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.presenter.PresenterFactory;
import com.kf5.sdk.system.mvp.presenter.PresenterLoader;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.Utils;
import com.kf5.sdk.ticket.mvp.presenter.TicketFeedBackPresenter;
import com.kf5.sdk.ticket.mvp.usecase.TicketUseCaseManager;
import com.kf5.sdk.ticket.mvp.view.ITicketFeedBackView;

import edu.www.qsjs.R;

import elearning.App;
import elearning.qsjs.mine.feedback.model.HelpCenterData;
import elearning.utils.dialog.MessageDialog;
import elearning.utils.image.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LeaveMessageActivity extends BaseActivity<TicketFeedBackPresenter, ITicketFeedBackView> implements View.OnClickListener, View.OnTouchListener, ITicketFeedBackView {
    protected TextView toolbarTitle;
    private Toolbar toolbar;
    private EditText contentEdit;
    private TextView contentNumber;
    private ImageView addPicButton;
    private LinearLayout picContainer;
    private TextView imgNumber;
    private EditText phoneEdit;
    private EditText emailEdit;
    private TextView submitButton;
    /**
     * Files picked for attachment, in the order added; its size drives the "n/4" counter, the add
     * button's visibility and whether submit uploads before creating the ticket.
     */
    private List<File> uploadFiles = new ArrayList<>();
    /**
     * Created in fillUserInfo, so fillUserInfo must run before any picture is added to
     * picContainer.
     */
    private LinearLayout.LayoutParams itemLayoutParams = null;
    /**
     * Upper bound on attachments; pickPicture asks the gallery only for the slots still free.
     */
    private int maxPicCount = 4;
    /**
     * Maximum trimmed length of the message, enforced live by ContentLimitWatcher.
     */
    private int maxContentLength = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarDarkMode(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.feedback_view;
    }

    @Override
    public Loader<TicketFeedBackPresenter> onCreateLoader(int id, Bundle args) {
        // The presenter is built through the factory, which wires in the ticket feedback use case.
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return createPresenter();
            }

            public TicketFeedBackPresenter createPresenter() {
                return new TicketFeedBackPresenter(TicketUseCaseManager.provideTicketFeedBackCase());
            }
        });
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Views are looked up first because fillUserInfo and bindListeners both dereference them.
        initViews();
        // 填充用户信息
        fillUserInfo();
        // 绑定监听事件
        bindListeners();
    }

    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("意见反馈");
        this.setSupportActionBar(toolbar);
        // The toolbar's navigation icon acts as Up; the built-in title is hidden because
        // toolbarTitle shows the text instead.
        if (this
                .getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        contentEdit = (EditText) findViewById(R.id.feedback_edit_content);
        addPicButton = (ImageView) findViewById(R.id.add_pic);
        picContainer = (LinearLayout) findViewById(R.id.pic_container);
        imgNumber = (TextView) findViewById(R.id.img_number);
        contentNumber = (TextView) findViewById(R.id.content_number);
        phoneEdit = (EditText) findViewById(R.id.phone);
        emailEdit = (EditText) findViewById(R.id.email);
        submitButton = (TextView) findViewById(R.id.submit);
    }

    private void fillUserInfo() {
        emailEdit.setText(SPUtils.getUserEmail());
        phoneEdit.setText(SPUtils.getUserPhone());
        // Every thumbnail added to picContainer shares these params: wrap-content with a 20 px
        // left margin between items.
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.leftMargin = 20;
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        // The touch listener only makes the fields focusable again; the watcher is what enforces
        // the length limit while typing.
        contentEdit.setOnTouchListener(this);
        phoneEdit.setOnTouchListener(this);
        emailEdit.setOnTouchListener(this);
        contentEdit.addTextChangedListener(new ContentLimitWatcher());
    }

    @Override
    public void createTicketSuccess() {
        // runOnUiThread runs the task at once if already on the UI thread and posts it otherwise;
        // TimerTask serves here only as a Runnable.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                showSuccessDialog();
            }
        });
    }

    private void showSuccessDialog() {
        // Pressing OK closes the screen, and finish() then returns the contact details to the
        // caller.
        MessageDialog messageDialog = new MessageDialog(this, getString(R.string.leave_msg_success_tips), new MessageDialog.OkCallback() {
            @Override
            public void onOk() {
                LeaveMessageActivity.this.finish();
            }
        });
        messageDialog.show();
    }

    @Override
    public Map<String, String> getDataMap() {
        // Builds the ticket fields: the title is the leave_msg_title format string with the user's
        // display name substituted, content is the raw message, and custom_fields is the user info
        // object converted with toString().
        Map<String, String> map = new ArrayMap<>();
        // 标题
        map.put("title", String.format(getResources().getString(R.string.leave_msg_title), App.getUserResponse().getDisplayName()));
        // 内容
        map.put("content", contentEdit.getText().toString());
        // 用户信息
        map.put("custom_fields", HelpCenterData.getInstance().getLeaveMessageUserInfo(this).toString());
        return map;
    }

    @Override
    public void showError(final int code, final String message) {
        super.showError(code, message);
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    @Override
    public List<File> getUploadFileList() {
        // Returns the live list rather than a copy, so removals made before submitting are
        // reflected.
        return uploadFiles;
    }

    @Override
    public void loadUploadData(final Map<String, String> dataMap) {
        // With no files, submit() calls createTicket(null) directly; this callback instead passes
        // the map it is given on to createTicket, on the UI thread.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                presenter.createTicket(dataMap);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching an unfocused field turns focus-in-touch-mode back on; returning false lets the
        // EditText still handle the touch itself (cursor, keyboard).
        if (v instanceof EditText && !v.hasFocus()) {
            v.setFocusableInTouchMode(true);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == addPicButton) {
            // The keyboard is hidden before the picker opens.
            Utils.hideSoftInput(mActivity, contentEdit);
            pickPicture();
        } else if (v == submitButton) {
            // The network is checked before any validation, so an offline user sees only the
            // no-internet toast.
            if (!Utils.isNetworkUable(mActivity)) {
                showToast(getString(R.string.kf5_no_internet));
                return;
            }
            submit();
        }
    }

    private void submit() {
        // The checks run in order and stop at the first failure: a non-empty message, at least 10
        // characters (untrimmed, so spaces count), a valid phone, then a valid email.
        if (TextUtils.isEmpty(contentEdit.getText())) {
            showToast("请输入问题和意见");
            return;
        }

        if (contentEdit.getText().toString().length() < 10) {
            showToast(getString(R.string.leave_content_size_tips));
            return;
        }

        if (TextUtils.isEmpty(phoneEdit.getText()) || !Utiles.isValidPhoneNumber(phoneEdit.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(emailEdit.getText()) || !Utiles.isValidEmailAddress(emailEdit.getText().toString())) {
            showToast("请输入正确的邮箱地址");
            return;
        }

        // With attachments the presenter uploads them first; with none the ticket is created at
        // once with a null map.
        if (uploadFiles.size() > 0) {
            showDialog = true;
            presenter.uploadAttachment();
        } else {
            showDialog = true;
            presenter.createTicket(null);
        }
    }

    private void pickPicture() {
        // Requests only the free slots: with 1 file already attached, the gallery is asked for at
        // most 4 - 1 = 3.
        if (uploadFiles.size() < maxPicCount) {
            getPictureFromGallery(maxPicCount - uploadFiles.size());
        } else {
            showToast(getString(R.string.leave_msg_img_size_tips));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 2 are handled; each path in the
        // "select_result" list is added, and the counter is refreshed once after the loop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        List<String> pathList = data.getStringArrayListExtra("select_result");
                        if (pathList != null) {
                            for (int i = 0; i < pathList.size(); i++) {
                                String path = pathList.get(i);
                                addPicture(path);
                            }
                            imgNumber.setText(uploadFiles.size() + "/" + maxPicCount);
                        }
                    }
                    break;
            }
        }
    }

    private void addPicture(String picturePath) {
        // Empty paths, missing files and images that fail to decode are all skipped; only the last
        // case tells the user.
        if (!TextUtils.isEmpty(picturePath)) {
            File file = new File(picturePath);
            if (file.exists()) {
                // The sampled bitmap is used only for the thumbnail; the original file is what
                // goes into uploadFiles.
                Bitmap bitmap = PhotoUtil.decodeSampledBitmap(picturePath, 512 * 1000);
                if (bitmap == null) {
                    Toast.makeText(this, "该图无法显示", Toast.LENGTH_SHORT).show();
                } else {
                    // The file is recorded before the count check below so that the check includes
                    // it; for example, the fourth picture brings size to 4 and hides the add
                    // button.
                    uploadFiles.add(file);
                    View view = LayoutInflater.from(this).inflate(R.layout.add_pic_view, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                    ImageView image = (ImageView) view.findViewById(R.id.del_btn);
                    imageView.setImageBitmap(bitmap);
                    // Each delete button gets its own listener bound to this file and view pair.
                    image.setOnClickListener(new RemovePicListener(file, view));
                    if (picContainer.getVisibility() == View.GONE) {
                        picContainer.setVisibility(View.VISIBLE);
                    }
                    if (uploadFiles.size() == maxPicCount) {
                        addPicButton.setVisibility(View.GONE);
                    }
                    picContainer.addView(view, itemLayoutParams);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every finish, including Up and the success dialog, reports RESULT_OK with the current
        // email and phone so the caller can reuse them.
        Intent intent = new Intent();
        intent.putExtra("kf5Email", emailEdit.getText().toString());
        intent.putExtra("kf5Phone", phoneEdit.getText().toString());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu selection falls through to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Removes one attachment: its thumbnail view and its File leave the UI and uploadFiles, the
     * counter and add button are restored, and the container is hidden once it is empty.
     */
    private class RemovePicListener implements View.OnClickListener {
        private File picFile = null;
        private View picView = null;

        public RemovePicListener(File file, View view) {
            this.picFile = file;
            this.picView = view;
        }

        @Override
        public void onClick(View v) {
            picContainer.removeView(picView);
            // List.remove(Object) drops the first equal File, so if the same path was picked
            // twice, each click removes one entry.
            uploadFiles.remove(picFile);
            imgNumber.setText(uploadFiles.size() + "/" + maxPicCount);
            if (uploadFiles.size() < maxPicCount) {
                if (addPicButton.getVisibility() == View.GONE) {
                    addPicButton.setVisibility(View.VISIBLE);
                }
            }
            if (uploadFiles.size() == 0) {
                picContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the message within maxContentLength trimmed characters and keeps the counter in step
     * with it.
     */
    private class ContentLimitWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int cotentLength = s.toString().trim().length();
            // The counter is clamped: pasting 230 characters shows 200/200 rather than 230/200.
            contentNumber.setText((cotentLength > maxContentLength ? maxContentLength : cotentLength) + "/" + maxContentLength);
            if (cotentLength > maxContentLength) {
                // setText re-enters this watcher, but the truncated text is 200 long, so the
                // second pass only updates the counter and stops; trimming also strips leading and
                // trailing spaces from the text that is kept.
                contentEdit.setText(s.toString().trim().substring(0, maxContentLength));
                // The cursor is moved to the end because replacing the text resets it.
                contentEdit.setSelection(contentEdit.getText().length());
                showToast("输入的字数已超过" + maxContentLength);
            }
        }
    }
}
