// Stand-in for Umeng share (com.umeng.socialize.media.UMWeb): com.umeng.umsdk:share-core is not served.
package com.umeng.socialize.media;

/** A link card: url, title, description, thumbnail. */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
