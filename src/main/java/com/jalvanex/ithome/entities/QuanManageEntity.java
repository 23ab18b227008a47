/*
 * Carries a view type fixed at construction, with no setter to change it, plus two optional
 * payloads, an IthomeQuanItem and a QMMyComment, each null until its setter runs.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuanManageEntity implements MultiItemEntity{
    public static final int TYPE_MY_POST = 0;
    public static final int TYPE_REPLY = 1;

    private int mType;
    private IthomeQuanItem mIthomeQuanItem;
    private QMMyComment mQMMyComment;

    public QuanManageEntity(int type) {
        this.mType = type;
    }

    @Override
    public int getItemType() {
        return mType;
    }

    public IthomeQuanItem getIthomeQuanItem() {
        return mIthomeQuanItem;
    }

    public void setIthomeQuanItem(IthomeQuanItem ithomeQuanItem) {
        mIthomeQuanItem = ithomeQuanItem;
    }

    public QMMyComment getQMMyComment() {
        return mQMMyComment;
    }

    public void setQMMyComment(QMMyComment QMMyComment) {
        mQMMyComment = QMMyComment;
    }
}
