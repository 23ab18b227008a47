// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

/** Affiliate (taoke) parameters of a trade. */
public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }

    public AlibcTaokeParams setAdzoneid(String adzoneid) {
        this.adzoneid = adzoneid;
        return this;
    }
}
