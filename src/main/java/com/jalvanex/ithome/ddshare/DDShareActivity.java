/*
 * Adds nothing to Umeng's DingCallBack; all of its behavior comes from that superclass.
 */
package com.jalvanex.ithome.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
