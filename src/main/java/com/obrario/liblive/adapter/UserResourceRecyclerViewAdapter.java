/*
 * Binds each UserResource row, showing its name and registering R.id.item_content as a child-click
 * target, so the adapter's item-child click listener receives taps on it.
 */
package com.obrario.liblive.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrario.liblive.R;
import com.obrario.liblive.bean.UserResource;

import java.util.List;

/**
 * 用户资源列表：每行显示资源名称，点击整行作为子控件点击回调
 */
public class UserResourceRecyclerViewAdapter extends BaseQuickAdapter<UserResource, BaseViewHolder> {

    public UserResourceRecyclerViewAdapter(int layoutResId, List<UserResource> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserResource item) {
        helper.setText(R.id.item_name, item.getName())
                .addOnClickListener(R.id.item_content);
    }
}
