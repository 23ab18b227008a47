package com.jalvanex.ithome.views.news_info.listener;

/**
 * 用于控制滚动条是否显示的接口回调
 */
public interface OnScrollBarShowListener {
    /**
     * 滚动条显示时调用
     */
    void onShow();
}
