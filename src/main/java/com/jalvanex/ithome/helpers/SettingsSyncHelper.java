/*
 * Declares SettingsSyncHelper, an empty class with no members.
 */
package com.jalvanex.ithome.helpers;

public class SettingsSyncHelper {
}
