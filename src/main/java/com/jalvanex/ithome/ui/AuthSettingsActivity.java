/*
 * Shows which third-party accounts are linked to the signed-in user and lets the user link or
 * unlink each one with a switch. Each time the screen resumes, loadBindState fetches the server's
 * binding flags, sets the switches, and only then raises the loaded flag that lets the shared
 * switch listener act. Switching off removes the local OAuth grant and calls the server's UnBind
 * endpoint. Switching on starts UMShareAPI authorization; its completion runs a bind check that
 * either binds directly or offers a rebind dialog. Every bind, unbind and dialog outcome ends by
 * calling loadBindState again, so the switches always return to the server's view of the bindings.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThirdAccountBindHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.CustomSwitch;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The server holds the binding state. The switches are never trusted after an action; they are
 * reset from a fresh OpenplatInfo response instead.
 */
public class AuthSettingsActivity extends BaseToolBarActivity {

    /**
     * Row containers. Clicking one calls itemContainerClick, which toggles the switch inside it,
     * and their content descriptions are rewritten from the switch states.
     */
    @BindView(R.id.rl_settings_qq)
    RelativeLayout rl_settings_qq;
    @BindView(R.id.rl_settings_weibo)
    RelativeLayout rl_settings_weibo;
    @BindView(R.id.rl_settings_wechat)
    RelativeLayout rl_settings_wechat;
    /**
     * All three switches share one CustomSwitchCheckedListener, which tells them apart by view id.
     */
    @BindView(R.id.switch_qq)
    CustomSwitch switch_qq;
    @BindView(R.id.switch_weibo)
    CustomSwitch switch_weibo;
    @BindView(R.id.switch_wechat)
    CustomSwitch switch_wechat;
    /**
     * Label of the QQ row, rewritten on every load because its text depends on UmengHelper.useTIM.
     */
    @BindView(R.id.tv_qq)
    TextView tv_qq;
    /**
     * The scroll view and container are recoloured by onChangeMode.
     */
    @BindView(R.id.sv_main)
    ScrollView sv_main;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * Plain launcher with no extras. The screen needs no arguments because it reads everything
     * from the server.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AuthSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        // Gives the base class a LoginNeedParameter that carries this screen's label text.
        return new LoginNeedParameter("第三方账户绑定管理");
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Order matters here. The content layout must be inflated before ButterKnife.bind so that
        // the @BindView ids resolve, and setupBindSwitches needs the bound switches. The first
        // state fetch waits for onResume.
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_settings_auth);
        ButterKnife.bind(this);
        inflateContent(R.string.toolbar_title_auth_settings);
        setupBindSwitches();
    }

    /**
     * False while a state request is in flight or after it failed. It blocks both the switch
     * listener and row clicks, and only a successful OpenplatInfo response sets it to true.
     */
    boolean loaded;
    /**
     * Created lazily once, together with authListener, and reused for every authorize and delete
     * call.
     */
    private UMShareAPI umShareApi;
    private UMAuthListener authListener;
    /**
     * A single listener instance is attached to all three switches.
     */
    private CustomSwitchCheckedListener switchListener;

    private void setupBindSwitches() {
        // The null checks make setupBindSwitches repeatable: a second call reattaches the same
        // listener objects instead of creating new ones.
        if (umShareApi==null) {
            umShareApi = UMShareAPI.get(AuthSettingsActivity.this);
            authListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // The same listener receives completions of both getPlatformInfo and
                    // deleteOauth below. Only completions whose action code is not 1 go on to the
                    // bind check.
                    if (i !=1 ) {
                        // UserCenterActivity.parseThirdPartyInfo turns the returned map into a
                        // platformInfo string array whose element 0 is the platform tag. The
                        // checker then calls either noBind or hasBind.
                        ThirdAccountBindHelper.AccountBindCheck.check(UserCenterActivity.parseThirdPartyInfo(map, share_media), new ThirdAccountBindHelper.AccountBindCheck.BindCheckListener() {
                            @Override
                            public void noBind(String[] platformInfo) {
                                bindAccount(platformInfo);
                            }

                            @Override
                            public void hasBind(String userName, String userHead, String[] oldPlatformInfo) {
                                // The existing user's name and head are packed into a two-element
                                // array, so newAccount[0] is the name the dialog shows.
                                showRebindDialog(new String[]{userName, userHead}, oldPlatformInfo);
                            }
                        });
                    }
                }

                // Errors and cancellations trigger no reload, so a flipped switch keeps its
                // toggled position until the next loadBindState call.
                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                }
            };
        }
        if(switchListener==null) {
            switchListener = new CustomSwitchCheckedListener() {
                @Override
                protected void onChecked(CustomSwitch switchView, boolean isChecked) {
                    // loadBindState calls setChecked on every switch while loaded is false. This
                    // early return stops those programmatic changes, and any toggle made before
                    // the first load, from starting a bind or unbind.
                    if(!loaded) return;
                    if(!isChecked){
                        // 解绑
                        String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                        String platformType="";
                        switch (switchView.getId()) {
                            case R.id.switch_wechat:
                                // 微信
                                umShareApi.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                platformType = "weixin";
                                break;
                            case R.id.switch_qq:
                                // QQ
                                umShareApi.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.QQ, authListener);
                                platformType = "qq";
                                break;
                            case R.id.switch_weibo:
                                // 微博
                                umShareApi.deleteOauth(AuthSettingsActivity.this, SHARE_MEDIA.SINA, authListener);
                                platformType = "weibo";
                                break;
                        }
                        // The server's message is shown whether or not the unbind succeeded, and
                        // the state is then reloaded so the switch matches the server again.
                        unbindAccount(userHash, platformType, new ResultCallback() {
                            @Override
                            public void onResult(boolean succeed, String msg) {
                                Toast.makeText(AuthSettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                loadBindState();
                            }
                        });
                    }else{
                        // 绑定
                        switch (switchView.getId()) {
                            case R.id.switch_wechat:
                                // 微信
                                umShareApi.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                break;
                            case R.id.switch_qq:
                                // QQ
                                umShareApi.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.QQ, authListener);
                                break;
                            case R.id.switch_weibo:
                                // 微博
                                umShareApi.getPlatformInfo(AuthSettingsActivity.this, SHARE_MEDIA.SINA, authListener);
                                break;
                        }
                    }
                    // Accessibility text follows the switch right away, before the server answers.
                    // The loadBindState that follows overwrites it with the real state.
                    updateContentDescriptions();
                }
            };
        }
        // Listeners are attached here, but the switches do nothing until loaded becomes true.
        switch_qq.setOnCheckedChangeListener(switchListener);
        switch_wechat.setOnCheckedChangeListener(switchListener);
        switch_weibo.setOnCheckedChangeListener(switchListener);
    }


    // 通过用户接口解绑第三方平台
    private void unbindAccount(String userHash,String type, final ResultCallback callback) {
        // The URL comes from the "user" endpoint with any "?wsdl" suffix removed. For example,
        // "X?wsdl" with hash H and type qq becomes
        // "X/UnBind?userHash=H&type=qq&from=ithome_android". The values are appended as given.
        String url = ServerInterfaceHelper.getInstance().get("user");
        if (url.endsWith("?wsdl")) url = url.replace("?wsdl", "");
        url += "/UnBind?userHash=" + userHash;
        url += "&type=" + type;
        url += "&from=ithome_android";
        ApiRequest.getService()
                .requestJson(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           Response<JsonObject> response) {
                        // These defaults are reported when the response is unsuccessful or has no
                        // body.
                        boolean isOk=false;
                        String msg ="数据请求错误，稍后再试";
                        if (response.isSuccessful()&&response.body()!=null) {
                            JsonObject json = response.body();
                            isOk = json.get("ok").getAsBoolean();
                            msg = json.get("msg").getAsString();
                            // Success is either an ok value of true or a non-empty msg containing
                            // "成功". A reply with ok false and msg "解绑成功" therefore still counts as
                            // success.
                            isOk = isOk || (!TextUtils.isEmpty(msg) && msg.contains("成功"));
                        }
                        // The callback may be null. The only caller here always passes one.
                        if(callback!=null) callback.onResult(isOk, msg);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(callback!=null) callback.onResult(false, "数据请求错误，稍后再试");
                    }
                });
    }


    // 解绑第三方账户
    private void unbindThirdAccount(String userHash, final String[] platformInfo, final ResultCallback callback) {
        // The tag in platformInfo[0] picks the code slot: "wx" and "sina" use index 1 and "qq"
        // uses index 2. "taobao" only switches the URL, and an unknown tag leaves code and type
        // empty.
        String url = ServerInterfaceHelper.getInstance().get("thirdAccountUbind");
        String code = "";
        String type = "";
        switch (platformInfo[0]) {
            case "wx":
                // 微信
                code = platformInfo[1];
                type = "weixin";
                break;
            case "qq":
                // QQ
                code = platformInfo[2];
                type = "qq";
                break;
            case "sina":
                // 微博
                code = platformInfo[1];
                type = "weibo";
                break;
            case "taobao":
                // 淘宝
                url = ServerInterfaceHelper.getInstance().get("thirdAccountUbindTaobao");
                break;
        }
        // 淘宝的解绑接口需要再分开写
        if (TextUtils.equals(platformInfo[0], "taobao")) {
            // The hash comes from UserInfoController again rather than from the userHash
            // parameter.
            url = url + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            ApiRequest.getService()
                    .requestTaobaoJson(url)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()&&response.body()!=null) {
                                boolean isOk = false;
                                String msg = "解绑失败，请稍后再试";
                                JsonObject json = response.body();
                                if (json.has("success")) {
                                    isOk = json.get("success").getAsBoolean();
                                }
                                if (json.has("message")) {
                                    msg = json.get("message").getAsString();
                                }
                                if(callback!=null) {
                                    callback.onResult(isOk, msg);
                                }
                            }
                            loadBindState();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if(callback!=null) {
                                callback.onResult(false, "解绑错误，请稍后再试");
                            }
                        }
                    });

            // This return keeps the "taobao" case out of the generic request built below.
            return;
        }
        String query = "userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        query += "&code=" + code;
        query += "&type=" + type;
        ApiRequest.getService()
                .requestJson(url + "?" + query)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // An unsuccessful or empty response reports a failure to the callback.
                        if (response.isSuccessful()&&response.body()!=null) {
                            // 只有返回ok==1才算解绑成功
                            boolean isOk = false;
                            String msg = "解绑失败，请稍后再试";
                            JsonObject json = response.body();
                            if (json.has("ok")) {
                                // Here ok is read as an integer and must equal 1, unlike
                                // unbindAccount, which reads it as a boolean.
                                isOk = json.get("ok").getAsInt()==1;
                            }
                            if (json.has("msg")) {
                                msg = json.get("msg").getAsString();
                            }
                            if(callback!=null) {
                                callback.onResult(isOk, msg);
                            }
                        } else if(callback!=null) {
                            callback.onResult(false, "解绑失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(callback!=null) {
                            callback.onResult(false, "解绑错误，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Reports the outcome of an unbind request. A false isOk comes with a message suitable for a
     * toast.
     */
    public interface ResultCallback {
        void onResult(boolean isOk, String msg);
    }


    // 绑定第三方账户
    private void bindAccount(String[] platformInfo) {
        // Field slots by tag: for "wx", code is [1]; for "qq", code is [2]; for "sina", code is
        // [1] and token is [4]; for "taobao", code is [1], nick [2], open id [3], token [4], plus
        // a separate URL. The "sina" and "taobao" arrays therefore need at least five elements.
        String url = ServerInterfaceHelper.getInstance().get("thirdAccountBind");
        String token = "";
        String nick = "";
        String tbopenid = "";
        String code = "";
        String type = "";
        switch (platformInfo[0]) {
            case "wx":
                // 微信
                code = platformInfo[1];
                type = "weixin";
                break;
            case "qq":
                // QQ
                code = platformInfo[2];
                type = "qq";
                break;
            case "sina":
                // 微博
                code = platformInfo[1];
                token = platformInfo[4];
                type = "weibo";
                break;
            case "taobao":
                // 淘宝
                code = platformInfo[1];
                url = ServerInterfaceHelper.getInstance().get("thirdAccountBindTaobao");
                token = platformInfo[4];
                nick = platformInfo[2];
                tbopenid = platformInfo[3];
                type = "taobao";
                break;
        }
        // 淘宝的绑定接口需要再分开写
        if (TextUtils.equals(platformInfo[0], "taobao")) {
            String query = "userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            query += "&eTbOpenId=" + tbopenid;
            query += "&eToken=" + token;
            ApiRequest.getService()
                    .requestTaobaoJson(url + "?" + query)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()&&response.body()!=null) {
                                JsonObject json = response.body();
                                String msg = "绑定失败，请稍后再试";
                                if (json.has("message"))
                                    msg = json.get("message").getAsString();
                                // The message is shown only for a successful response with a body,
                                // but the state is reloaded in every case.
                                ToastHelper.showShort(msg);
                            }
                            loadBindState();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ToastHelper.showShort("绑定失败，请稍后再试");
                            loadBindState();
                        }
                    });

            return;
        }
        // 非淘宝的...
        String query = "userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        query += "&code=" + code;
        query += "&type=" + type;
        query += "&token=" + token;
        query += "&nick=" + nick;
        query += "&tbopenid=" + tbopenid;

        ApiRequest.getService()
                .requestJson(url + "?" + query)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()&&response.body()!=null) {
                            JsonObject json = response.body();
                            // No success flag is read. A non-empty msg is shown as is, and the
                            // real outcome appears through the loadBindState that follows.
                            if (json.has("msg") && !TextUtils.isEmpty(json.get("msg").getAsString())) {
                                Toast.makeText(AuthSettingsActivity.this, json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        loadBindState();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(AuthSettingsActivity.this, "绑定失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        loadBindState();
                    }
                });
    }

    /**
     * Asks whether to move an already-linked third-party account to the current user. The tag in
     * existingAccount[0] picks the platform name shown, and an unknown tag leaves it empty.
     */
    private void showRebindDialog(final String[] newAccount, final String[] existingAccount) {
        // 显示对话框提示
        String platform = "";
        switch (existingAccount[0]) {
            case "wx":
                // 微信
                platform = "微信";
                break;
            case "qq":
                // QQ
                platform = "QQ";
                break;
            case "sina":
                // 微博
                platform = "新浪微博";
                break;
            case "taobao":
                // 淘宝
                platform = "淘宝";
                break;
        }
        final String finalPlatform = platform;
        // The message names the platform and newAccount[0], the name of the user the account is
        // currently linked to.
        AlertDialog dialog = CommonUtils.createAlertDialogBuilder(this)
                .setMessage("检测到您的" + finalPlatform + "账户已绑定示例账户 " + newAccount[0] + " ，是否换绑？ \n\n注意，换帮之后您将不能通过" + finalPlatform + "登录原账户。")
                .setNegativeButton("换绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbindThirdAccount(UserInfoController.getInstance().getUserHashOrCredentials(), existingAccount, new ResultCallback() {
                            @Override
                            public void onResult(boolean isOk, String msg) {
                                if (isOk) {
                                    bindAccount(existingAccount);
                                } else {
                                    Toast.makeText(AuthSettingsActivity.this, "换绑失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    loadBindState();
                                }
                            }
                        });
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadBindState();
                    }
                })
                .create();
        // Touching outside the dialog or pressing back both cancel it. Because the cancel listener
        // also reloads, every way of closing without rebinding puts the switches back in sync.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadBindState();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Display name per platform. The QQ label depends on UmengHelper.useTIM, and any platform not
     * listed gets "".
     */
    private String getPlatformName(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return UmengHelper.useTIM(this) ? "腾讯TIM" : "腾讯QQ";
            case WEIXIN:
                return "微信";
            case SINA:
                return "新浪微博";
            default:
                return "";
        }
    }

    /**
     * Clearing loaded and disabling the switches first prevents user toggles while the request
     * runs. On failure they stay disabled and loaded stays false, so row clicks only show the
     * loading toast until a later load succeeds.
     */
    private void loadBindState() {
        loaded=false;
        // The label is rewritten on every load so a change in the useTIM result shows up on the
        // next resume.
        tv_qq.setText(getPlatformName(SHARE_MEDIA.QQ));
        switch_qq.setEnabled(false);
        switch_wechat.setEnabled(false);
        switch_weibo.setEnabled(false);
        // 读取绑定信息
        String url = ServerInterfaceHelper.getInstance().get("user");
        if (url.endsWith("?wsdl")) {
            url = url.replace("?wsdl", "");
        }
        url += "/OpenplatInfo?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        ApiRequest.getService()
                .requestJson(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()&&response.body()!=null) {
                            JsonObject json = response.body();
                            // These setChecked calls run while loaded is still false, so the
                            // shared listener returns early and no bind or unbind starts. The
                            // reply is read through the keys "qq", "weixin" and "weibo".
                            switch_qq.setChecked(json.get("qq").getAsBoolean());
                            switch_wechat.setChecked(json.get("weixin").getAsBoolean());
                            switch_weibo.setChecked(json.get("weibo").getAsBoolean());
                            switch_qq.setEnabled(true);
                            switch_wechat.setEnabled(true);
                            switch_weibo.setEnabled(true);
                            updateContentDescriptions();
                            // This is set last, after the switches hold the server values, so
                            // later changes count as user actions.
                            loaded=true;
                        } else {
                            Toast.makeText(AuthSettingsActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(AuthSettingsActivity.this, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Accessibility text for each row, derived only from its switch's current checked state.
     */
    private void updateContentDescriptions() {
        rl_settings_qq.setContentDescription("腾讯QQ " + (switch_qq.isChecked() ? "已绑定" : "未绑定"));
        rl_settings_wechat.setContentDescription("微信 " + (switch_wechat.isChecked() ? "已绑定" : "未绑定"));
        rl_settings_weibo.setContentDescription("新浪微博 " + (switch_weibo.isChecked() ? "已绑定" : "未绑定"));
    }

    /**
     * A row click toggles every CustomSwitch child of the clicked row. The toggle goes through the
     * shared listener, just like tapping the switch. Clicks are refused with a toast while loaded
     * is false.
     */
    @OnClick({R.id.rl_settings_qq, R.id.rl_settings_weibo, R.id.rl_settings_wechat})
    public void itemContainerClick(ViewGroup viewGroup) {
        if(!loaded) {
            Toast.makeText(this,"正在获取绑定状态...",Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof CustomSwitch) {
                ((CustomSwitch) child).toggle();
            }
        }
    }
    /**************************************
     * 监听日间/夜间模式切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags event) {
        // With sticky set to true, EventBus also hands over the most recent ViewFlags event when
        // this subscriber registers, so colours apply on entry as well as on later mode switches.
        // The event's fields are not read.
        sv_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The container's child views are recoloured according to the theme's reverse flag.
        SettingsActivity.applyThemeToViews(this,ThemeHelper.getInstance().isColorReverse(),ll_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A toast is shown only for request code 65 with RESULT_OK and non-null data.
        if(65==requestCode&&RESULT_OK==resultCode&&data!=null) {
            // Only a toast is shown here. The switch states are refreshed by the onResume reload
            // that follows the return from the other screen.
            Toast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is fetched on every resume, including the first, so returning from another
        // screen always brings the switches back in line with the server.
        loadBindState();
    }
}
