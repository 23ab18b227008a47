// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade.page.AlibcBasePage): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.android.trade.page;

/** A trade page to open. */
public class AlibcBasePage {
    public AlibcBasePage() {
    }
}
