// Stand-in for AndPermission 1.x's com.yanzhenjie.permission.PermissionListener: the served AndPermission 2.0.2
// dropped this callback interface.
package com.yanzhenjie.permission;

import androidx.annotation.NonNull;

import java.util.List;

/** Result of a runtime permission request made with a request code. */
public interface PermissionListener {
    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
