/*
 * Generic list screen: a pull-to-refresh RecyclerView inside a container whose loading, empty and
 * error states are managed by LoadingStateHelper. Subclasses supply the adapter and implement
 * loadData, which runs once at creation and again on each pull when the network is up. They then
 * report back through showList, showError or onLoadFailed, each of which dismisses the loading
 * dialog and ends the refresh animation before updating the view.
 */
package elearning.qsjs.common.framwork;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.libcommon.view.refresh.RefreshListenerAdapter;
import com.obrario.libcommon.view.refresh.TwinklingRefreshLayout;

import edu.www.qsjs.R;

import elearning.utils.LoadingStateHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicListActivity<T> extends BasicActivity {
  @BindView(R.id.fresh_layout)
  TwinklingRefreshLayout refreshLayout;

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.container)
  RelativeLayout mContainer;

  protected BaseQuickAdapter adapter;

  private LoadingStateHelper stateLayout;

  protected List<T> dataList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which point the layout is set and the BindView fields are
    // filled.
    initList();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_basic_listview;
  }

  private void initList() {
    stateLayout = new LoadingStateHelper(this, mContainer);
    adapter = createAdapter();
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    refreshLayout.setEnableLoadmore(false);
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onRefresh(TwinklingRefreshLayout layout) {
        if (isNetworkError()) {
          showToastRes(R.string.network_error_tips);
          layout.finishRefreshing();
        } else {
          loadData();
        }
      }
    });

    loadData();
  }

  protected abstract BaseQuickAdapter createAdapter();

  /**
   * 加载列表数据，由子类实现
   */
  protected void loadData() {
  }

  protected void showLoading() {
    if (loadingDialog == null || !loadingDialog.isShowing()) {
      loadingDialog = showLoading("请稍候");
    }
  }

  protected void showList(List<T> list) {
    hideLoading();
    // The list is cleared and refilled in place rather than replaced, so an adapter built over
    // dataList sees the new rows; list must not be null.
    dataList.clear();
    dataList.addAll(list);
    adapter.notifyDataSetChanged();
    stateLayout.showContent();
  }

  protected void showError(String errorMessage) {
    hideLoading();
    stateLayout.showTip(errorMessage);
  }

  protected void onLoadFailed(String errorMessage) {
    hideLoading();
    // With nothing shown yet, the failure fills the page as a network or load-failed state. With
    // rows present, they stay visible and only a toast appears, falling back to the generic API
    // error text when the message is empty.
    if (ListUtil.isEmpty(dataList)) {
      if (isNetworkError()) {
        stateLayout.showNetworkError();
      } else {
        stateLayout.showLoadFailed(errorMessage);
      }
    } else {
      if (isNetworkError()) {
        showToastRes(R.string.network_error_tips);
      } else {
        showToast(TextUtils.isEmpty(errorMessage) ? getString(R.string.api_error_tips) :
            errorMessage);
      }
    }
  }

  private void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    refreshLayout.finishRefreshing();
  }
}
