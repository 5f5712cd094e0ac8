/*
 * Lets the user add courses to a class, either by ticking existing school courses or by typing a
 * new course name. loadCourses fetches the school's courses into allCourses. displayedCourses
 * points at either allCourses or searchResults, and the adapter reads whichever it points at. Taps
 * outside search toggle selectedCourses; taps during search go to pendingSelections, which the
 * toolbar action merges and back discards. Each row's ticked state lives in a Boolean tag on its
 * icon, and rows are cached per course id so that state survives list switches. Submitting sends
 * the new name or the selected ids with the intent's classId.
 */
package elearning.qsjs.classlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.utils.ViewHolder;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.AllCourseRequest;
import elearning.bean.request.CreateCourseRequest;
import elearning.bean.response.CourseModelResponse;
import elearning.qsjs.common.framwork.BasicActivity;
import elearning.utils.LoadingStateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateCourseActivity extends BasicActivity {
    private EditText searchInput;
    private TextView courseStateText;
    private ListView courseList;
    protected BaseAdapter courseAdapter;
    private RelativeLayout courseContainer;
    private SwipeRefreshLayout swipeLayout;
    protected LoadingStateHelper stateHelper;

    /**
     * This field is reassigned, not copied, so it aliases either allCourses or searchResults.
     * Clearing searchResults therefore also empties the displayed list while searching.
     */
    private List<CourseModelResponse> displayedCourses = new ArrayList<>();
    private List<CourseModelResponse> allCourses = new ArrayList<>();
    private List<CourseModelResponse> searchResults = new ArrayList<>();
    // 当前已被选中的课程
    private List<CourseModelResponse> selectedCourses = new ArrayList<>();
    // 搜索时将要添加的课程，只有点击确定以后才确定最终选中的课程
    private List<CourseModelResponse> pendingSelections = new ArrayList<>();

    /**
     * Holds one inflated row per course id, shared by the full list and the search list, so each
     * row's selection tag persists. Rows are never recycled through convertView, and courses with
     * the same id would share one row.
     */
    private HashMap<String, View> itemViewCache = new HashMap<>();

    private TextView createNewCourseButton;
    private RelativeLayout newCourseContainer;
    private EditText courseNameInput;//新建课程名称输入
    private LinearLayout selectNewCourseLayout;

    /**
     * Set by a search with non-empty text and cleared by exitSearch.
     */
    private boolean searchMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        initListeners();
    }

    @Override
    protected void initViews() {
        newCourseContainer = (RelativeLayout) findViewById(R.id.new_course_container);
        courseNameInput = (EditText) findViewById(R.id.select_course);
        selectNewCourseLayout = (LinearLayout) findViewById(R.id.select_new_course);
        searchInput = (EditText) findViewById(R.id.search_course);
        createNewCourseButton = (TextView) findViewById(R.id.create_new_course);
        courseStateText = (TextView) findViewById(R.id.course_state);
        courseContainer = (RelativeLayout) findViewById(R.id.container);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        courseList = (ListView) findViewById(R.id.course_list);
        swipeLayout.setOnRefreshListener(refreshListener);
        // Wraps courseContainer so the loading, empty and content states can be switched.
        stateHelper = new LoadingStateHelper(this, courseContainer);
    }

    private void initAdapter() {
        // The adapter reads displayedCourses on every call, so reassigning the list and then
        // calling notifyDataSetChanged is enough to switch what is shown.
        courseAdapter = new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getCourse(position);
            }

            @Override
            public int getCount() {
                return displayedCourses.size();
            }

            public CourseModelResponse getCourse(int i) {
                return displayedCourses.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0; click handling uses the position instead.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CourseModelResponse courseModelResponse = displayedCourses.get(position);
                // On a cache hit, only the icon is refreshed from the tag. A newly inflated row
                // starts with its tag set to false, and no icon is set here.
                View view = itemViewCache.get(courseModelResponse.getId());
                if (view == null) {
                    view = LayoutInflater.from(CreateCourseActivity.this).inflate(R.layout.select_course_view, null);
                    TextView title = ViewHolder.get(view, R.id.course_title);
                    ImageView state = ViewHolder.get(view, R.id.select_state);
                    title.setText(courseModelResponse.getCourseName());
                    state.setTag(false);
                    itemViewCache.put(courseModelResponse.getId(), view);
                } else {
                    ImageView state = (ImageView) view.findViewById(R.id.select_state);
                    state.setImageResource((Boolean) state.getTag() ? R.drawable.selected_course : R.drawable.unselected_course);
                }

                return view;
            }
        };
        courseList.setAdapter(courseAdapter);
        // Runs after setAdapter so the result handler can notify an attached adapter.
        loadCourses();

    }

    private void loadCourses() {
        ServiceManager.getService(ElearningApiService.class).getAllCourses(new AllCourseRequest(App.getUserResponse().getSchoolId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) {
                        handleResult((JsonResult) result);
                    }

                    public void handleResult(JsonResult<List<CourseModelResponse>> result) {
                        swipeLayout.setRefreshing(false);
                        // The server list replaces allCourses. If it is empty, search is made
                        // unclickable and the empty state is shown; otherwise displayedCourses
                        // aliases the new list.
                        allCourses = result.getData();
                        if (ListUtil.isEmpty(allCourses)) {
                            searchInput.setClickable(false);
                            showEmptyState();
                        } else {
                            searchInput.setClickable(true);
                            displayedCourses = allCourses;
                            courseAdapter.notifyDataSetChanged();
                            stateHelper.showContent();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    // On failure the spinner stops, search is disabled and the empty state is
                    // shown, while allCourses keeps its previous contents.
                    public void handleError(Throwable throwable) {
                        swipeLayout.setRefreshing(false);
                        searchInput.setClickable(false);
                        showEmptyState();
                    }
                });
    }

    protected void initListeners() {
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tag is flipped and the icon updated first, then the course is toggled in the
                // list for the current mode. For example, tapping an unticked course outside
                // search sets its tag to true and adds it to selectedCourses, and a second tap
                // removes it again.
                ImageView state = (ImageView) view.findViewById(R.id.select_state);
                state.setTag(!((boolean) state.getTag()));
                state.setImageResource((boolean) state.getTag() ? R.drawable.selected_course : R.drawable.unselected_course);
                if (searchMode)
                    toggleCourse(pendingSelections, displayedCourses.get(position));
                else {
                    toggleCourse(selectedCourses, displayedCourses.get(position));
                }

            }
        });

        createNewCourseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showNewCourseInput();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The watcher acts only when courses are loaded. Empty text leaves search mode;
                // any other text re-runs the filter on each change.
                if (!ListUtil.isEmpty(allCourses))
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        exitSearch();
                    } else
                        searchCourses(searchInput.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Uses contains and remove, so matching depends on CourseModelResponse equality. A present
     * course is removed and an absent one is added, so two calls restore the list.
     */
    private void toggleCourse(List<CourseModelResponse> courses, CourseModelResponse course) {
        if (courses.contains(course)) {
            courses.remove(course);
        } else {
            courses.add(course);
        }
    }

    /**
     * Swaps the course list for the name input and changes the navigation icon to cancel.
     * hideNewCourseInput reverses both changes.
     */
    private void showNewCourseInput() {
        setNavigationIcon(R.drawable.toolbar_cancel);
        newCourseContainer.setVisibility(View.VISIBLE);
        selectNewCourseLayout.setVisibility(View.GONE);
    }

    private void hideNewCourseInput() {
        setNavigationIcon(R.drawable.toolbar_back);
        newCourseContainer.setVisibility(View.GONE);
        selectNewCourseLayout.setVisibility(View.VISIBLE);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a network connection, the refresh only stops the spinner and makes no
            // request.
            if (isNetworkError()) {
                swipeLayout.setRefreshing(false);
                if (stateHelper.isLoading()) {
                }
            } else {
                loadCourses();
            }
        }
    };

    /**
     * The input's visibility is the only record of new-course mode. submitCreateCourse uses it to
     * choose between sending a name or ids.
     */
    private boolean isNewCourseInputVisible() {
        return newCourseContainer.getVisibility() == View.VISIBLE;
    }

    protected void searchCourses(String searchText) {
        searchResults.clear();
        // Each new search flips back the tags of courses picked in the previous search, because
        // those picks were never confirmed. For example, ticking A while the text is "ma" and then
        // typing "mat" resets A's tag to false and clears pendingSelections; the icon updates when
        // the row is redrawn.
        for (CourseModelResponse i : pendingSelections) {
            ImageView state = (ImageView) itemViewCache.get(i.getId()).findViewById(R.id.select_state);
            state.setTag(!((boolean) state.getTag()));
        }
        pendingSelections.clear();
        searchMode = true;
        setNavigationIcon(R.drawable.toolbar_cancel);
        for (CourseModelResponse course : allCourses) {
            String courseName = course.getCourseName();
            // Matching is a case-sensitive substring test, and courses with an empty name never
            // match.
            if (!TextUtils.isEmpty(courseName) && courseName.contains(searchText))
                searchResults.add(course);
        }
        displayedCourses = searchResults;
        courseAdapter.notifyDataSetChanged();
        courseStateText.setText("搜索结果");
        if (ListUtil.isEmpty(displayedCourses))
            showEmptyState();
        else
            stateHelper.showContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_course;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_item);
        menuItem.setTitle("确定");
        return true;
    }

    @Override
    protected String getTitleText() {
        return "新增课程";
    }

    @Override
    protected void onActionItemClick() {
        // In search mode the action confirms the pending picks and clears the search instead of
        // submitting. Outside search it checks the current mode's input before submitting.
        if (searchMode) {
            confirmPendingSelections();
        } else {
            if (isNewCourseInputVisible()) {
                if (TextUtils.isEmpty(courseNameInput.getText().toString())) {
                    showToast("请输入课程名称");
                    return;
                }
            } else {
                if (ListUtil.isEmpty(selectedCourses)) {
                    showToast("还未选择课程，请选择课程");
                    return;
                }
            }

            submitCreateCourse();
        }
    }

    private void submitCreateCourse() {
        // The request sets either the new course name or the list of ids, never both.
        CreateCourseRequest request = new CreateCourseRequest(getIntent().getStringExtra("classId"));
        if (isNewCourseInputVisible()) {
            request.setName(courseNameInput.getText().toString());
        } else {
            request.setCourseIds(getSelectedCourseIds());
        }

        ServiceManager.getService(ElearningApiService.class).createCourse(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) {
                        handleResult((JsonResult) result);
                    }

                    public void handleResult(JsonResult result) {
                        // Success returns RESULT_OK with an intent that carries no extras.
                        if (result.isOk()) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.create_course_failed) : result.getMessage());
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        showToast(getString(isNetworkError() ? R.string.network_error_tips : R.string.create_course_failed));
                    }
                });
    }

    /**
     * The ids are listed in the order the courses were selected.
     */
    private List<String> getSelectedCourseIds() {
        List<String> courseIds = new ArrayList<>();
        for (CourseModelResponse course : selectedCourses) {
            courseIds.add(course.getId());
        }
        return courseIds;
    }

    @Override
    protected void onNavigationBack() {
        // Back is handled in priority order: leave search and discard the pending picks, then
        // close the new-course input, and otherwise finish.
        if (searchMode) {
            cancelPendingSelections();
        } else if (isNewCourseInputVisible()) {
            hideNewCourseInput();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same order. It consumes the key in the first two cases
        // and otherwise passes it to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchMode) {
                cancelPendingSelections();
                return true;
            } else if (isNewCourseInputVisible()) {
                hideNewCourseInput();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the full list, its label and the back icon. selectedCourses is left untouched.
     * Clearing the search text reaches this through the TextWatcher.
     */
    private void exitSearch() {
        displayedCourses = allCourses;
        courseAdapter.notifyDataSetChanged();
        stateHelper.showContent();
        courseStateText.setText("可选课程");
        searchMode = false;
        setNavigationIcon(R.drawable.toolbar_back);
    }

    private void confirmPendingSelections() {
        if (!ListUtil.isEmpty(pendingSelections)) {
            // Merging toggles rather than adds. A course already in selectedCourses that was
            // tapped again during search is removed, which matches its tag having been flipped
            // back to false.
            for (CourseModelResponse i : pendingSelections) toggleCourse(selectedCourses, i);
        }
        pendingSelections.clear();
        // Clearing the text fires the TextWatcher, which calls exitSearch when courses are loaded.
        searchInput.setText(null);
    }

    private void cancelPendingSelections() {
        if (!ListUtil.isEmpty(pendingSelections)) {
            for (CourseModelResponse i : pendingSelections) {
                View view = itemViewCache.get(i.getId());
                ImageView state = (ImageView) view.findViewById(R.id.select_state);
                // Flips each pending course's tag back so its row shows unticked again before the
                // picks are dropped.
                state.setTag(!((boolean) state.getTag()));
            }
        }
        pendingSelections.clear();
        searchInput.setText(null);
    }

    private void showEmptyState() {
        stateHelper.showEmpty();
    }
}
