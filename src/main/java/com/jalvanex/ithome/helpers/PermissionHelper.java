/*
 * Wraps the AndPermission library for runtime permissions. It checks whether the user has denied
 * permissions for good, for an Activity or either Fragment type, and shows a rationale dialog that
 * resumes or abandons the pending request. The integer constants are request codes for callers.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.utils.CommonUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class PermissionHelper {

    /**
     * Request codes, one per permission group; distinct values let a result be matched to its
     * request.
     */
    public static final int PERMISSION_PHONE = 100;
    public static final int PERMISSION_LOCATION = 101;
    public static final int PERMISSION_PHONE_AND_LOCATION = 102;
    public static final int PERMISSION_CAMERA = 103;
    public static final int PERMISSION_FILE = 104;
    public static final int PERMISSION_FILE_AND_CAMERA = 105;
    public static final int PERMISSION_CALENDAR = 106;
    public static final int PERMISSION_JSSDK = 107;

    private final static String TAG = "PermissionHelper";


    /**
     * Is there finally not granted permission?
     */
    public static boolean hasAlwaysDeniedPermission(Object object, List<String> deniedPermissions) {
        // Dispatches on the host type because the library has an overload for each one, testing
        // the AndroidX Fragment before the framework Fragment. Any other object, including null,
        // gives false.
        if (object instanceof Activity)
            return AndPermission.hasAlwaysDeniedPermission((Activity) object, deniedPermissions);
        else if (object instanceof Fragment)
            return AndPermission.hasAlwaysDeniedPermission((Fragment) object, deniedPermissions);
        else if (object instanceof android.app.Fragment)
            return AndPermission.hasAlwaysDeniedPermission((android.app.Fragment) object, deniedPermissions);

        return false;
    }

    /**
     * Show runtime rationale dialog; continues the request when the user agrees.
     */
    public static final class RuntimeRationale implements Rationale<List<String>> {

        @Override
        public void showRationale(Context context, List<String> deniedPermissions, final RequestExecutor executor) {
            // Turns the denied permissions into readable names, one per line, and puts them into
            // the rationale string.
            String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, deniedPermissions)));
            AlertDialog dialog = CommonUtils.createAlertDialogBuilder(context).setTitle(R.string.tip).setMessage(message)
                    .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resumes the pending request.
                            executor.execute();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Abandons the pending request.
                            executor.cancel();
                        }
                    }).create();
            // With both turned off, only a button can close the dialog, so the executor always
            // gets either execute or cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}
