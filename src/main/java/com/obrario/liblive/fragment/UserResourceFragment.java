/*
 * Shows a panel listing the user's resources that slides in from the right edge. It is hidden
 * again on each resume, and showUserResource slides it in and asks the presenter to load the list.
 * The presenter hands the list back through onUserResourceLoaded, which fills the RecyclerView or
 * shows the empty text. Tapping a child view of a row reports that position as the selected
 * resource, and the bound click handler reports RESOURCE_HIDE and slides the panel out.
 */
package com.obrario.liblive.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrario.libcommon.fragments.BaseFragment;
import com.obrario.libcommon.utils.ListUtil;
import com.obrario.liblive.R;
import com.obrario.liblive.R2;
import com.obrario.liblive.adapter.UserResourceRecyclerViewAdapter;
import com.obrario.liblive.bean.UserResource;
import com.obrario.liblive.contract.UserResourceContract;

import java.util.List;

public class UserResourceFragment extends BaseFragment implements UserResourceContract.View {

    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView.
     */
    @BindView(R2.id.item_title)
    TextView itemTitle;

    @BindView(R2.id.item_list)
    RecyclerView itemList;

    @BindView(R2.id.item_container)
    RelativeLayout itemContainer;

    @BindView(R2.id.item_empty)
    TextView itemEmpty;

    private UserResourceContract.Presenter mPresenter;

    public static UserResourceFragment newInstance() {
        UserResourceFragment fragment = new UserResourceFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_resource;
    }

    /**
     * setPresenter must come first. INVISIBLE keeps the panel's layout size, so getMeasuredWidth
     * still gives a real distance for sliding.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        itemContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(UserResourceContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Hiding shifts the panel right by its own width; a 300-pixel panel moves to 300. Visibility
     * stays VISIBLE.
     */
    @Override
    public void showUserResource(boolean show) {
        if (show) {
            itemContainer.setVisibility(View.VISIBLE);
            itemContainer.animate().translationX(0).start();
            loadUserResource();
        } else {
            itemContainer.animate().translationX(itemContainer.getMeasuredWidth()).start();
        }
    }

    private void loadUserResource() {
        mPresenter.loadUserResource();
    }

    /**
     * A new adapter is built for each non-empty list. An empty result only shows the empty text
     * and leaves any earlier adapter in place.
     */
    @Override
    public void onUserResourceLoaded(List<UserResource> userResourceList) {
        if (!ListUtil.isEmpty(userResourceList)) {
            itemEmpty.setVisibility(View.GONE);
            UserResourceRecyclerViewAdapter resourceRecyclerViewAdapter = new UserResourceRecyclerViewAdapter(R.layout.list_item_user_resource, userResourceList);
            resourceRecyclerViewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position is stored before the status is sent, so the presenter knows
                    // which resource RESOURCE_SELECTED refers to.
                    mPresenter.setCurrentResource(position);
                    mPresenter.onStatusChanged(UserResourceContract.Status.RESOURCE_SELECTED);
                }
            });
            itemList.setAdapter(resourceRecyclerViewAdapter);
            itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
            itemList.getAdapter().notifyDataSetChanged();
        } else {
            itemEmpty.setVisibility(View.VISIBLE);
        }
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Tells the presenter first, then slides the panel out.
     */
    @OnClick
    public void onViewClicked() {
        mPresenter.onStatusChanged(UserResourceContract.Status.RESOURCE_HIDE);
        showUserResource(false);
    }
}
