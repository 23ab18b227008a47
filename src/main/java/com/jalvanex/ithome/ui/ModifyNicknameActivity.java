/*
 * Lets a logged-in user edit their nickname and sends the change out over the event bus, showing a
 * progress dialog until a result event comes back. initViews fills the editor with the current
 * name and enables saving only for a changed, non-empty value. It also shows either the remaining
 * rename count or a link for getting a rename card. modifyNickname posts an InterruptEvent that
 * carries the new name, and cancelling the dialog posts a CodeWrapper keyed by that event's hash
 * code. onModifyFinished handles NicknameUpdateEvent: it shows a toast, then closes the screen on
 * status 1 or dismisses the dialog so the user can retry.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyNicknameActivity extends BaseToolBarActivity {

    @BindView(R.id.et_modifyNickname)
    EditText et_modifyNickname;
    @BindView(R.id.btn_modifyNickname_save)
    Button btn_modifyNickname_save;
    @BindView(R.id.ll_modifyNickname)
    LinearLayout mContentLL;
    @BindView(R.id.tv_modifyNickname_note)
    TextView tv_modifyNickname_note;
    @BindView(R.id.tv_modifyNickname_remain)
    TextView tv_modifyNickname_remain;

    /**
     * Loaded before initViews, so the link markup and the click check compare against the same
     * value.
     */
    private String nicknameCardUrl;
    /**
     * Created on the first save and reused afterwards; each save replaces its cancel listener so
     * that the listener points at the latest event.
     */
    private ProgressDialog progressDialog;

    public static void start(Activity activity) {
        Intent mIntent = new Intent(activity, ModifyNicknameActivity.class);
        activity.startActivity(mIntent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Inflates the night variant of the content layout when the theme is color-reversed.
        inflateContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_modify_nickname : R.layout.activity_modify_nickname_night);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            finish();
        }
        loadNicknameCardUrl();
        initViews();
    }

    private void loadNicknameCardUrl() {
        // Read from the default shared preferences, with a built-in shop address used when the key
        // is absent.
        nicknameCardUrl = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("changeNameCardUrl", "https://account.example/shop/GoodsContent.aspx?id=5");
    }

    private void initViews() {
        inflateContent(R.string.toolbar_title_modifyNickname);
        // Captured once for the watcher; the watcher is added after setText, so prefilling the
        // editor does not run it.
        final String originalNickName = UserInfoController.getInstance().getUserInfo().getNickName();
        et_modifyNickname.setText(originalNickName);
        et_modifyNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with original "abc": typing "abc" or clearing the field disables the
                // save button, while "abcd" enables it.
                btn_modifyNickname_save.setEnabled(s.length() > 0 && !TextUtils.equals(s.toString(), originalNickName));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A positive count shows the label followed by the number, e.g. 2 gives the label plus
        // "2"; zero or below builds HTML with an anchor pointing at the rename-card address.
        int modifyCount = UserInfoController.getInstance().getUserInfo().getModifyCountRemain();
        String remainingCount = modifyCount > 0 ? getString(R.string.modifyNickname_remaining_count) + modifyCount :
                "暂无更名卡，使用 <a href=\"" + nicknameCardUrl + "\">金币兑换</a>";
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) Html.fromHtml(remainingCount);
        URLSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        // Replace the plain links so the card link opens inside the gold mall
        for (final URLSpan urlSpan : spans) {
            // The bounds are read before removeSpan, because a removed span no longer reports its
            // start or end.
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            int end = spannableStringBuilder.getSpanEnd(urlSpan);
            spannableStringBuilder.removeSpan(urlSpan);
            // onClick is overridden without calling super, so a link opens the gold mall only when
            // its address equals nicknameCardUrl; any other anchor stays styled but does nothing
            // on click.
            spannableStringBuilder.setSpan(new URLSpan(urlSpan.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (getURL().equals(nicknameCardUrl)) {
                        GoldMallActivity.openWithUrl(ModifyNicknameActivity.this, getURL());
                    }
                }
            }, start, end, 0);
        }
        // Without a link movement method, clicks on the spans would not reach their onClick.
        tv_modifyNickname_remain.setMovementMethod(new LinkMovementMethod());
        tv_modifyNickname_remain.setText(spannableStringBuilder);
        tv_modifyNickname_remain.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
        // Posting the call lets it run after the current main-thread message, so the cursor lands
        // at the end of the prefilled name.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                et_modifyNickname.setSelection(et_modifyNickname.getText().length());
            }
        }, 1);
        String noteText = tv_modifyNickname_note.getText().toString();
        SpannableString spannableString = new SpannableString(noteText);
        // Colors the note from the first occurrence of the marker word through to the end of the
        // text.
        spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getIthomeRedColor()), noteText.indexOf("政治"),
                noteText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_modifyNickname_note.setText(spannableString);
        KeyboardUtils.showSoftInput(et_modifyNickname);
    }

    @OnClick(R.id.btn_modifyNickname_save)
    public void modifyNickname() {
        String originalName = UserInfoController.getInstance().getUserInfo().getNickName();
        String newName = et_modifyNickname.getText().toString();
        // An unchanged name closes the screen without sending any request.
        if (newName.equals(originalName)) {
            finish();
            return;
        }
        // Kept final so that the cancel listener can send this same instance's hash code.
        final UserInfoController.InterruptEvent event = new UserInfoController.InterruptEvent(newName);
        EventBus.getDefault().post(event);
        if (progressDialog == null) {
            progressDialog = CommonUtils.createProgressDialog(this);
        }
        progressDialog.setMessage("修改中...");
        // Touches outside the dialog do not dismiss it; only a cancel, such as pressing back,
        // reaches the listener below.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The hash code tells subscribers which pending rename request to interrupt.
                CodeWrapper interrupt = new CodeWrapper(event.hashCode());
                EventBus.getDefault().post(interrupt);
            }
        });
        progressDialog.show();
    }

    @OnClick(R.id.fl_modifyNickname_clear)
    public void clear() {
        et_modifyNickname.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyFinished(UserCenterActivity.NicknameUpdateEvent event) {
        String toastMsg;
        // Status 1 means success; in either branch an empty server message falls back to a
        // built-in text.
        if (event.status == 1) {
            toastMsg = TextUtils.isEmpty(event.message) ? "修改成功！" : event.message;
        } else {
            toastMsg = TextUtils.isEmpty(event.message) ? "网络繁忙,请稍后再试！" : event.message;
        }
        Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
        // Success dismisses the dialog and closes the screen; any other status only dismisses the
        // dialog, so the editor stays open for another try.
        if (event.status == 1) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finish();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        ThemeHelper.setBtnStateColor(btn_modifyNickname_save);
        ThemeHelper.setCursorColor(et_modifyNickname, ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    }
}
