// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): an item that picks its own row layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type of the row; BaseMultiItemQuickAdapter maps it to a layout. */
    int getItemType();
}
