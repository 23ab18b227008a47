// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade.model.OpenType): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native, H5
}
