/*
 * Lets the logged-in user pick a school. loadData fetches the user's school list on an IO thread
 * and drops entries that are not valid schools. If exactly one school is left it is selected at
 * once; if more are left they are shown as a list for a tap. BasicListActivity supplies dataList,
 * the adapter, the loading and error views and the onSchoolSelected hook, which this class drives.
 * An empty result, a rejected response and a network error all end in the base class's error or
 * failure display.
 */
package elearning.qsjs.login;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.response.SchoolResponse;
import elearning.qsjs.common.framwork.BasicListActivity;
import elearning.utils.AppInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class SchoolActivity extends BasicListActivity<SchoolResponse> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs with the current user before any list is loaded; App.getUserResponse() must already
        // hold a user here, since loadData also reads its id.
        AppInitializer.init(App.getUserResponse());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The click position indexes dataList, the same list the adapter is built over in
                // createAdapter, so positions match rows.
                onSchoolSelected(dataList.get(i));
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "机构选择";
    }

    @Override
    protected void loadData() {
        showLoading();
        // The request runs on the IO scheduler, and the result is delivered on the main thread so
        // the handlers can update views.
        ServiceManager.getService(ElearningApiService.class)
                .getSchoolList(App.getUserResponse().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JsonResult<List<SchoolResponse>>>() {
                    @Override
                    public void accept(JsonResult<List<SchoolResponse>> result) {
                        handleResult(result);
                    }

                    void handleResult(JsonResult<List<SchoolResponse>> result) {

                        if (result.isOk()) {

                            List<SchoolResponse> list = result.getData();
                            if (!ListUtil.isEmpty(list)) {
                                // Filtering goes through the iterator so invalid entries can be
                                // removed in place without a ConcurrentModificationException; this
                                // changes the list returned by result.getData().
                                for (Iterator<SchoolResponse> ite = list.iterator(); ite.hasNext(); ) {
                                    SchoolResponse schoolResponse = ite.next();
                                    if (!schoolResponse.isValidSchool()) {//不是有效机构就删掉
                                        ite.remove();
                                    }
                                }
                            }
                            // This second check catches two cases: a list the server sent empty
                            // (or null), and a list in which every entry was invalid.
                            if (ListUtil.isEmpty(list)) {
                                showError(getString(R.string.no_school));
                                return;
                            }
                            // For example, three schools of which two are invalid leave one entry,
                            // which is selected directly and never shown as a list.
                            if (list.size() == 1) {
                                onSchoolSelected(list.get(0));
                            } else {
                                showList(list);
                            }

                        } else {
                            onLoadFailed(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        // Network and parsing errors pass no message, so the failure view receives
                        // null.
                        onLoadFailed(null);
                    }
                });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Each row shows only the school name, bound from the matching dataList entry.
        return new BaseQuickAdapter<SchoolResponse, BaseViewHolder>(R.layout.school_item_view, dataList) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, SchoolResponse schoolResponse) {
                bindItem(baseViewHolder,schoolResponse);
            }
            protected void bindItem(BaseViewHolder holder, SchoolResponse item) {
                holder.setText(R.id.school_title, item.getSchoolName());
            }
        };
    }
}
