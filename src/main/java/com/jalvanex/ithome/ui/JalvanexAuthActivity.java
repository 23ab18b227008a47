/*
 * Returns the signed-in user's account and decrypted token to a calling app. This happens only
 * when the user has turned sending on, the caller's package and signature match a
 * CommonUtils.AuthorizedApp entry, and a saved auth-info file can be read. saveAuthInfo writes
 * that info as URL-encoded JSON to the ITHOME_AUTH file in an "ithome" directory, and loadAuthInfo
 * reverses both steps, so the two must keep the same encoding. deleteAuthInfo removes the file,
 * and saveAuthInfo calls it whenever sending is off. Success puts a JSON list under the "tokens"
 * extra; failure paths end the activity without returning data.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.managers.UserManager;
import com.jalvanex.ithome.entities.ShareAuthEntity;
import com.jalvanex.ithome.entities.ShareAuthInfo;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 向已授权的应用共享登录信息
 */

public class JalvanexAuthActivity extends AppCompatActivity {

    public static final String AUTH_SHARE_RECEIVE = "authShareReceive";
    /**
     * Preference key for the boolean switch that gates both onCreate and saveAuthInfo; a missing
     * value counts as false.
     */
    public static final String AUTH_SHARE_SEND = "authShareSend";

    /**
     * Name of the file in the auth directory that saveAuthInfo writes, deleteAuthInfo removes and
     * onCreate loads.
     */
    public static final String ITHOME_AUTH = "ithomeAuth";

    public static final String LAPIN_AUTH = "lapinAuth";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before theming or any caller check, so with sending off the activity closes at
        // once and hands nothing back.
        boolean authSend = PreferenceUtils.get(JalvanexAuthActivity.this, AUTH_SHARE_SEND, false);
        if (!authSend) {
            finish();
            return;
        }

        CommonUtils.applyTheme(this);

        /**
         * 获取调用者包名和签名、进行验证
         */


        String callingPackage = getCallingPackage();
        // getCallingPackage is non-null only when the activity was started for a result, so a
        // plain startActivity launch ends here.
        if (TextUtils.isEmpty(callingPackage)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Set only when one AuthorizedApp entry matches both the package name and the signature
        // CommonUtils reports for the installed caller; a matching name with a different signature
        // does not pass.
        boolean tigger = false;
        for (CommonUtils.AuthorizedApp app : CommonUtils.AuthorizedApp.values()) {
            if (app.getPackageName().equals(callingPackage) && app.getSignature().equals(CommonUtils.getAppSignature(this, callingPackage))) {
                tigger = true;
                break;
            }
        }

        if (!tigger) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String account = UserManager.getUserAccount();
        String token = UserManager.getToken();

        // Both values must be present; an empty account or token means there is no signed-in user
        // to share.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The stored token is decrypted with the fixed key before sharing; any decryption
        // exception cancels the result instead of sending the stored form.
        try {
            // 解密
            token = CryptoUtils.decrypt(token, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Intent intent = new Intent();
        List<ShareAuthEntity> tokens = new ArrayList<>();

        // User id and name come from the auth file, not from UserManager, so a signed-in user with
        // no saved file still gets RESULT_CANCELED.
        ShareAuthInfo info = loadAuthInfo(this, ITHOME_AUTH);
        if (info != null) {
            ShareAuthEntity ithomeToken = new ShareAuthEntity();
            ithomeToken.setUserId(info.getUserId());
            ithomeToken.setUserName(info.getUserName());
            ithomeToken.setUserAccount(account);
            ithomeToken.setToken(token);

            tokens.add(ithomeToken);

            // Serialised as a JSON array even though it holds a single entry.
            intent.putExtra("tokens", new Gson().toJson(tokens));

            setResult(RESULT_OK, intent);
            finish();

        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Writes info only while sending is on; when it is off, the existing file is deleted instead.
     * A null info with sending on leaves any existing file untouched. Write errors are printed and
     * swallowed, so callers get no failure signal.
     */
    public static void saveAuthInfo(Context context, ShareAuthInfo info) {

        boolean authSend = PreferenceUtils.get(context, AUTH_SHARE_SEND, false);
        if (!authSend) {
            deleteAuthInfo(context);
            return;
        }

        File file = new File(getAuthDirectory(context), ITHOME_AUTH);
        if (info != null) {
            FileOutputStream fos = null;
            try {
                String infoStr = new Gson().toJson(info);
                infoStr = URLEncoder.encode(infoStr, "utf-8");
                fos = new FileOutputStream(file);
                // URL-encoding leaves only ASCII characters, so the platform-default charset used
                // by getBytes does not change the content.
                fos.write(infoStr.getBytes());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream even when writing failed; an error while closing is only
                // printed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Returns nothing and ignores both the result of delete and any exception.
     */
    public static void deleteAuthInfo(Context context) {
        try {
            File file = new File(getAuthDirectory(context), ITHOME_AUTH);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when the file is missing or empty, when its text is not valid URL encoding, or
     * when it cannot be parsed as ShareAuthInfo. A read error still decodes whatever bytes were
     * read before it.
     */
    public static ShareAuthInfo loadAuthInfo(Context context, String authFileName) {

        File file = new File(getAuthDirectory(context), authFileName);
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                fis = new FileInputStream(file);
                // Copies the file in 1024-byte chunks until read returns -1; for example, a
                // 2500-byte file takes reads of 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int i;
                while (-1 != (i = fis.read(buf))) {
                    baos.write(buf, 0, i);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            String s = null;
            try {
                // The bytes are ASCII text from URLEncoder, so the platform charset is enough
                // here; URLDecoder then restores the UTF-8 JSON.
                s = new String(baos.toByteArray());
                s = URLDecoder.decode(s, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                s = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                s = null;
            }
            if (!TextUtils.isEmpty(s)) {
                try {
                    return new Gson().fromJson(s, ShareAuthInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return null;

    }

    /**
     * 获取授权登录文件的文件夹路径
     *
     * @param context 上下文
     * @return 文件夹路径
     */
    private static String getAuthDirectory(Context context) {

        // Uses shared external storage when it is mounted or not removable, otherwise the app
        // cache; both paths end with a separator.
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "ithome" + java.io.File.separator;
        } else {
            path = context.getCacheDir().getPath() + java.io.File.separator + "ithome" + java.io.File.separator;
        }

        File dir = new File(path);
        // The result of mkdirs is not checked, so a failure only shows later as a file error that
        // the callers print and swallow.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }

}
