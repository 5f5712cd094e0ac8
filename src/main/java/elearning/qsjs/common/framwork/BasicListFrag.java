/*
 * Base fragment for a paged network list shown in a swipe-menu RecyclerView, with pull-to-refresh
 * and load-more on scroll. Subclasses supply loadData, which reads the zero-based page field and
 * hands results back through onDataLoaded; onDataLoaded replaces the list for page 0 and appends
 * otherwise. The page, hasMore and loadingMore fields are shared by the scroll listener,
 * loadNextPage and appendPage. This keeps one load-more request in flight and rolls page back when
 * a request fails or comes back empty. The first load runs once the view is created and the
 * fragment is visible, under a progress dialog.
 */
package elearning.qsjs.common.framwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrario.libcommon.utils.ListUtil;

import edu.www.qsjs.R;

import elearning.App;
import elearning.utils.LoadingStateHelper;
import elearning.utils.dialog.DialogUtils;
import elearning.utils.dialog.ProgressDialog;
import elearning.utils.view.recyclerview.MenuSwipeAdapter;
import elearning.utils.view.recyclerview.MenuSwipeRecyclerView;
import elearning.utils.view.recyclerview.callback.OnStateChangeListener;
import elearning.utils.view.recyclerview.callback.SwipeListener;
import elearning.utils.view.recyclerview.callback.Swipeable;
import elearning.utils.view.recyclerview.callback.WidthProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 网络列表视图基础类.
 */
