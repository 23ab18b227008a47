/*
 * Withdrawal screen: the available balance arrives as a string extra, is shown as the default
 * amount, and a confirm dialog checks a password before showing a toast with the amount.
 * initialize inflates a day or night layout, binds the views, then runs loadBalance before
 * setupViews because setupViews reads availableBalance. The Alipay account label is filled from
 * UserManager and replaced when BindInfoActivity returns under REQUEST_BIND_ALIPAY. A sticky theme
 * event recolors the withdraw button and the amount field's cursor.
 */
package com.jalvanex.ithome.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.UserManager;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.PasswordEncryptor;
import com.jalvanex.ithome.utils.DialogHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseToolBarActivity {

    /**
     * Request code that onActivityResult matches to pick up the account chosen in
     * BindInfoActivity.
     */
    private static final int REQUEST_BIND_ALIPAY = 100;
    /**
     * Intent extra key for the balance, which is read as a String and parsed only when
     * withdrawing.
     */
    public static final String EXTRA_BALANCE ="balance";
    @BindView(R.id.tv_withdraw_currentAlipay) TextView tv_withdraw_currentAlipay;
    @BindView(R.id.et_withdraw_money) EditText et_withdraw_money;
    @BindView(R.id.tv_withdraw_availableBalance) TextView tv_withdraw_availableBalance;
    @BindView(R.id.btn_withdraw) Button btn_withdraw;
    /**
     * Balance text from the intent. When it is null or empty, withdraw skips its range check and
     * the amount field is not prefilled.
     */
    private String availableBalance;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // The layout has to be inflated before ButterKnife.bind, since binding looks up the ids
        // inside it.
        inflateContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_withdraw : R.layout.activity_withdraw_night);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_withdraw, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the record action has a visible effect, a toast; because the method returns true,
        // every item is reported as handled.
        if (item.getItemId() == R.id.action_myWallet_withdraw) {
            Toast.makeText(this, R.string.wallet_withdraw_record, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_BIND_ALIPAY:
                // Only a successful result carrying a non-empty alipay extra replaces the label; a
                // cancelled result leaves the previous account shown.
                if (resultCode == RESULT_OK&&!TextUtils.isEmpty(data.getStringExtra("alipay"))){
                    tv_withdraw_currentAlipay.setText(data.getStringExtra("alipay"));
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        loadBalance();
        setupViews();
    }

    private void loadBalance() {
        Intent intent = getIntent();
        availableBalance = intent.getStringExtra(EXTRA_BALANCE);
    }

    private void setupViews() {
        inflateContent(R.string.toolbar_title_withdraw);

        // With a balance, the amount field is prefilled and the tips label becomes the prefix
        // string followed by the raw balance text, for example prefix plus 12.50.
        if(!TextUtils.isEmpty(availableBalance)){
            et_withdraw_money.setText(availableBalance);
            String tips = getString(R.string.withdraw_available_balance_prefix)+availableBalance;
            tv_withdraw_availableBalance.setText(tips);
            // Posting the selection runs it after the text change has been handled, which puts the
            // cursor after the last character.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    et_withdraw_money.setSelection(et_withdraw_money.length());
                }
            });
        }
        // The stored account replaces the layout's default label only when it is non-empty.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAlipay())){
            tv_withdraw_currentAlipay.setText(UserManager.getInstance().getUserInfo().getAlipay());
        }
    }

    @OnClick(R.id.btn_withdraw)
    public void withdraw(){
        // The amount is checked only when a balance is known; without one, the dialog opens for
        // whatever text the field holds.
        if(!TextUtils.isEmpty(availableBalance)){
            float balance = Float.valueOf(availableBalance);
            float withdraw;
            try {
                withdraw = Float.valueOf(et_withdraw_money.getText().toString());
            } catch (NumberFormatException e) {
                et_withdraw_money.setText(availableBalance);
                return;
            }
            // Example: a balance of 50 and an input of 60 give 60 > 50, so a toast is shown and
            // the field resets to 50; an input equal to the balance passes.
            if(withdraw>balance){
                Toast.makeText(WithdrawActivity.this,"提现金额不能大于账户余额！",Toast.LENGTH_SHORT).show();
                et_withdraw_money.setText(availableBalance);
                return;
            }
        }

        // The dialog layout follows the same day/night flag as the screen and is inflated without
        // a parent, since setView attaches it to the dialog.
        View contentView = View.inflate(this, !ThemeHelper.getInstance().isColorReverse() ? R.layout.dialog_withdraw_confirm : R.layout.dialog_withdraw_confirm_night, null);
        final AlertDialog dialog = DialogHelper.createBuilder(this).setView(contentView).show();

        final TextView moneyView = (TextView) contentView.findViewById(R.id.tv_dialog_withdraw_money);
        final EditText passwordInput = (EditText) contentView.findViewById(R.id.et_dialog_withdraw_password);
        final Button btn_dialog_withdraw = (Button) contentView.findViewById(R.id.btn_dialog_withdraw);
        // The dialog echoes the amount field's text as typed, not the parsed float.
        moneyView.setText(et_withdraw_money.getText());
        btn_dialog_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // the entered password is encrypted before comparing with the stored one
            String passwordInputString = passwordInput.getText().toString();
            String passwordInputEncryptString = PasswordEncryptor.encrypt(passwordInputString);
                // A match requires encrypt to return the same string that
                // UserManager.getPasswordHash holds. On a match the dialog closes; on a mismatch
                // it stays open for another try.
                if(passwordInputEncryptString.equals(UserManager.getPasswordHash())){
                    Toast.makeText(WithdrawActivity.this,"提现"+moneyView.getText().toString(),Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }else {
                    Toast.makeText(WithdrawActivity.this, R.string.bindInfo_password_not_correct, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // setBackgroundTintList exists only from API 21, so older devices keep the layout's own
        // button background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_dialog_withdraw.setBackgroundTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#6492e3")}));
        }
        // The cursor color follows the current theme color, which is looked up through the
        // application context.
        ThemeHelper.setCursorColor(passwordInput,ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    }

    @OnClick(R.id.tv_withdraw_all)
    public void withdrawAll(){
        // Without a balance, the tap does nothing.
        if(!TextUtils.isEmpty(availableBalance)){
            et_withdraw_money.setText(availableBalance);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    et_withdraw_money.setSelection(et_withdraw_money.length());
                }
            });
        }
    }

    @OnClick(R.id.fl_withdraw_modifyAlipay)
    public void modifyAlipay(){
        // Opens BindInfoActivity for a result, passing the current label as its starting value
        // along with the fixed arguments 3 and true; the reply arrives in onActivityResult.
        BindInfoActivity.startWithResult(WithdrawActivity.this, 3,tv_withdraw_currentAlipay.getText().toString(),true, REQUEST_BIND_ALIPAY);
    }

    /**
     * Because the subscription is sticky, a theme event posted earlier is still delivered once
     * this activity subscribes; MAIN mode runs the handler on the UI thread, where views may be
     * changed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList tintList = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#6492e3")});
            btn_withdraw.setBackgroundTintList(tintList);
        }
        ThemeHelper.setCursorColor(et_withdraw_money,ThemeHelper.getInstance().getThemeColor(getApplicationContext()));
    }
}
