// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
