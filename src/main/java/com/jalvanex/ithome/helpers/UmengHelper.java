/*
 * Wraps the Umeng social SDK to share links, plain text, images and mini-program cards, to log in
 * through third-party accounts, and to turn share requests that name platforms by keyword into
 * concrete share actions. The share entry points build a ShareAction and choose its media from
 * which of url, title and image are present. They send the outcome to toasts, to a gold-task event
 * on EventBus and to an optional callback. A JSON file under CachePaths holds a count per platform
 * that grows when a share starts, so the share panel can order platforms by use. A grid dialog,
 * held in the mList and mShareDialog fields of the singleton, lists platforms plus copy-link and
 * system-share items. Logins fetch the platform profile, check account binding, then post a login
 * event that another component handles.
 */
package com.jalvanex.ithome.helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.ui.ChangeLauncherIconActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton. The dialog state in mList and mShareDialog belongs to this one
 * instance, and setUpShareDialog rebuilds both each time share opens the dialog, so a later dialog
 * replaces the fields of an earlier one.
 */
public class UmengHelper {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to threads that read it without taking the lock.
     */
    private static volatile UmengHelper INSTANCE;

    private static final String TAG = "UmengHelper";
    /**
     * Selectors for the type argument of postShareXcxUrl; each picks a mini-program page path, and
     * a value matching none of the LIVE, TOPIC or QUAN checks falls back to the news detail path.
     */
    public static final int SHARE_XCX_TYPE_NEWS = 0;
    public static final int SHARE_XCX_TYPE_LIVE = 1;
    public static final int SHARE_XCX_TYPE_TOPIC = 2;
    public static final int SHARE_XCX_TYPE_QUAN = 3;

    /**
     * Page name attached to the analytics events sent from the share dialog's click handler.
     */
    private static final String CLICK_AGENT_PAGE_NAME = "shareDialog";

    /**
     * The outer unsynchronized check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static UmengHelper getInstance(){
        if (INSTANCE == null){
           synchronized (UmengHelper.class){
                if (INSTANCE == null){
                    INSTANCE = new UmengHelper();
                }
           }
        }
        return INSTANCE;
    }

    public void get(){
    }

    /**
     * Text-only share: description and url are empty and the Image holds no UMImage, so postShare
     * takes its title-only branch and sends the text with no media.
     */
    private void postShareText(Activity activity, @NonNull SHARE_MEDIA platform, String text, onUmengShareResultCallback callback) {
        postShare(activity, platform, "", new Image(null, ""), "", text, false, false, callback);
    }


    /**
     *  分享图片
     * @param activity
     * @param platform
     * @param image
     */
    private void postShareImage(Activity activity, @NonNull SHARE_MEDIA platform, UMImage image, String description, onUmengShareResultCallback callback){
        // Passes the caption as description with empty url and title, so postShare reaches its
        // image-only branch and adds the caption as text only when it is non-empty.
        postShare(activity, platform, description, new Image(image, ""), "", "", true, false, callback);
    }

    /**
     * Overload without a result callback; outcomes still produce toasts and the optional gold-task
     * event.
     */
    public void postShare(Activity activity, @NonNull SHARE_MEDIA platform, @NonNull String description, final Image image, String url, String title, boolean needSaveImage, boolean doTotalShareTask){
        postShare(activity, platform, description, image, url, title, needSaveImage, doTotalShareTask, null);
    }

