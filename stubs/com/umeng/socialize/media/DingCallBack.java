// Stand-in for Umeng share (com.umeng.socialize.media.DingCallBack): com.umeng.umsdk:share-core is not served. The
// DingTalk SDK result activity; without the SDK there is no result to handle, so it closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
