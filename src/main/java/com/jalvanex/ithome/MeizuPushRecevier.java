/*
 * Subclasses the push library's Meizu receiver without adding or overriding any behavior.
 */
package com.jalvanex.ithome;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuPushRecevier extends MeizuPushReceiver {
}
