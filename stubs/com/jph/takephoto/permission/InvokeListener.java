// Stand-in for TakePhoto (jph, com.jph.takephoto.permission.InvokeListener): not served.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
