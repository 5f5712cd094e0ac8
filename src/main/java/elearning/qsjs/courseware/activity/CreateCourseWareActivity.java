/*
 * Screen for creating a new courseware or editing an existing one from a name and a summary,
 * handing the save to a presenter. The launching intent picks the mode and, for edits, the item;
 * onCreate reads these, prefills the fields, sets the title, then watches both text fields. Each
 * text change caps the field length and recomputes whether the submit view is enabled. A click on
 * that view calls create or update on the presenter, whose result comes back through onSaveSuccess
 * or onSaveError.
 */
package elearning.qsjs.courseware.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.jakewharton.rxbinding2.widget.RxTextView;

import edu.www.qsjs.R;

import elearning.bean.response.CourseWareItem;
import elearning.qsjs.common.framwork.MVPBaseActivity;
import elearning.qsjs.courseware.contract.CreateCoursewareContract;
import elearning.qsjs.courseware.presenter.CreateCourseWarePresenter;

public class CreateCourseWareActivity extends
    MVPBaseActivity<CreateCoursewareContract.CreateCoursewareView, CreateCourseWarePresenter> implements
    CreateCoursewareContract.CreateCoursewareView {

    @BindView(R.id.courseware_name)
    EditText mCourseWareName;

    @BindView(R.id.courseware_content)
    EditText mCourseWareSummary;

    @BindView(R.id.create_or_edit_tv)
    TextView mCreateEditTv;

    @BindView(R.id.cur_txt_size_tv)
    TextView mContentTxtSizeTv;

    /**
     * 1 means create and 2 means edit; it selects the title text and which presenter call a submit
     * makes.
     */
    private int operationType;

    /**
     * Set only in edit mode, from the intent; it supplies the prefilled text and the baseline an
     * unchanged form is compared with.
     */
    private CourseWareItem editingItem = null;

    /**
     * The item is added to the intent only when non-null, so a create launch passes just the mode.
     */
    public static void start(Context context, int operationType, CourseWareItem courseWareItem) {
        Intent intent = new Intent(context, CreateCourseWareActivity.class);
        intent.putExtra("operationType", operationType);
        if (courseWareItem != null) {
            intent.putExtra("coursewareItem", courseWareItem);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must come first because the next two steps read the mode and item it
        // sets. The watchers are bound last so their first emission, which RxTextView sends with
        // the current text on subscribe, sees the prefilled values and sets the submit view's
        // state from them.
        readIntentExtras();
        fillEditingData();
        showTitle();
        bindTextWatchers();
    }

    private void bindTextWatchers() {
        Observable.merge(RxTextView.textChanges(mCourseWareName).doOnNext(new Consumer() {
            @Override
            public void accept(Object o) {
                limitNameLength((CharSequence) o);
            }

            // A 31-character entry is cut to its first 30 characters with a toast; the setText
            // re-emits the 30-character text, which passes the check, and the cursor moves to the
            // end.
            public void limitNameLength(final CharSequence s) {
                if (s.length() > 30) {
                    showToastRes(R.string.name_length_over);
                    mCourseWareName.setText(s.subSequence(0, 30));
                    mCourseWareName.setSelection(mCourseWareName.getText().length());
                }
            }
        }), RxTextView.textChanges(mCourseWareSummary).doOnNext(new Consumer() {
            @Override
            public void accept(Object o) {
                limitSummaryLength((CharSequence) o);
            }

            public void limitSummaryLength(CharSequence s) {
                // Same cap at 200 characters for the summary; the counter updates only for text
                // within the cap, so after a cut it shows 200 from the re-emitted text.
                if (s.length() > 200) {
                    showToastRes(R.string.summary_length_over);
                    mCourseWareSummary
                        .setText(s.subSequence(0, 200));
                    mCourseWareSummary.setSelection(mCourseWareSummary.getText().length());
                } else {
                    mContentTxtSizeTv.setText(String.valueOf(s.length()));
                }
            }
        })).subscribe(new Consumer() {
            @Override
            public void accept(Object s) {
                // Both merged streams carry field text, so a change in either field reruns this
                // check, which reads both fields directly rather than the emitted value.
                if (s instanceof CharSequence) {
                    // A field holding only spaces counts as empty, since isFieldFilled trims
                    // first.
                    if (!isFieldFilled(mCourseWareName) || !isFieldFilled(mCourseWareSummary)) {
                        mCreateEditTv.setEnabled(false);
                        mCreateEditTv.setBackground(getResources()
                            .getDrawable(R.drawable.tv_unclick_bg));
                        mCreateEditTv.setTextColor(getResources()
                            .getColor(R.color.unclickable_text_color));
                    } else {
                        // 编辑时内容未改动则不可提交
                        if (editingItem != null && TextUtils.equals(editingItem.getName(),
                            mCourseWareName.getText().toString()) && TextUtils.equals(editingItem
                            .getSummary(),
                            mCourseWareSummary.getText().toString())) {
                            mCreateEditTv.setEnabled(false);
                            mCreateEditTv.setBackground(getResources()
                                .getDrawable(R.drawable.tv_unclick_bg));
                            mCreateEditTv.setTextColor(getResources()
                                .getColor(R.color.unclickable_text_color));
                        } else {
                            mCreateEditTv.setEnabled(true);
                            mCreateEditTv.setBackground(getResources()
                                .getDrawable(R.drawable.tv_click_bg));
                            mCreateEditTv.setTextColor(getResources()
                                .getColor(R.color.color_FFFFFFFF));
                        }
                    }
                }
            }
        });
    }

    public boolean isFieldFilled(EditText textControl) {
        return !TextUtils.isEmpty(textControl.getText().toString().trim());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_courseware;
    }

    /**
     * Any mode other than 1 takes the update path with the item read at start.
     */
    @OnClick
    public void onclick(View view) {
        if (operationType == 1) {
            presenter.createCourseware(mCourseWareName.getText().toString(),
                mCourseWareSummary.getText().toString());
        } else {
            presenter.updateCourseware(mCourseWareName.getText().toString(),
                mCourseWareSummary.getText().toString(), editingItem);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new CreateCourseWarePresenter();
    }

    /**
     * Prefills only when the item has both a non-empty name and a non-empty summary; otherwise
     * both fields start blank.
     */
    private void fillEditingData() {
        if (editingItem != null && !TextUtils.isEmpty(editingItem.getName()) && !TextUtils
            .isEmpty(editingItem.getSummary())) {
            mCourseWareName.setText(editingItem.getName());
            mCourseWareName.setSelection(editingItem.getName().length());
            mCourseWareSummary.setText(editingItem.getSummary());
            mCourseWareSummary.setSelection(editingItem.getSummary().length());
        }
    }

    private void showTitle() {
        toolbarTitle.setText(operationType == 1 ? R.string.create_courseware
            : R.string.edit_courseware);
    }

    private void readIntentExtras() {
        operationType = getIntent().getIntExtra("operationType", 1);
        if (operationType == 2) {
            editingItem = (CourseWareItem) getIntent().getSerializableExtra("coursewareItem");
        }
    }

    @Override
    public void setPresenter(CreateCoursewareContract.CreateCoursewarePresenter presenter) {
        this.bindPresenter(presenter);
    }

    public void bindPresenter(CreateCoursewareContract.CreateCoursewarePresenter presenter) {

    }

    @Override
    public void onSaveSuccess(CourseWareItem item) {
        // The saved item opens its detail screen and this screen closes, so going back does not
        // return to the form.
        CoursewareDetailActivity.start(this, item, true);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onSaveError(String message) {
        // Falls back to a generic error text when the presenter gives no message.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.api_error_tips) : message);
    }
}
