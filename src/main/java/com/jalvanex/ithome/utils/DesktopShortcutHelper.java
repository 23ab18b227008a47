/*
 * Requests a pinned home-screen shortcut for a caller's Intent, using an icon downloaded from a
 * URL, and reports the outcome through ShortcutResultCallback. createDesktopShortcut first shows a
 * tip dialog unless the user turned it off through the "showShortcutDialog" setting. Then, if the
 * launcher supports pinning, it fetches the icon on a background thread and builds and requests
 * the shortcut back on the main thread. The dialog and the shortcut request run independently, so
 * the request does not wait for the dialog to close.
 */
package com.jalvanex.ithome.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DesktopShortcutHelper {

    /**
     * The anonymous AsyncTask keeps mContext, intent and callback until the download finishes. The
     * callback gets false with a message when pinning is unsupported or the icon can't be fetched.
     * It gets true once the pin request has been handed to the system, and the user may still
     * decline it. The caller's Intent is changed in place before it is stored in the shortcut.
     */
    @SuppressLint("StaticFieldLeak")
    public static void createDesktopShortcut(final Context mContext, final String id, final Intent intent, final String iconUrl, final ShortcutResultCallback callback) {
        boolean showDialog = (boolean) SettingsStore.getValue("showShortcutDialog", true);
        if (showDialog) {
            showShortcutTipDialog(mContext);
        }

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(mContext)) {
            new AsyncTask<Void, Void, IconCompat>() {

                @Override
                protected IconCompat doInBackground(Void... voids) {
                    // Runs off the main thread, so the blocking network download in
                    // loadShortcutIcon is allowed here.
                    return loadIcon(voids);
                }

                @Override
                protected void onPostExecute(IconCompat bitmap) {
                    // Runs on the main thread after the download, where the shortcut is built and
                    // requested.
                    showResult(bitmap);
                }

                protected IconCompat loadIcon(Void... params) {
                    return loadShortcutIcon(iconUrl);
                }

                protected void showResult(IconCompat icon) {
                    if (icon == null) {
                        callback.onResult(false,"图标获取失败，请检查网路");
                    } else {
                        intent.putExtra("duplicate", false);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The shortcut id is id with a fixed prefix, so a second request with the
                        // same id reuses that shortcut id; id alone is also the visible label.
                        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(mContext, "ithome_" + id)
                                .setIcon(icon)
                                .setShortLabel(id)
                                .setIntent(intent)
                                .build();

                        // A null IntentSender means no confirmation comes back, which is why the
                        // success message cannot say whether the user accepted.
                        ShortcutManagerCompat.requestPinShortcut(mContext, shortcut, null);
                        callback.onResult(true,"成功调用，结果未知");
                    }
                }
            }.execute();
        }else{
            callback.onResult(false,"启动器不支持创建桌面快捷方式");
        }
    }

    private static void showShortcutTipDialog(final Context context){
        // The theme follows ThemeHelper's night mode; because touches outside and back presses are
        // ignored, only the cancel or confirm button closes the dialog.
        final Dialog dialog = new Dialog(context, ThemeHelper.getInstance().isNightMode()?R.style.Alertdialog_accentColor_ithomeRed_night:R.style.Alertdialog_accentColor_ithomeRed);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_shortcut_tip, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final LinearLayout rl_content = (LinearLayout) dialogView.findViewById(R.id.rl_content);
        final TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        final TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message);
        final TextView tv_tip = (TextView) dialogView.findViewById(R.id.tv_tip);
        final TextView tv_no_remind = (TextView) dialogView.findViewById(R.id.tv_no_remind);
        final TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        final View divider1 = dialogView.findViewById(R.id.divider_1);
        final View divider2 = dialogView.findViewById(R.id.divider_2);

        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        tv_message.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        tv_tip.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
        tv_no_remind.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        tv_cancel.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        tv_confirm.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
        divider1.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        divider2.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        tv_no_remind.setCompoundDrawables(CommonUtils.getScaledDrawable(context, R.drawable.favorite_list_checkbox, 18.0F), null, null, null);
        tv_no_remind.setCompoundDrawablePadding(SizeUtils.dp2px(5.0F));

        tv_tip.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UriJumpHelper.handleJump(context,"https://img.tips.example/app/tips/shortcut.html?hidemenu=1");
            }
        });

        tv_no_remind.setOnClickListener(new SafeClickListener() {

            // Starts unchecked each time the dialog is built, whatever the stored setting holds.
            boolean checked = false;

            @Override
            public void doClick(View v) {
                checked = !checked;

                int drawableRes;
                if (checked) {
                    drawableRes = R.drawable.favorite_list_checkbox_checked;
                } else {
                    drawableRes = R.drawable.favorite_list_checkbox;
                }
                tv_no_remind.setCompoundDrawables(CommonUtils.getScaledDrawable(context, drawableRes, 18.0F), null, null, null);
                tv_no_remind.setCompoundDrawablePadding(SizeUtils.dp2px(5.0F));
                // Written on every tap, so ticking and then unticking sets "showShortcutDialog"
                // back to true before the dialog closes.
                SettingsStore.putValue("showShortcutDialog",!checked);
            }
        });

        tv_confirm.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Opens this app's system settings page before the dialog is dismissed.
                com.blankj.utilcode.util.AppUtils.launchAppDetailsSettings();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns null when the URL is malformed (MalformedURLException is an IOException), when
     * connecting or reading fails, or when the bytes don't decode to a bitmap; each of these makes
     * showResult report failure.
     */
    private static IconCompat loadShortcutIcon(String iconUrl) {
        try {
            URL url = new URL(iconUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap decoded = BitmapFactory.decodeStream(input);
            IconCompat bitmap = decoded == null ? null : IconCompat.createWithBitmap(decoded);
            input.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface ShortcutResultCallback {
        void onResult(boolean isOk, String msg);
    }
}