public abstract class BasicListFrag<T>  extends AopFragment{
    /**
     * The three bound fields are filled when initViews binds the root view, and they are set to
     * null again in onDestroyView.
     */
    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.recycler_view)
    public MenuSwipeRecyclerView mRecyclerView;

    Unbinder unbinder;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mRefreshLayout;

    protected LoadingStateHelper statusLayout;
    protected MenuSwipeAdapter adapter;

    /**
     * Backing list the adapter reads for both its count and its rows.
     */
    protected List<T> items = new ArrayList<>();

    /**
     * Zero-based index of the last requested page; reload resets it to 0 and loadNextPage raises
     * it before calling loadData.
     */
    protected int page = 0;

    /**
     * Set from isFullPage on each delivered page; loadNextPage does nothing while it is false.
     */
    protected boolean hasMore = false;

    protected boolean viewCreated = false;

    protected ProgressDialog loadingDialog;

    // 菜单等创建方法
    private WidthProvider menuCreator = new WidthProvider() {
        @Override
        public int getWidth() {
            return getMenuWidth();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down. This
            // callback fires for every scroll step at the bottom, so loadNextPage's loadingMore
            // guard is what stops duplicate requests.
            if (!recyclerView.canScrollVertically(1) && hasMorePages()) {
                // 滚动到底部 加载更多
                showMessage("加载更多数据");
                loadNextPage();
            }
        }
    };

    protected int currentIndex = -1;

    // 菜单点击
    private SwipeListener menuItemClickListener = new SwipeListener() {
        @Override
        public void onSwiped(Swipeable swipeable, int position, int direct) {
            // Closes the swiped row before reporting the click, so the menu does not stay open.
            swipeable.reset();
            onMenuItemClick(position);
        }
    };

    // 条目点击
    private OnStateChangeListener itemClickListener = new OnStateChangeListener() {
        @Override
        public void onStateChanged(int adapterPosition) {
            onItemClick(adapterPosition);
        }
    };

    /**
     * Stays 0 unless a subclass sets it, and hasMorePages is false while it is 0.
     */
    protected int totalCount = 0;

    protected int pageSize = 10;


    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onPullRefresh();
        }
    };


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // initViews binds the views, so it must run before setupAdapter sets the adapter on
        // mRecyclerView.
        initViews();
        setupAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(App.getUserResponse().isLogout()){
            App.refreshUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The data only loads when the view exists, the tab is visible, nothing is loaded yet and
        // the user is logged in. This keeps tab switches from refetching a filled list. The
        // viewCreated check is needed because this hint can arrive before the view is created.
        if(viewCreated && getUserVisibleHint()
                && ListUtil.isEmpty(items) && App.getUserResponse().isLogined()){
            loadDataIfVisible();
        }
    }

    protected void loadDataIfVisible() {
        if(getUserVisibleHint()){
            showLoadingDialog();
            reload();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_frag;
    }

    protected abstract void loadData();

    protected abstract void onItemClick(int position);


    /**
     * 创建adapter并加载数据.
     */
    private void setupAdapter() {
        adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        loadDataIfVisible();
    }

    /**
     * 获取菜单宽度.
     *
     * @return 默认为0,不显示菜单
     */
    protected int getMenuWidth() {
        return 0;
    }

    /**
     * 初始化控件.
     */
    protected void initViews() {
        // Fills the @BindView fields, so every line below depends on it running first.
        unbinder = ButterKnife.bind(this,rootView);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRefreshLayout.setOnRefreshListener(refreshListener);
        statusLayout = new LoadingStateHelper(getActivity(), mContainer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setMenuCreator(menuCreator);
        mRecyclerView.setMenuItemClickListener(menuItemClickListener);
    }

    /**
     * 创建adapter.
     *
     * @return adapter
     */
    protected MenuSwipeAdapter createAdapter() {
        return new BasicListAdapter();
    }

    /**
     * 是否还有更多页.
     */
    private boolean hasMorePages() {
        // Example with pageSize 10 and totalCount 25: on page 1, (1+1)*10 = 20 < 25 gives true,
        // and on page 2, 30 < 25 gives false.
        return !ListUtil.isEmpty(items) &&
                totalCount != 0 && (page + 1) * pageSize < totalCount;
    }

    /**
     * 菜单条目点击.
     *
     * @param position 条目位置
     */
    protected void onMenuItemClick(int position) {
    }

    protected void onPullRefresh() {
        // On a network failure this only stops the spinner and may show a toast. It does not
        // reload, so the current items stay on screen.
        if (isNetworkError()) {
            loadFromNetwork();
        } else {
            reload();
        }
    }

    protected void stopRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    protected void loadFromNetwork() {
        stopRefreshing();
        if (!statusLayout.isNetworkAvailable()) {
            showMessage("网络错误，请检查网络");
        }
    }

    /**
     * 第一页显示首页数据, 其余追加.
     */
    protected void onDataLoaded(List<T> datas) {
        if (page == 0) {
            showFirstPage(datas);
        } else {
            appendPage(datas);
        }
    }

    /**
     * 重新加载数据.
     */
    public void reload() {
        page = 0;
        loadData();
    }

    /**
     * 加载下一页.
     */
    protected void loadNextPage() {
        // page is incremented before loadData so the subclass requests the next page. If the
        // network is down, page and loadingMore are restored at once, so the next scroll retries
        // the same page.
        if (hasMore && !loadingMore) {
            loadingMore = true;
            page++;
            if (isNetworkError()) {
                page--;
                loadingMore = false;
                loadFromNetwork();
            } else {
                loadData();
            }
        }
    }

    protected void showLoadingDialog() {
        // Creates a new dialog only when none is showing, so repeated calls do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.showProgress(getActivity(), "请稍候");
        }
    }
    protected void dismissLoadingDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            // Skips dismissing when the fragment has no context or its activity is finishing or
            // destroyed.
            if (getContext()!=null&&!getActivity().isDestroyed()&&!getActivity().isFinishing()){
                loadingDialog.dismiss();
            }
        }
    }

    protected void handleMessage(Message defaultMessage) {
        // Unchecked cast: the message's obj must hold the first-page List<T>.
        showFirstPage((List<T>) defaultMessage.obj);
    }

    protected void showFirstPage(List<T> datas) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        stopRefreshing();
        // An empty result takes the empty-data path, and the existing items, status layout and
        // hasMore are then decided by handleEmpty.
        if (handleEmpty(datas, true)) {
            return;
        }


        hasMore = isFullPage(datas.size());

        items.clear();
        items.addAll(datas);
        adapter.notifyDataSetChanged();
        hideStatus();
    }

    protected void showNoData() {
        statusLayout.showEmpty();
    }

    protected void showLoadError() {
        statusLayout.showError();
    }


    protected void hideStatus() {
        statusLayout.hide();
    }

    /**
     * Returns true when the caller should stop because datas is empty. On refresh it clears the
     * list and shows either the error or the empty status. On load-more with rows already present,
     * it only shows "no more" and keeps the list. On load-more with no rows, it shows the error or
     * empty status like a refresh.
     */
    protected boolean handleEmpty(List<T> datas, boolean isRefresh) {
        if (!ListUtil.isEmpty(datas)) {
            return false;
        }

        // 第一页, 没有数据
        // 非第一页, 全部加载完
        if (ListUtil.isEmpty(datas)) {
            if (isRefresh) {
                // 下拉刷新
                items.clear();
                adapter.notifyDataSetChanged();
            } else {
                // 上拉加载更多
                if (!ListUtil.isEmpty(items)) {
                    showMessage("没有更多数据");
                    return true;
                }
            }

            if (isNetworkError()) {
                showLoadError();
            } else {
                showNoData();
            }
        }

        return true;
    }

    /**
     * 追加页.
     *
     * @param datas 新一页的数据
     */
    protected void appendPage(List<T> datas) {
        // Cleared first so that any reply, empty or not, unblocks the next loadNextPage.
        loadingMore = false;

        if (handleEmpty(datas, false)) {
            // Steps back over the empty page, so a later scroll asks for the same page again.
            if (page > 0) {
                page--;
            }
            return;
        }

        hasMore = isFullPage(datas.size());
        // An empty list needs no duplicate check, so the data is added directly.
        if (ListUtil.isEmpty(items)) {
            items.addAll(datas);
            adapter.notifyDataSetChanged();
            hideStatus();
            return;
        }

        // Removes from the incoming list any entry that isSameItem matches to an existing row.
        // Because of this, the passed list must support removal once isSameItem is overridden.
        Iterator<T> iterator = datas.iterator();
        while (iterator.hasNext()) {
            T data = iterator.next();
            for (T item : items) {
                if (isSameItem(data, item)) {
                    iterator.remove();
                    break;
                }
            }
        }

        items.addAll(datas);
        adapter.notifyDataSetChanged();
        hideStatus();
    }

    protected boolean isFullPage(int itemSize) {
        // A page counts as full only when exactly 10 items arrive. For example, 7 items sets
        // hasMore to false and stops further paging.
        return 10 == itemSize;
    }

    protected boolean isSameItem(T data, T item) {
        // The default treats no two items as equal, so appendPage keeps every incoming entry.
        return false;
    }

    private boolean loadingMore = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null.
        unbinder.unbind();
    }

    protected void showEmptyWithLink(final Class<?> clazz,String str,final String clazzId){
        // Fills the no_date_message string resource with str and an HTML-colored "click me" text.
        // The whole status view then opens clazz with the "classId" extra.
        statusLayout.showEmptyMessage(String.format(getActivity().getResources().getString(R.string.no_date_message),str,"<font color=\"#37E095\">点我</font>"));
        statusLayout.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), clazz);
                intent.putExtra("classId", clazzId);
                getActivity().startActivity(intent);
            }
        });
    }

    protected class BasicListAdapter extends MenuSwipeAdapter {

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
            return createHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((ItemViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows when the list is empty.
            return ListUtil.isEmpty(items) ? 0 : items.size();
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutId(), parent, false);
        }

        public ItemViewHolder createHolder(View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        public void bindHolder(ItemViewHolder holder, int position) {
            // position indexes items directly, so the adapter must not be asked for rows beyond
            // items.size().
            holder.bind(items.get(position));
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            View itemView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                itemView.setOnClickListener(this);
            }

            public void bind(T item) {
                // Rendering is delegated to the subclass's bindItem with the row view and its
                // item.
                BasicListFrag.this.bindItem(itemView, item);
            }

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // 条目点击
                    itemClickListener.onStateChanged(getAdapterPosition());
                }
            }
        }
    }

    protected abstract void bindItem(View itemView, T item);

    protected abstract int getItemLayoutId();
}
