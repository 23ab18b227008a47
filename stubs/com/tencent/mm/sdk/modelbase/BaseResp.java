// Stand-in for the old WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (not served; the served opensdk has
// com.tencent.mm.opensdk.modelbase.BaseResp): a WeChat response with its type and error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
