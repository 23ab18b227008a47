/*
 * Shows two groups of contact rows (QQ, mobile, mail and WeChat), one group for the yewu section
 * and one for the dianshang section, and turns a tap on a row into an action in another app. All
 * contact data sits in one static CooperationInfo, which setAdListener replaces. initialize
 * inflates the day or night layout, binds the views, then calls initViews, which fills in defaults
 * only when nothing was set and hides every row whose value is empty. Each @OnClick handler
 * re-checks its value and passes it to openQq, dial, sendMail or openWeixin. These start an
 * external app and, in some cases, copy the value to the clipboard with a toast.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;

public class BusinessCooperationActivity extends BaseToolBarActivity {

    @BindView(R.id.tv_business_yewuhezuo)
    TextView tv_business_yewuhezuo;
    @BindView(R.id.tv_business_dianshanghezuo)
    TextView tv_business_dianshanghezuo;

    /**
     * Each rl_ row is the tap target for the handler of the same contact kind below, and
     * fillContactRows sets it to GONE when its value is empty. The tv_ view inside the row shows
     * the value.
     */
    @BindView(R.id.rl_yewu_qq)
    RelativeLayout rl_yewu_qq;
    @BindView(R.id.tv_yewu_qq)
    TextView tv_yewu_qq;

    @BindView(R.id.rl_yewu_mobile)
    RelativeLayout rl_yewu_mobile;
    @BindView(R.id.tv_yewu_mobile)
    TextView tv_yewu_mobile;

    @BindView(R.id.rl_yewu_mail)
    RelativeLayout rl_yewu_mail;
    @BindView(R.id.tv_yewu_mail)
    TextView tv_yewu_mail;

    @BindView(R.id.rl_yewu_weixin)
    RelativeLayout rl_yewu_weixin;
    @BindView(R.id.tv_yewu_weixin)
    TextView tv_yewu_weixin;

    @BindView(R.id.rl_dianshang_qq)
    RelativeLayout rl_dianshang_qq;
    @BindView(R.id.tv_dianshang_qq)
    TextView tv_dianshang_qq;

    @BindView(R.id.rl_dianshang_mobile)
    RelativeLayout rl_dianshang_mobile;
    @BindView(R.id.tv_dianshang_mobile)
    TextView tv_dianshang_mobile;

    @BindView(R.id.rl_dianshang_mail)
    RelativeLayout rl_dianshang_mail;
    @BindView(R.id.tv_dianshang_mail)
    TextView tv_dianshang_mail;

    @BindView(R.id.rl_dianshang_weixin)
    RelativeLayout rl_dianshang_weixin;
    @BindView(R.id.tv_dianshang_weixin)
    TextView tv_dianshang_weixin;

    /**
     * Static, so it is shared by every instance and outlives the activity. Once defaults have been
     * filled in, later openings reuse them until setAdListener swaps in another object.
     */
    private static CooperationInfo cooperationInfo;

    /**
     * Starts the screen with no extras; everything it shows comes from the static cooperationInfo.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BusinessCooperationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only affects what is shown if called before the activity's initialize runs. Passing null
     * makes the next opening fall back to the defaults.
     */
    public static void setAdListener(CooperationInfo cooperationInfo) {
        BusinessCooperationActivity.cooperationInfo = cooperationInfo;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The night layout is chosen when the theme reports colour reversal. A layout must be
        // inflated before ButterKnife.bind, because binding looks every id up in it and fails on
        // any id that is missing.
        inflateContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_business_cooperation : R.layout.activity_business_cooperation_night);
        ButterKnife.bind(this);
        setToolbarTitle("商务合作");
        // initViews writes to bound views, so it has to run after bind.
        initViews();
    }

    private void initViews() {
        // Defaults are written only when nothing was supplied, so values passed through
        // setAdListener are never overwritten here.
        if (cooperationInfo == null) {
            useDefaultCooperationInfo();
        }
        fillContactRows();
    }

    // Default contact details used when none were provided.
    private void useDefaultCooperationInfo() {
        cooperationInfo = new CooperationInfo();
        cooperationInfo.yewuQqNickname = "小李";
        cooperationInfo.yewuQq = "100001";
        cooperationInfo.yewuMobile = "13000000001";
        cooperationInfo.yewuMail = "cooperation@company.example";
        cooperationInfo.yewuWeixin = "13000000001";

        cooperationInfo.dianshangQqNickname = "小王";
        cooperationInfo.dianshangQq = "100002";
        cooperationInfo.dianshangMobile = "13000000002";
        cooperationInfo.dianshangMail = "partner@company.example";
        // An empty value makes fillContactRows hide the dianshang WeChat row.
        cooperationInfo.dianshangWeixin = "";
    }

    /**
     * Applies the same rule to every field of both sections: a null or empty value hides the whole
     * row with View.GONE, otherwise the row's text view shows the value. QQ values may get a
     * nickname suffix and mobile values may be reformatted.
     */
    private void fillContactRows() {
        if (TextUtils.isEmpty(cooperationInfo.yewuQq)) {
            rl_yewu_qq.setVisibility(View.GONE);
        } else {
            String qq = cooperationInfo.yewuQq;
            // The nickname is appended in full-width parentheses, so QQ 10001 with nickname A is
            // shown as 10001（A）. Without a nickname only the number is shown.
            if (!TextUtils.isEmpty(cooperationInfo.yewuQqNickname)) {
                StringBuilder qqBuilder = new StringBuilder(qq);
                qqBuilder.append("（");
                qqBuilder.append(cooperationInfo.yewuQqNickname);
                qqBuilder.append("）");
                qq = qqBuilder.toString();
            }
            tv_yewu_qq.setText(qq);
        }
        if (TextUtils.isEmpty(cooperationInfo.yewuMobile)) {
            rl_yewu_mobile.setVisibility(View.GONE);
        } else {
            String tel = cooperationInfo.yewuMobile;
            // Format 11-digit mobile numbers as xxx-xxxx-xxxx
            if (tel.length() == 11) {
                StringBuilder telBuilder = new StringBuilder(tel);
                // Worked example: 13812345678 becomes 138-12345678 after the first insert. Index 8
                // of that string was index 7 before, so the second insert gives 138-1234-5678.
                // Numbers of any other length are shown unchanged.
                telBuilder.insert(3, "-");
                telBuilder.insert(8, "-");
                tel = telBuilder.toString();
            }
            tv_yewu_mobile.setText(tel);
        }
        if (TextUtils.isEmpty(cooperationInfo.yewuMail)) {
            rl_yewu_mail.setVisibility(View.GONE);
        } else {
            tv_yewu_mail.setText(cooperationInfo.yewuMail);
        }
        if (TextUtils.isEmpty(cooperationInfo.yewuWeixin)) {
            rl_yewu_weixin.setVisibility(View.GONE);
        } else {
            tv_yewu_weixin.setText(cooperationInfo.yewuWeixin);
        }


        // The dianshang rows follow the same rules as the yewu rows above, including the nickname
        // suffix and the 11-digit dash format.
        if (TextUtils.isEmpty(cooperationInfo.dianshangQq)) {
            rl_dianshang_qq.setVisibility(View.GONE);
        } else {
            String qq = cooperationInfo.dianshangQq;
            if (!TextUtils.isEmpty(cooperationInfo.dianshangQqNickname)) {
                StringBuilder qqBuilder = new StringBuilder(qq);
                qqBuilder.append("（");
                qqBuilder.append(cooperationInfo.dianshangQqNickname);
                qqBuilder.append("）");
                qq = qqBuilder.toString();
            }
            tv_dianshang_qq.setText(qq);
        }
        if (TextUtils.isEmpty(cooperationInfo.dianshangMobile)) {
            rl_dianshang_mobile.setVisibility(View.GONE);
        } else {
            String tel = cooperationInfo.dianshangMobile;
            if (tel.length() == 11) {
                StringBuilder telBuilder = new StringBuilder(tel);
                telBuilder.insert(3, "-");
                telBuilder.insert(8, "-");
                tel = telBuilder.toString();
            }
            tv_dianshang_mobile.setText(tel);
        }
        if (TextUtils.isEmpty(cooperationInfo.dianshangMail)) {
            rl_dianshang_mail.setVisibility(View.GONE);
        } else {
            tv_dianshang_mail.setText(cooperationInfo.dianshangMail);
        }
        if (TextUtils.isEmpty(cooperationInfo.dianshangWeixin)) {
            rl_dianshang_weixin.setVisibility(View.GONE);
        } else {
            tv_dianshang_weixin.setText(cooperationInfo.dianshangWeixin);
        }
    }

    /**
     * The empty check repeats the visibility rule in fillContactRows, so none of the helpers below
     * is ever handed an empty value by a handler.
     */
    @OnClick(R.id.rl_yewu_qq)
    public void yewuQQ() {
        if (!TextUtils.isEmpty(cooperationInfo.yewuQq)) {
            openQq(cooperationInfo.yewuQq);
        }
    }

    @OnClick(R.id.rl_yewu_mobile)
    public void yewuMobile() {
        if (!TextUtils.isEmpty(cooperationInfo.yewuMobile)) {
            dial(cooperationInfo.yewuMobile);
        }
    }

    @OnClick(R.id.rl_yewu_mail)
    public void yewuMail() {
        if (!TextUtils.isEmpty(cooperationInfo.yewuMail)) {
            sendMail(cooperationInfo.yewuMail);
        }
    }

    @OnClick(R.id.rl_yewu_weixin)
    public void yewuWeixin() {
        if (!TextUtils.isEmpty(cooperationInfo.yewuWeixin)) {
            openWeixin(cooperationInfo.yewuWeixin);
        }
    }

    @OnClick(R.id.rl_dianshang_qq)
    public void dianshangQQ() {
        if (!TextUtils.isEmpty(cooperationInfo.dianshangQq)) {
            openQq(cooperationInfo.dianshangQq);
        }
    }

    @OnClick(R.id.rl_dianshang_mobile)
    public void dianshangMobile() {
        if (!TextUtils.isEmpty(cooperationInfo.dianshangMobile)) {
            dial(cooperationInfo.dianshangMobile);
        }
    }

    @OnClick(R.id.rl_dianshang_mail)
    public void dianshangMail() {
        if (!TextUtils.isEmpty(cooperationInfo.dianshangMail)) {
            sendMail(cooperationInfo.dianshangMail);
        }
    }

    @OnClick(R.id.rl_dianshang_weixin)
    public void dianshangWeixin() {
        if (!TextUtils.isEmpty(cooperationInfo.dianshangWeixin)) {
            openWeixin(cooperationInfo.dianshangWeixin);
        }
    }

    // Opens a QQ chat if a QQ client is installed, otherwise copies the number to the clipboard.
    private void openQq(String qq) {
        Intent intent;
        // Either of the two QQ package names counts as installed. The chat is then opened through
        // the mqqwpa URI with the number passed as uin.
        if (CommonUtils.isPackageInstalled((Context) this, "com.tencent.qqlite") || CommonUtils.isPackageInstalled((Context) this, "com.tencent.mobileqq")) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            try {
                CommonUtils.copyToClipboard(getApplicationContext(), qq);
                // The toast is posted through a Handler on the calling thread's looper instead of
                // being shown inline. Any exception from the copy or the post is only printed.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BusinessCooperationActivity.this, "QQ账号已复制到剪贴板~", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the dialer pre-filled with the raw stored number, not the dashed display form.
     * ACTION_DIAL does not place the call itself.
     */
    private void dial(String tel) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(String.format("tel:%s", tel)));
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a mailto URI is handled only by mail apps. When none is installed
     * startActivity throws, and the catch copies the address to the clipboard and posts a toast
     * instead.
     */
    private void sendMail(String mail) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mail));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
        } catch (Exception e) {
            try {
                CommonUtils.copyToClipboard(getApplicationContext(), mail);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BusinessCooperationActivity.this, "没有找到邮件相关APP，邮箱已复制到剪切板~", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    // Launches WeChat if installed and copies the account to the clipboard.
    private void openWeixin(String account) {
        if (CommonUtils.isAppInstalled(this, "com.tencent.mm")) {
            Intent intent = new Intent();
            // Targets the messaging app's launcher activity explicitly and starts it in a new
            // task, so the app opens at its own entry screen rather than at any chat.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        }
        // This copy runs whether or not the app was found, so the user can paste the account into
        // the app's search, or elsewhere if it is absent.
        if (!TextUtils.isEmpty(account)) {
            CommonUtils.copyToClipboard(this, account);
            Toast.makeText(this, "微信账号已复制到剪贴板，可搜索添加~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recolours the two section headings with the theme accent when the status bar is refreshed;
     * the contact rows keep their colours.
     */
    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        tv_business_yewuhezuo.setTextColor(ThemeHelper.getInstance().getColorAccent());
        tv_business_dianshanghezuo.setTextColor(ThemeHelper.getInstance().getColorAccent());
    }

    /**
     * A plain holder of contact strings with public fields. Any field may be null or empty, and
     * fillContactRows and the click handlers treat both the same as absent.
     */
    public static class CooperationInfo {
        public String yewuQq;
        public String yewuQqNickname;
        public String yewuMobile;
        public String yewuMail;
        public String yewuWeixin;
        public String dianshangQq;
        public String dianshangQqNickname;
        public String dianshangMobile;
        public String dianshangMail;
        public String dianshangWeixin;
    }
}
