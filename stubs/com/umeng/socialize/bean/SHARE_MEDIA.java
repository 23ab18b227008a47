// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): com.umeng.umsdk:share-core is not served.
package com.umeng.socialize.bean;

/** Share/auth target platforms. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, DINGTALK, EMAIL, SMS, POCKET;

    public String getName() {
        return toString();
    }
}
