package com.jalvanex.ithome.test;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Base of the multi-type list adapters: each item picks its layout by its item type, registered
 * with addItemType.
 */
public abstract class TestAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public TestAdapter(List<T> data) {
        super(data);
    }
}
