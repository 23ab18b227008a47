// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade.AlibcTradeSDK): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    private AlibcTradeSDK() {
    }

    /** Releases SDK resources (the SDK's own spelling); nothing is held here. */
    public static void destory() {
    }
}
