// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade.page.AlibcDetailPage): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.android.trade.page;

/** The detail page of one item. */
public class AlibcDetailPage extends AlibcBasePage {
    public final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
