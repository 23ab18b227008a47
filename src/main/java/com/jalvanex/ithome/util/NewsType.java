/*
 * Groups three integer news type codes, 0, 5 and 6, as constants.
 */
package com.jalvanex.ithome.util;

public class NewsType {

    public static final int TYPE_ANDROID = 6;

    public static final int TYPE_LASTEST = 0;

    public static final int TYPE_RANK = 5;
}
