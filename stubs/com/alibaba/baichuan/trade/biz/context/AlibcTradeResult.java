// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.trade.biz.context.AlibcTradeResult): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.trade.biz.context;

/** Outcome of a completed trade (never produced by the stand-in). */
public class AlibcTradeResult {
}
