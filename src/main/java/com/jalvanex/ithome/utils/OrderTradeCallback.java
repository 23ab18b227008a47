package com.jalvanex.ithome.utils;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;

/**
 * 打开淘宝商品页后的交易结果回调（加购、支付成功或失败）。
 */
public interface OrderTradeCallback extends AlibcTradeCallback {
}
