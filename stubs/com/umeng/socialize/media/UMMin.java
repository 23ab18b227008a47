// Stand-in for Umeng share (com.umeng.socialize.media.UMMin): com.umeng.umsdk:share-core is not served.
package com.umeng.socialize.media;

/** A WeChat mini-program card: fallback url, page path and the program's original id. */
public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
