// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): com.umeng.umsdk:share-core is not served.
package com.umeng.socialize.bean;

/** Share/auth target platforms. */
public enum SHARE_MEDIA {
    WEIXIN("wxsession"), WEIXIN_CIRCLE("wxtimeline"), QQ("qq"), QZONE("qzone"), SINA("sina"), DINGTALK("dingtalk"),
    EMAIL("email"), SMS("sms"), POCKET("pocket");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    /** The platform's short name, as the share panel's sort list stores it. */
    public String getName() {
        return name;
    }
}