    /**
     * 分享链接
     * @param activity activity。分享时需要用到
     * @param platform 分享的平台
     * @param description 分享描述
     * @param image 分享的图片
     * @param url 分享连接地址
     * @param title 分享的标题
     * @param doTotalShareTask 是否完成分享任务
     */
    public void postShare(Activity activity, @NonNull SHARE_MEDIA platform, @NonNull String description, final Image image, String url, String title, boolean needSaveImage, boolean doTotalShareTask, @Nullable onUmengShareResultCallback callback) {
        // image must not be null, since its field is read straight away; only the wrapped UMImage
        // is used to build the media.
        UMImage umImage = image.image;
        ShareAction shareAction = new ShareAction(activity);
        // Media choice: url and title both set give a web card with an optional thumbnail; title
        // alone gives text plus an optional image; with no title but an image, the image goes out
        // with the description as text. For example, a url with an empty title and no image
        // matches no branch, so the action is sent with no content set.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            UMWeb umWeb = new UMWeb(url);
            if (umImage != null) {
                umWeb.setThumb(umImage);
            }
            umWeb.setTitle(title);
            umWeb.setDescription(description);
            shareAction.withMedia(umWeb);
        } else if (!TextUtils.isEmpty(title)) {
            shareAction.withText(title);
            if (umImage != null) {
                shareAction.withMedia(umImage);
            }
        } else if(umImage != null){
            shareAction.withMedia(umImage);
            if (!TextUtils.isEmpty(description)){
                shareAction.withText(description);
            }
        }
        shareAction.setPlatform(platform);
        // The listener turns SDK events into feedback; toasts and click counting happen only for
        // platforms that isSocialMedia accepts, while the callback fires for every platform.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.logError(TAG, "UmengShare—— onStart" + share_media);
                if (isSocialMedia(share_media)){
                    ToastHelper.show(activity, "开始分享...~", 0);
                    // The share is counted when it starts, not when it succeeds, so cancelled or
                    // failed attempts also raise the platform's place in getShareClickSortList.
                    saveShareClickCount(share_media.getName());
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.logError(TAG, "UmengShare—— onResult" + share_media);
                // Gold-task credit is posted only on a reported success and only when the caller
                // asked for it.
                if (doTotalShareTask){
                    EventBus.getDefault().post(new GoldTaskController.ShareTaskEvent(activity));
                }
                if (isSocialMedia(share_media)){
                    ToastHelper.show(activity, "分享成功", 0);
                }
                if (callback != null){
                    callback.onResult(true, share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.logError(TAG, "UmengShare—— onError" + share_media);
                if (throwable != null){
                    throwable.printStackTrace();
                }
                // The SDK's error is matched by substring on its text; a null throwable becomes an
                // empty string, so the contains checks below cannot throw.
                String errorMsg = throwable != null ? throwable.toString() : "";
                // The not-installed toast shows for any platform, unlike the generic failure
                // toast, which is limited to social platforms.
                if (errorMsg.contains("没有安装应用")){
                    ToastHelper.show(activity, "没有安装应用~", 0);
                } else if (errorMsg.contains("该平台不支持")){
                    // Keeps the error text from the last occurrence of the unsupported-platform
                    // marker to its end and shows that as the reason.
                    String reason = errorMsg.substring(errorMsg.lastIndexOf("该平台不支持"));
                    ToastHelper.show(activity, "分享失败：" + reason, 0);
                } else if (isSocialMedia(share_media)){
                    ToastHelper.show(activity, "分享失败", 0);
                }
                // Error and cancel both report false, so a callback cannot tell them apart.
                if (callback != null){
                    callback.onResult(false, share_media);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.logError(TAG, "UmengShare—— onCancel" + share_media);
                if (isSocialMedia(share_media)){
                    ToastHelper.show(activity, "您取消了分享~", 0);
                }
                if (callback != null){
                    callback.onResult(false, share_media);
                }
            }
        });

        // Platforms other than QQ and QZONE share at once; those two also share at once on Android
        // 10 or later, and on older releases they first request the external storage write
        // permission.
        if (platform != SHARE_MEDIA.QQ && platform != SHARE_MEDIA.QZONE) {
            shareAction.share();
        } else if (CommonUtils.isAndroid10OrLater()) {
            shareAction.share();
        } else {
            //QQ分享需要读写权限
            AndPermission.with(activity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(granted -> shareAction.share())
                    .onDenied(permissions -> {
                        // Only a permanent denial shows the explanatory dialog; an ordinary denial
                        // drops the share without a message.
                        if (PermissionHelper.hasAlwaysDeniedPermission(activity, permissions)){
                            CommonUtils.createAlertDialogBuilder(activity)
                                    .setTitle(R.string.tip)
                                    .setMessage(R.string.picture_no_permission_tip)
                                    .setPositiveButton(R.string.confirm, null)
                                    .show();
                        }
                    })
                    .rationale(new PermissionHelper.RuntimeRationale())
                    .start();
        }
    }


    /**
     * Called once when a share started through postShare finishes, from its onResult, onError or
     * onCancel; the platform is the one the SDK reported.
     */
    public interface onUmengShareResultCallback{
        /**
         * 分享结果回调
         * @param isSuccess 是否分享成功
         */
        void onResult(boolean isSuccess, SHARE_MEDIA platform);
    }




    //============================================================== 分享点击次数排序 ===========================================//
    /**
     * 保存分享点击的次数
     * @param platformName
     */
    public static void saveShareClickCount(String platformName){
        // Reads the cached list, raises by one the count of the entry whose platform name matches,
        // and writes the whole list back. When the file is empty nothing is written, so counting
        // only takes effect after getShareClickSortList has seeded the file; a name missing from
        // the list changes no count but the file is still rewritten.
        String json = HttpUtils.fetchSafely(CachePaths.getSharePlatformSortPath());
        if (!TextUtils.isEmpty(json)){
            Type type = new TypeToken<List<ShareTask.SharePlatformSortEntity>>(){}.getType();
            List<ShareTask.SharePlatformSortEntity> list = new Gson().fromJson(json, type);
            ShareTask.SharePlatformSortEntity sharePlatformSortEntity = null;
            // The loop does not stop at the first hit, so if two entries share a name the later
            // one is incremented.
            for (ShareTask.SharePlatformSortEntity item : list){
                if (item.getPlatform().equals(platformName)){
                    sharePlatformSortEntity = item;
                }
            }
            if (sharePlatformSortEntity != null){
                sharePlatformSortEntity.setCount(sharePlatformSortEntity.getCount() + 1);
            }
            HttpUtils.saveStringToFile(new Gson().toJson(list), CachePaths.getSharePlatformSortPath());
        }
    }

    /**
     * Returns the platforms ordered by share count, highest first. On first use it seeds the file
     * with seven platforms at count zero and returns them in that fixed order.
     */
    public static List<ShareTask.SharePlatformSortEntity> getShareClickSortList(){
        String json = HttpUtils.fetchSafely(CachePaths.getSharePlatformSortPath());
        List<ShareTask.SharePlatformSortEntity> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)){
            Type type = new TypeToken<List<ShareTask.SharePlatformSortEntity>>(){}.getType();
            List<ShareTask.SharePlatformSortEntity> savedList = new Gson().fromJson(json, type);
            // The comparator compares c to p, which gives descending order, and Collections.sort
            // is stable, so equal counts keep their stored order. For stored counts 3, 7, 3 the
            // result is 7, 3, 3, with the two 3s in their original order.
            Collections.sort(savedList, new Comparator<ShareTask.SharePlatformSortEntity>() {
                @Override
                public int compare(ShareTask.SharePlatformSortEntity p, ShareTask.SharePlatformSortEntity c) {
                    // Each count goes through String and Double before comparing; the outcome
                    // matches a plain numeric comparison of the two counts.
                    return (new Double(Double.parseDouble(String.valueOf(c.getCount())))
                            .compareTo(new Double(Double.parseDouble(String.valueOf(p.getCount())))));
                }
            });
            list.addAll(savedList);
        }else {
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.WEIXIN.getName(), 0));
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.WEIXIN_CIRCLE.getName(), 0));
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.QQ.getName(), 0));
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.DINGTALK.getName(), 0));
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.QZONE.getName(), 0));
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.SINA.getName(), 0));
            list.add(new ShareTask.SharePlatformSortEntity(SHARE_MEDIA.POCKET.getName(), 0));
            // Saving the seed gives saveShareClickCount entries to increment on later shares.
            HttpUtils.saveStringToFile(new Gson().toJson(list), CachePaths.getSharePlatformSortPath());
        }
        return list;
    }
    //============================================================= 小程序分享 ===================================//

    public void postShareXcxUrl(SHARE_MEDIA platform, String imageUrl, BaseActivity activity, String xcxId, String desc, String title, int ifinal, boolean doTotalShareTask, int type){

        // A missing cover image falls back to the app's fixed share logo.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "https://img.newsportal.example/app/images/share_logo.png";
        }
        //1.创建UMImage对象
        UMImage image = new UMImage(activity,imageUrl);
        //创建UMMin对象

        UMMin umMin = new UMMin(xcxId);
        umMin.setThumb(image);  //小程序消息封面图片
        umMin.setTitle(desc); //小程序消息title
        umMin.setDescription(title); //小程序消息描述
        // The path is chosen by type, with ifinal as the id: type SHARE_XCX_TYPE_TOPIC with ifinal
        // 42 yields /pages/detail/topic?id=42, while SHARE_XCX_TYPE_NEWS or any unmatched type
        // yields /pages/detail/detail?newsid=42.
        umMin.setPath((type == SHARE_XCX_TYPE_LIVE) ? "/pages/detail/live?newsid=" + ifinal : (type == SHARE_XCX_TYPE_TOPIC) ? "/pages/detail/topic?id=" + ifinal: (type == SHARE_XCX_TYPE_QUAN) ? "/pages/quan/detail/detail?postid=" + ifinal : "/pages/detail/detail?newsid=" + ifinal);//小程序页面路径
        umMin.setUserName("YOUR_MINI_PROGRAM_ORIGINAL_ID");//小程序原始id
        // Unlike postShare, this share uses plain Toasts, does not count clicks, takes no result
        // callback and asks for no permission; a success still posts the gold-task event when
        // doTotalShareTask is set.
        new ShareAction(activity)
                .withMedia(umMin)
                .setPlatform(platform)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (isSocialMedia(share_media)){
                            Toast.makeText(activity, "开始分享...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        if (doTotalShareTask){
                            EventBus.getDefault().post(new GoldTaskController.ShareTaskEvent(activity));
                        }
                        if (isSocialMedia(platform)){
                            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (t!=null){
                            t.printStackTrace();
                        }
                        String errorMsg = t != null ? t.toString() : "";
                        // The not-installed toast shows for any platform; other errors toast only
                        // for social platforms.
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("没有安装应用")){
                            Toast.makeText(activity, "没有安装应用~", Toast.LENGTH_SHORT).show();
                        }else {
                            if (isSocialMedia(platform)){
                                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (isSocialMedia(platform)){
                            Toast.makeText(activity, "您取消了分享", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .share();
    }


    /**
     * 判断是否安装tim，且未安装qq
     * @param activity
     * @return
     */
    public static boolean useTIM(Activity activity){
        // True only when the first package is absent and the second is present; with both
        // installed the first package takes precedence and this returns false.
        return !CommonUtils.isAppInstalled(activity, "com.tencent.mobileqq") && CommonUtils.isAppInstalled(activity, "com.tencent.tim");
    }

    /**
     * Grid items for the share dialog: SHARE_MEDIA values for platforms, and the Integers 1 and 2
     * for copy link and system share. getView and the click handler in share both read items from
     * it by position.
     */
    private List<Object> mList;
    /**
     * Dialog shown by share; each setUpShareDialog call replaces it, and any grid tap dismisses
     * it.
     */
    private Dialog mShareDialog;
    /**
     * Pairs an optional UMImage with its source URL; the share paths here read only the UMImage.
     */
    public static class Image {
        UMImage image;
        String url;
        boolean needSaveForTim;
        public Image(UMImage image, String url){
            this.image = image;
            this.url = url;
        }

        /**
         * Setter that returns this so it can be chained onto the constructor.
         */
        public Image setNeedSaveForTim(boolean needSaveForTim) {
            this.needSaveForTim = needSaveForTim;
            return this;
        }
    }

    /**
     * Copies the bundled share icon into the app's external files directory on first use and
     * returns its path. It returns an empty string when the file still does not exist afterwards
     * or when any step throws, for example when the external directory is unavailable.
     */
    private String getLoacalImg(Activity activity){
        try {
            String path = activity.getExternalFilesDir(null).getAbsolutePath() + "/ithome/icon_share.png";
            File file = new File(path);
            if (!file.exists()) {
                InputStream isLocalFile = activity.getAssets().open("icon_share.png");
                OutputStream fosSave = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int i = isLocalFile.read(buffer);
                fosSave.write(buffer, 0, i);
                fosSave.flush();
                isLocalFile.close();
                fosSave.close();
            }
            if (file.exists()) {
                return path;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates a fresh dialog and item list on every call, replacing whatever the previous call
     * left in the fields.
     */
    private void setUpShareDialog(Activity activity){
        mShareDialog = new Dialog(activity, R.style.dialog_editnickname);
        mShareDialog.setContentView( R.layout.dialog_share);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mList = new ArrayList<>();
        mList.add(SHARE_MEDIA.WEIXIN);
        mList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        mList.add(SHARE_MEDIA.SINA);
        mList.add(SHARE_MEDIA.QQ);
        mList.add(SHARE_MEDIA.QZONE);
        mList.add(SHARE_MEDIA.POCKET);
        mList.add(SHARE_MEDIA.SMS);
        mList.add(SHARE_MEDIA.EMAIL);
        // Integers mark actions that are not SDK platforms; getView and the click handler in share
        // both switch on 1 and 2, so those codes must stay in step.
        mList.add(1);
        mList.add(2);
        GridView gv_slidingbtn = mShareDialog.findViewById(R.id.gv_slidingbtn);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Night mode is read once while the dialog is built; the flag sets icon tint, label colour
        // and panel background.
        boolean nightModel = sharedPreferences.getBoolean("nightMode", false);
        gv_slidingbtn.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the row view that the GridView passes in when there is one.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.dialog_share_item, parent, false);
                }
                Object object = mList.get(position);
                String title = "";
                int icon = 0;
                if (object instanceof SHARE_MEDIA) {
                    // Matches on the enum constant's name; a platform with no case keeps the empty
                    // title and icon 0.
                    switch (((SHARE_MEDIA) object).toString()) {
                        case "WEIXIN":
                            title = "微信";
                            icon = R.drawable.share_weixin;
                            break;
                        case "WEIXIN_CIRCLE":
                            title = "朋友圈";
                            icon = R.drawable.share_weixincircle;
                            break;
                        case "SINA":
                            title = "微博";
                            icon = R.drawable.share_weibo;
                            break;
                        case "QZONE":
                            title = "QQ空间";
                            icon = R.drawable.share_qzone;
                            break;
                        case "QQ":
                            // The QQ item shows the alternative client's icon and label when
                            // useTIM holds.
                            icon = UmengHelper.useTIM(activity) ? R.drawable.share_tim : R.drawable.share_qq;
                            title = UmengHelper.useTIM(activity) ? "TIM好友" : "QQ好友";
                            break;
                        case "EMAIL":
                            title = "邮件";
                            icon = R.drawable.share_email;
                            break;
                        case "POCKET":
                            title = "Pocket";
                            icon = R.drawable.share_pocket;
                            break;
                        case "SMS":
                            title = "短信";
                            icon = R.drawable.share_sms;
                            break;
                    }
                } else if (object instanceof Integer) {
                    switch ((int) object) {
                        // 复制链接
                        case 1:
                            title = "复制链接";
                            icon = R.drawable.share_copy;
                            break;
                        // 系统分享
                        case 2:
                            title = "系统分享";
                            icon = R.drawable.share_system;
                            break;
                        default:
                            break;
                    }
                }
                ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
                TextView tv_name = convertView.findViewById(R.id.tv_name);
                if (nightModel){
                    // Recycled rows keep their filter, so the tint is applied only to a view that
                    // has none yet.
                    if (iv_icon.getColorFilter() == null){
                        iv_icon.setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
                    }
                    tv_name.setTextColor(activity.getResources().getColor(R.color.t_background_2b_tv_color_night));
                }
                iv_icon.setImageResource(icon);
                tv_name.setText(title);
                return convertView;
            }
        });
        if (nightModel){
            // Darkens the dialog's root panel to match the night-mode rows.
            mShareDialog.findViewById(R.id.rl_main).setBackgroundResource(R.color.t_3b);
        }
    }


    //分享基础方法 分享到六个SNS的方法
    private void share(final Activity activity, @NonNull final String description, final Image image, final String url, final String title, boolean needSaveImage, boolean doTotalShareTask){
        // The dialog must be built first: the click handler reads mList by position and attaches
        // to the GridView that this call creates.
        setUpShareDialog(activity);
        final GridView gv_slidingbtn = mShareDialog.findViewById(R.id.gv_slidingbtn);
        gv_slidingbtn.setOnItemClickListener((parent, itemView, position, id)-> {
            Object object = mList.get(position);
            // SMS is checked by identity before the generic platform branch, because it is also a
            // SHARE_MEDIA value and would otherwise go through postShare.
            if (object == SHARE_MEDIA.SMS) {
                shareSms(activity, title, url);
            } else if (object instanceof SHARE_MEDIA) {
                SHARE_MEDIA platform = (SHARE_MEDIA) object;
                postShare(activity, platform, description, image, url, title, needSaveImage, doTotalShareTask);
                // The analytics event records the platform's enum name after the share is started.
                EventTracker.sendEventWithPairs(activity, CLICK_AGENT_PAGE_NAME, new String[][]{
                        {"type", platform.toString()}
                });
            } else if (object instanceof Integer) {
                switch ((int) object) {
                    // 复制链接
                    case 1:
                        CommonUtils.copyToClipboard(activity, url);
                        Toast.makeText(activity, "已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                        EventTracker.sendEventWithPairs(activity, CLICK_AGENT_PAGE_NAME, new String[][]{
                                {"type", "复制链接"}
                        });
                        break;
                    // 系统分享
                    case 2:
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // System share uses the description if there is one, otherwise the title,
                        // then appends the url after two spaces: an empty description, title "A"
                        // and url "u" give "A  u".
                        String shareText = "";
                        if (!TextUtils.isEmpty(description)){
                            shareText += description;
                        }else if (!TextUtils.isEmpty(title)){
                            shareText += title;
                        }
                        if (!TextUtils.isEmpty(url)){
                            shareText += "  " + url;
                        }
                        if (!TextUtils.isEmpty(shareText)){
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);
                            intent.setType("text/plain");
                        }else if (image.image != null){
                            try {
                                String imgPath = activity.getExternalFilesDir(null).getAbsolutePath() + "/ithome/";
                                File dir = new File(imgPath);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                imgPath += "timshare.png";
                                OutputStream fosSave = new FileOutputStream(imgPath);
                                image.image.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, fosSave);
                                fosSave.flush();
                                fosSave.close();
                                Uri imagePath = FileProvider.getUriForFile(activity, "com.jalvanex.ithome.fileprovider", new File(imgPath));
                                intent.putExtra(Intent.EXTRA_STREAM, imagePath);
                                intent.setType("image/*");
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                                // Leaves the switch without opening the chooser or sending the
                                // event; the dialog is still dismissed below.
                                break;
                            }
                        }
                        activity.startActivity(Intent.createChooser(intent, "分享到"));
                        EventTracker.sendEventWithPairs(activity, CLICK_AGENT_PAGE_NAME, new String[][]{
                                {"type", "系统分享"}
                        });
                        break;
                    default:
                        break;
                }
            }
            // Runs after every tap, including items that match no case.
            mShareDialog.dismiss();
        });
        mShareDialog.show();
    }


    /**
     * A null title or url becomes empty; the message body is the title, three spaces, then the
     * url.
     */
    public void shareSms(Activity activity, String title, String url){
        try {
            title = title == null ? "" : title;
            url = url == null ? "" : url;
            String content = title + "   " + url;
            // From API 19 the text goes to the default SMS app when one is set, otherwise to any
            // ACTION_SEND handler; older releases open an sms: URI with the body extra. Any
            // exception, such as no activity to handle the intent, is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 4.4以上的版本
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity); // 需要API 19以上
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                activity.startActivity(sendIntent);
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", content);
                activity.startActivity(sendIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //只有这些社交平台才提示分享状态
    private boolean isSocialMedia(SHARE_MEDIA platform){
        // Gates toasts and click counting; SMS, EMAIL and every platform not listed here are left
        // out.
        return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.SINA
                || platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.DINGTALK
                || platform == SHARE_MEDIA.POCKET;
    }

    /**
     * The text is passed as the title with an empty description and url, so a platform tap in the
     * dialog takes postShare's title branch and sends the text with the default logo.
     */
    public void shareText(Activity activity, @NonNull String text){
        UMImage image = new UMImage(activity, "https://img.newsportal.example/app/images/share_logo.png");
        share(activity, "", new Image(image, null), "", text, false, false);
    }

    /**
     * 分享辣品
     * @param content 辣品内容
     * @param activity
     * @param bottomViewRoot 分享面板的容器，为空时使用分享对话框
     */
    public static void shareLapin(LapinContent content, Activity activity, @Nullable FrameLayout bottomViewRoot){
        // The description is the plain-text product detail cut to at most 150 characters, or the
        // product name when there is no detail. A 400-character detail yields its first 150
        // characters; a 90-character one is kept whole.
        String description;
        if (!TextUtils.isEmpty(content.getProDetail())) {
            String detail = CommonUtils.getPlainText(content.getProDetail());
            description = detail.substring(0, detail.length() < 150 ? detail.length() : 150);
        } else {
            description = content.getProductName();
        }
        // Falls back to the default logo when there is no square picture.
        UMImage umImage = TextUtils.isEmpty(content.getPicture_square())
                ? new UMImage(activity, "https://img.newsportal.example/app/images/share_logo.png")
                : new UMImage(activity, content.getPicture_square());
        Image image = new Image(umImage, content.getPicture_square());
        // Uses the ShareTask bottom panel only when the activity is a BaseActivity and a container
        // was given; otherwise it opens the grid dialog.
        if (activity instanceof BaseActivity && bottomViewRoot != null) {
            ShareTask.get((BaseActivity) activity, 12)
                    .setBottomViewRoot(bottomViewRoot)
                    .setTitle(content.getProductName())
                    .setContent(description)
                    .setImgUrl(content.getPicture_square())
                    .setTargetUrl(content.getShareurl())
                    .share();
        } else {
            getInstance().share(activity, description, image, content.getShareurl(), content.getProductName(), true, false);
        }
    }


    //============================================================== 第三方登录 ======================================//

    /**
     * 第三方登录
     * @param activity
     * @param platform
     */
    public static void thirdLogin(Activity activity, SHARE_MEDIA platform){
        // The progress dialog cannot be dismissed by the user; it closes when a listener dismisses
        // it or, after doLogin, when it has been made cancelable.
        final ProgressDialog dialog = CommonUtils.createProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("登录中…");
        dialog.show();
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // The SDK authorizes with the platform and fetches the profile; exactly one of the
        // listener methods below then reports the outcome.
        umShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                dialog.dismiss();
                // Login continues only when the second element of the parsed profile is non-empty.
                String[] userInfo = UserCenterActivity.parseThirdPartyInfo(map, platform);
                if (!TextUtils.isEmpty(userInfo[1])){
                    // The binding check opens the bind page for an unbound account and logs in
                    // with the two values it returns; a bound account logs in straight away with
                    // the stored credentials.
                    ThirdAccountBindHelper.AccountBindCheck.check(userInfo, new ThirdAccountBindHelper.AccountBindCheck.BindCheckListener() {
                        @Override
                        public void noBind(String[] userInfo) {
                            UserCenterActivity.openAccountBindPage(activity, userInfo, platform, new ResultCallback<String[], String>(){

                                @Override
                                public void onSuccess(String[] stringResult) {
                                    doLogin(activity, stringResult[0], stringResult[1], dialog);
                                }

                                @Override
                                public void onError(String error) {
                                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void hasBind(String username, String password, String[] userInfo) {
                            doLogin(activity, username, password, dialog);
                        }
                    });
                }else{
                    // The progress dialog was already dismissed above, so a failed parse ends with
                    // just this toast.
                    Toast.makeText(activity, "登录失败，请重试!", Toast.LENGTH_SHORT).show();
                }
                // Clears the SDK authorization once the profile fetch completes, whether or not
                // login goes ahead.
                umShareAPI.deleteOauth(activity, share_media, null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dialog.dismiss();
                // Only the not-installed error shows a toast; other errors just close the dialog.
                String errorMsg = throwable != null ? throwable.toString() : "";
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("没有安装应用")){
                    Toast.makeText(activity, "没有安装应用~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 淘宝登录并绑定
     * @param activity
     */
    public static void thirdTaobaoLogin(Activity activity){
        final ProgressDialog dialog = CommonUtils.createProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("登录中…");
        dialog.show();
        // The bind-state check runs with its flag set to true; a bound account logs in with the
        // first two entries of bindAccountInfo.
        TaobaoLoginHelper.checkBindState(true, new TaobaoLoginHelper.TaobaoBindStateCheckListener() {
            @Override
            public void onBindCheckResult(boolean isBindSuccess, String[] userInfo, String[] bindAccountInfo) {
                if (!isBindSuccess){
                    UserCenterActivity.openAccountBindPage(activity, userInfo, null, new ResultCallback<String[], String>(){
                        @Override
                        public void onSuccess(String[] stringResult) {
                            doLogin(activity, stringResult[0], stringResult[1], dialog);
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }else {
                    doLogin(activity, bindAccountInfo[0], bindAccountInfo[1], dialog);
                    dialog.dismiss();
                }
            }

            @Override
            public void onBindCheckFailed(int i) {
                Toast.makeText(activity, "登录失败，请稍后再试~", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    private static void doLogin(Activity activity, String username, String password, ProgressDialog dialog){
        // The login is carried out by whatever subscribes to LoginEvent on the bus.
        UserInfoController.LoginEvent event = new UserInfoController.LoginEvent(activity, username, password, false);
        EventBus.getDefault().post(event);
        // The dialog becomes cancelable only now, and cancelling it posts a CodeWrapper carrying
        // this event's hash code, which ties the cancel to this particular login event.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new CodeWrapper(event.hashCode()));
            }
        });
    }


    //============================================================= 分享方式转换 ===============================================//

    public void handleIthomeSchemeShare(Context context, String url, String title, String ImgUrl, String description, @Nullable ShareTask.onShareResultCallback callback){
        // Overload with no platform list, so a BaseActivity context gets the full chooser.
        handleIthomeSchemeShare(context, url, title, ImgUrl, description, null, callback);
    }

    /**
     *
     * @param context 上下文
     * @param url 链接地址 根据分享链接或者图片，显示不同页面
     * @param title 标题
     * @param ImgUrl 图片链接
     * @param description 描述
     * @param list 分享平台列表
     * @param callback 回调
     */
    public void handleIthomeSchemeShare(Context context, String url, String title, String ImgUrl, String description, ArrayList<String> list, @Nullable ShareTask.onShareResultCallback callback){
        // Three routes by context type: a BaseActivity shares in place, any other Activity
        // relaunches the current launcher activity with the request as extras, and any other
        // context only shows a toast.
        List<ShareTask.ShareTypeEntity> mediaList = null;
        boolean needShowChooser = true;
        if (context instanceof BaseActivity) {
            // When all four inputs are empty the request ends with a toast before any view is
            // added.
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(title) && TextUtils.isEmpty(ImgUrl) && TextUtils.isEmpty(description)) {
                ToastHelper.show(context, "待分享内容为空", 0);
                return;
            }
            BaseActivity activity = (BaseActivity) context;
            FrameLayout shareViewVg = null;
            // Uses the container the activity provides when there is one; otherwise a full-size
            // FrameLayout is added to the window's decor view.
            if (activity instanceof ShareTask.ShareViewVgHolder) {
                shareViewVg = ((ShareTask.ShareViewVgHolder) activity).getShareViewVg();
            }

            if (shareViewVg == null) {
                shareViewVg = new FrameLayout(activity);
                shareViewVg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                rootView.addView(shareViewVg);
            }
            // A null or empty list shows the full chooser; exactly one entry is acted on directly;
            // two or more restrict the chooser to the entries that map to a known type.
            if (list == null || list.isEmpty()) {
                needShowChooser = true;
            } else if (list.size() == 1) {
                needShowChooser = false;
                ShareTask.ShareTypeEntity entity = getPlatformFromMedia(list.get(0));
                // A single keyword that maps to nothing does no work and fires no callback; types
                // with no case here, such as 5, behave the same way.
                if (entity != null) {
                    switch (entity.getType()) {
                        case 0: { //分享到应用
                            handleIthomeSchemeShareInternal(entity, url, title, ImgUrl, description, activity, callback);
                            break;
                        }
                        case 2: { //复制链接
                            // Copies the url, or the title when the url is empty.
                            CommonUtils.copyToClipboard(activity, TextUtils.isEmpty(url) ? title : url);
                            if (callback != null) {
                                callback.onResult(true, entity);
                            }
                            break;
                        }
                        case 1: { //系统分享
                            ShareTask.shareToSystem(activity, title, description, url, null);
                            if (callback != null) {
                                callback.onResult(true, entity);
                            }
                            break;
                        }
                        case 3: { //短信分享
                            shareSms(activity, title, url);
                            if (callback != null) {
                                callback.onResult(true, entity);
                            }
                            break;
                        }
                        case 4: { //跳转浏览器
                            try {
                                CommonUtils.openUrlWithChooser(context, url);
                                if (callback != null) {
                                    callback.onResult(true, entity);
                                }
                            } catch (Exception exception) {
                                // Opening the browser reports failure when it throws.
                                exception.printStackTrace();
                                if (callback != null) {
                                    callback.onResult(false, entity);
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                // Unknown keywords are dropped, so if none is recognized the chooser gets an empty
                // list rather than null.
                mediaList = new ArrayList<>();
                for (String s : list) {
                    ShareTask.ShareTypeEntity entity = getPlatformFromMedia(s);
                    if (entity != null) {
                        mediaList.add(entity);
                    }
                }
            }

            if (needShowChooser) {
                BaseActivity finalActivity = activity;
                ShareTask.get(activity, 12)
                        .setBottomViewRoot(shareViewVg)
                        .setTitle(title)
                        .setContent(description)
                        .setImgUrl(ImgUrl)
                        .setTargetUrl(url)
                        .setOnSharePlatformHandleProxy(new ShareTask.onSharePlatformHandleProxy() {
                            @Override
                            public void onHandle(ShareTask.ShareTypeEntity platform, String shareUrl, String shareTitle, String shareIcon, String shareContent) {
                                handleIthomeSchemeShareInternal(platform, shareUrl, shareTitle, shareIcon, shareContent, finalActivity, callback);
                            }
                        })
                        .setOnShareResultCallback(callback)
                        .setMediaList(mediaList)
                        .share();
            }
        }else if (context instanceof Activity){//非 BaseActivity 的 Activity
            Intent targetIntent = new Intent();
            // Targets whichever launcher component ChangeLauncherIconActivity reports as current.
            // CLEAR_TOP means that if an instance of it is already in the task, the activities
            // above it are removed. The final boolean extra marks the launch as a pending share.
            targetIntent.setComponent(new ComponentName(context, ChangeLauncherIconActivity.getCurrentLauncher(context)));
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            targetIntent.putExtra("url", url);
            targetIntent.putExtra("title", title);
            targetIntent.putExtra("image", ImgUrl);
            targetIntent.putExtra("detail", description);
            targetIntent.putExtra("media", list);
            targetIntent.putExtra("handleIthomeSchemeShare", true);
            context.startActivity(targetIntent);
        }else{
            ToastHelper.show(context, "当前页面无法完成分享操作", Toast.LENGTH_SHORT);
        }
    }


    /**
     * 将分享平台名称转为自定义平台
     * @param media
     * @return
     */
    private ShareTask.ShareTypeEntity getPlatformFromMedia(String media) {
        // Maps a keyword to an entity whose last argument is the action type used by
        // handleIthomeSchemeShare: 0 for SDK platforms, 1 system share, 2 copy link, 3 SMS, 4 open
        // browser and 5 for wwshare. For example "weibo" gives SINA with type 0. Empty or unknown
        // keywords give null, and "dingtalk" and "dingding" map to the same platform.
        ShareTask.ShareTypeEntity entity = null;
        if (TextUtils.isEmpty(media)) {
            return null;
        }
        switch (media) {
            case "qq": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.QQ, 0);
                break;
            }
            case "qqzone": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.QZONE, 0);
                break;
            }
            case "wxcircle": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.WEIXIN_CIRCLE, 0);
                break;
            }
            case "weixin": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.WEIXIN, 0);
                break;
            }
            case "weibo": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.SINA, 0);
                break;
            }
            case "dingtalk":
            case "dingding": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.DINGTALK, 0);
                break;
            }
            case "email": {
                entity = new ShareTask.ShareTypeEntity(0, "", SHARE_MEDIA.EMAIL, 0);
                break;
            }

            case "others": {
                entity = new ShareTask.ShareTypeEntity(0, "", null, 1);
                break;
            }
            case "copylink": {
                entity = new ShareTask.ShareTypeEntity(0, "", null, 2);
                break;
            }
            case "message": {
                entity = new ShareTask.ShareTypeEntity(0, "", null, 3);
                break;
            }
            case "openbrowser": {
                entity = new ShareTask.ShareTypeEntity(0, "", null, 4);
                break;
            }
            case "wwshare": {
                entity = new ShareTask.ShareTypeEntity(0, "", null, 5);
                break;
            }
        }
        return entity;
    }

    /**
     * Chooses the share form from which inputs are present and passes the SDK result to the
     * caller's callback together with the original entity instead of the platform.
     */
    public void handleIthomeSchemeShareInternal(ShareTask.ShareTypeEntity entity, String url, String title, String ImgUrl, String description, Activity activity, @Nullable ShareTask.onShareResultCallback callback) {
        //纯文本分享
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(ImgUrl)) {
            // Text form, used when there is neither url nor image: title and description are
            // joined by a newline when both exist, so "T" and "D" give "T\nD".
            String text = "";
            if (!TextUtils.isEmpty(title)) {
                text += title;
            }
            if (!TextUtils.isEmpty(description)){
                if (!TextUtils.isEmpty(text)){
                    text += "\n";
                }
                text += description;
            }
            postShareText(activity, entity.getPlatform(), text, new onUmengShareResultCallback() {
                @Override
                public void onResult(boolean b, SHARE_MEDIA platform) {
                    if (callback != null) {
                        callback.onResult(b, entity);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(url)) {//链接分享
            // Link form, used whenever a url is present: the image falls back to the logo, an
            // empty title becomes the url, and an empty description becomes the title, so neither
            // field is blank by the time postShare runs.
            UMImage image = null;
            if (!TextUtils.isEmpty(ImgUrl)) {
                image = new UMImage(activity, ImgUrl);
            } else {
                image = new UMImage(activity, "https://img.newsportal.example/app/images/share_logo.png");
            }
            if (TextUtils.isEmpty(title)) {
                title = url;
            }
            if (TextUtils.isEmpty(description)){
                description = title;
            }
            // doTotalShareTask is false here, so shares started this way post no gold-task event.
            getInstance().postShare(activity, entity.getPlatform(), description, new Image(image, ""), url, title, true, false, new onUmengShareResultCallback() {
                @Override
                public void onResult(boolean isSuccess, SHARE_MEDIA platform) {
                    if (callback != null) {
                        callback.onResult(isSuccess, entity);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(ImgUrl)) { //图片分享
            // Image form, used when there is no url but an image: the caption is built the same
            // way as the text form.
            UMImage image = new UMImage(activity, ImgUrl);
            String text = "";
            if (!TextUtils.isEmpty(title)) {
                text += title;
            }
            if (!TextUtils.isEmpty(description)){
                if (!TextUtils.isEmpty(text)){
                    text += "\n";
                }
                text += description;
            }
            postShareImage(activity, entity.getPlatform(), image, text, new onUmengShareResultCallback() {
                @Override
                public void onResult(boolean b, SHARE_MEDIA platform) {
                    if (callback != null) {
                        callback.onResult(b, entity);
                    }
                }
            });
        }
    }
}
