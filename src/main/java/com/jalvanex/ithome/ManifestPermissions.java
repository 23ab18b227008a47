/*
 * Custom permission name strings, each scoped under the app's package, kept as constants in a
 * nested holder so code can refer to them without repeating the literal text.
 */
package com.jalvanex.ithome;

public final class ManifestPermissions {
  public static final class PermissionNames {
    public static final String MIPUSH_RECEIVE_PERMISSION = "com.jalvanex.ithome.permission.MIPUSH_RECEIVE";
    public static final String ANDPERMISSION_BRIDGE_PERMISSION = "com.jalvanex.ithome.andpermission.bridge";
    public static final String PUSH_MESSAGE_PERMISSION = "com.jalvanex.ithome.push.permission.MESSAGE";
    public static final String C2D_MESSAGE_PERMISSION = "com.jalvanex.ithome.permission.C2D_MESSAGE";
  }
}
