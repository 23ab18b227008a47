/*
 * Lists the locally saved accounts linked to the logged-in user and lets the user switch to one,
 * add a new one, or delete some. The list always ends with a placeholder entry flagged isAdd.
 * Tapping a different account posts a LoginEvent on EventBus and shows a non-cancelable progress
 * dialog. Tapping the placeholder opens UserCenterActivity to add an account. onLoginFinished
 * tells the two flows apart by whether that dialog is showing. The Edit menu sets the adapter's
 * editMode, which reveals checkboxes that fill selectedAccounts; Delete removes those accounts and
 * posts AccountsChangedEvent.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.database.AccountDataEntity;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchAccountActivity extends BaseToolBarActivity {

    public static final int REQUEST_CODE_ADD_ACCOUNT = 20;
    private static final int REQUEST_CODE_USER_CENTER = 10; // 个人中心页面请求码

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Assigned only in onCreateOptionsMenu. The edit and finish branches and resetMenu dereference
     * them, so those paths assume the menu has already been created.
     */
    private MenuItem menuEdit, menuFinish, menuDelete;

    /**
     * Filled and emptied by the row checkboxes in bindItem. It is cleared only when edit mode
     * starts, not after a delete or on Finish, so stale entries stay until the next Edit.
     */
    private List<AccountDataEntity> selectedAccounts = new ArrayList<>();
    /**
     * Rebuilt by loadAccountList on every refresh. Its last element is the isAdd placeholder
     * whenever the list is non-null.
     */
    private List<AccountDataEntity> accountList;

    private AccountAdapter adapter;
    /**
     * Non-null and showing only while a switch login is pending. The add-account path sets it to
     * null so that the login result is read as an add.
     */
    private ProgressDialog loadingDialog;


    public static void start(Activity activity) {
        Intent intent = createIntent(activity);
        activity.startActivity(intent);
    }

    public static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, SwitchAccountActivity.class);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_switch_account);
        // Binding must happen before init(), because setupRecyclerView uses rv, which ButterKnife
        // fills in.
        ButterKnife.bind(this);
        init();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_switch_account, menu);

        // The items are looked up on the toolbar's menu, the same menu ThemeHelper tints; this
        // keeps the later setVisible calls acting on the visible items.
        menuEdit = toolbar.getMenu().findItem(R.id.action_edit);
        menuFinish = toolbar.getMenu().findItem(R.id.action_finish);
        menuDelete = toolbar.getMenu().findItem(R.id.action_delete);
        ThemeHelper.initOptionMenuColor(toolbar, menuEdit, menuFinish, menuDelete);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                confirmDeleteSelected();
                break;

            case R.id.action_edit:
                if (adapter != null) {
                    // Drops earlier selections so that the delete acts only on boxes checked
                    // during this edit session.
                    selectedAccounts.clear();
                    adapter.editMode = true;

                    // A full rebind is needed because each row decides its checkbox visibility
                    // from editMode inside bindItem.
                    adapter.notifyDataSetChanged();
                    ThemeHelper.initOptionMenuColor(toolbar, menuEdit, menuFinish, menuDelete);
                    menuEdit.setVisible(false);
                    menuDelete.setVisible(true);
                    menuFinish.setVisible(true);
                }
                break;

            case R.id.action_finish:
                if (adapter != null) {
                    // Leaving edit mode rebinds the rows so the checkboxes hide; selectedAccounts
                    // is left as is.
                    adapter.editMode = false;
                    adapter.notifyDataSetChanged();
                    resetMenu();
                }
                break;
        }
        return true;
    }

    private void init() {
        // Everything below reads getUserInfo().getUserID(), so without a logged-in user the screen
        // closes before loading anything.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        loadAccountList();

        setupRecyclerView();
    }

    private void loadAccountList() {
        // Accounts are fetched by the current user's ID, so the list holds that user's linked
        // accounts, including the current one.
        accountList = AccountSwitchHelper.getInstance().getLocalAccountList(UserInfoController.getInstance().getUserInfo().getUserID());
        if (accountList != null) {
            // The placeholder row carries no user data. Adding it after each load keeps it as the
            // last row; if the helper returns null, no placeholder is added and the adapter
            // receives null.
            AccountDataEntity entity = new AccountDataEntity();
            entity.isAdd = true;
            accountList.add(entity);
        }
    }

    private void setupRecyclerView() {
        setToolbarTitle("切换账户");

        rv.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        adapter = new AccountAdapter(accountList);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                AccountDataEntity entity = (AccountDataEntity) adapter.getItem(position);
                if (!entity.isAdd) {
                    // Tapping the account that is already logged in does nothing.
                    if (entity.getUserId() != UserInfoController.getInstance().getUserInfo().getUserID()) {
                        UserInfoController.LoginEvent event = new UserInfoController.LoginEvent(getApplicationContext(), entity.getUsername(), entity.getPassword(), false);
                        // The tapped entity's group ID is passed along as the old account,
                        // together with its stored username and password, in a login event that is
                        // not awaited here. The result arrives later in onLoginFinished.
                        event.setOldAccount(entity.getGroupId());
                        EventBus.getDefault().post(event);
                        // The dialog cannot be dismissed by the user; only onLoginFinished
                        // dismisses it, and its showing state marks this login as a switch.
                        loadingDialog = CommonUtils.createProgressDialog(SwitchAccountActivity.this);
                        loadingDialog.setMessage("登录中...");
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                    }
                } else {
                    // With the dialog cleared, the later LoginResultEvent is treated as an add, so
                    // the screen stays open.
                    loadingDialog = null; // 不触发对话框
                    // The new account joins the group of the first row, which is the first account
                    // the helper returned.
                    String groupId = ((AccountDataEntity) adapter.getItem(0)).getGroupId();
                    UserCenterActivity.startAddAccount(SwitchAccountActivity.this, groupId, REQUEST_CODE_USER_CENTER);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }


    private void confirmDeleteSelected() {
        // With nothing checked, Delete does nothing and no dialog appears.
        if (selectedAccounts.isEmpty()) {
            return;
        }

        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("警告")
                .setMessage("确定删除选定账户吗？删除后可重新添加。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        for (AccountDataEntity accountDataEntity : selectedAccounts) {
                            // Each account is removed by user ID. The current account can never be
                            // in the selection, because its row hides the checkbox.
                            AccountSwitchHelper.getInstance().remove(accountDataEntity.getUserId());
                        }
                        // The list is reloaded from the helper rather than edited in place, so it
                        // matches storage and gets a fresh placeholder at the end.
                        loadAccountList();
                        // editMode is turned off before setNewData so that the rebound rows
                        // already hide their checkboxes.
                        adapter.editMode = false;
                        adapter.setNewData(accountList);
                        resetMenu();

                        // This event carries no data; it only tells subscribers that the stored
                        // account set changed.
                        EventBus.getDefault().post(new AccountsChangedEvent());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void resetMenu() {
        ThemeHelper.initOptionMenuColor(toolbar, menuEdit, menuFinish, menuDelete);
        menuEdit.setVisible(true);
        menuFinish.setVisible(false);
        menuDelete.setVisible(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinished(UserCenterActivity.LoginResultEvent event) {
        boolean isSwitch = false;
        if (loadingDialog != null && loadingDialog.isShowing()) { // 登录对话框显示中，则认为由切换账户功能触发（而不是添加账户）
            loadingDialog.dismiss();
            isSwitch = true;
        }
        // On success the list is reloaded in both cases, so an added account appears and the check
        // mark moves after a switch.
        if (event.success) {
            loadAccountList();
            adapter.setNewData(accountList);

            ToastHelper.show(getApplicationContext(), isSwitch ? "切换成功" : "添加成功", Toast.LENGTH_SHORT);

            if (isSwitch) {
                // The finish is posted rather than done at once, so it runs after the current
                // event dispatch. RESULT_OK tells the caller that the active account changed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        } else {
            if (isSwitch) {
                // The server message wins when it is non-empty. Otherwise the fallback depends on
                // connectivity: with the network up, the retry message; with it down, the
                // weak-network message. Failed adds show no toast here.
                String errMsg = TextUtils.isEmpty(event.errorMessage) ? NetworkStateUtils.isNetworkAvailable(getApplicationContext()) ? "登录失败，请重试！" : "网络不给力！" : event.errorMessage;
                ToastHelper.show(getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
            }
        }

    }


    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();

        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
    }


    private class AccountAdapter extends BaseAdapter {

        /**
         * Read by bindItem for every non-current account row. It is toggled by the menu branches
         * and by a confirmed delete.
         */
        private boolean editMode;

        AccountAdapter(List accountList) {
            super(R.layout.item_switch_account, accountList);
        }

        @SuppressLint("RestrictedApi")
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Every item in this adapter is an AccountDataEntity, including the placeholder, so
            // the cast holds for each row.
            bindItem(helper, (AccountDataEntity) item);
        }

        @SuppressLint("RestrictedApi")
        protected void bindItem(BaseViewHolder helper, final AccountDataEntity entity) {
            super.convert(helper, entity);

            if (CommonUtils.isLollipopOrLater()) {
                helper.getConvertView().setBackgroundResource(R.drawable.list_item_bg_window_background_color);
                CommonUtils.setBackgroundColors(helper.getConvertView(), new int[]{
                        ThemeHelper.getInstance().getWindowBackgroundColor()
                });
            }

            helper.setAlpha(R.id.iv_avatar, ThemeHelper.getInstance().getImgAlpha())
                    .setBackgroundColor(R.id.line, ThemeHelper.getInstance().getLineColor())
                    .setTextColor(R.id.tv_username, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));

            // 当前账户显示勾选图标，颜色为主题强调色
            final ImageView iv_checked = helper.getView(R.id.iv_checked);
            // Recycled rows keep their old filter, so it is cleared before the accent color is
            // applied again.
            if (iv_checked.getColorFilter() != null) {
                iv_checked.clearColorFilter();
            }
            iv_checked.setColorFilter(ThemeHelper.getInstance().getColorAccent());

            // 为选择删除控件设置颜色
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_checked}
                    },
                    new int[]{
                            ThemeHelper.getInstance().getIthomeRedColor(),
                            ContextCompat.getColor(mContext, R.color.colorControlNormal)
                    }
            );
            final AppCompatCheckBox cb_del = helper.getView(R.id.cb_del);
            // The first matching state wins: a checked box is tinted with the red theme color, and
            // an unchecked one with colorControlNormal.
            cb_del.setSupportButtonTintList(colorStateList);
            cb_del.setOnCheckedChangeListener(null); //先清除之前的listener，避免复用item时状态冲突
            // The box shows whether this entity is currently in selectedAccounts. Because the
            // listener was detached just above, this setChecked does not add or remove anything.
            cb_del.setChecked(selectedAccounts.contains(entity));
            cb_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // The entity is captured per bind, so a recycled view's listener always
                        // refers to the row it currently shows.
                        selectedAccounts.add(entity);
                    } else {
                        selectedAccounts.remove(entity);
                    }
                }
            });

            // Real account rows get their avatar from the user ID and a masked username; the
            // placeholder gets a fixed icon and label instead.
            if (!entity.isAdd) {
                //初始化头像View
                ImageLoader.getInstance().displayAvatar(mContext, CommonUtils.getAvatarUrl(entity.getUserId(), SwitchAccountActivity.this), (ImageView) helper.getView(R.id.iv_avatar));

                // 初始化用户名
                String username = entity.getUsername();
                // A username containing "@" is masked as an email address; any other username is
                // masked as a phone number.
                helper.setText(R.id.tv_username, username.contains("@") ? CommonUtils.maskEmail(username) : CommonUtils.maskPhoneNumber(username));

                // The current account shows the accent check mark and never the delete checkbox,
                // so it cannot be selected for deletion.
                if (UserInfoController.getInstance().getUserInfo().getUserID() == entity.getUserId()) {
                    iv_checked.setVisibility(View.VISIBLE);
                    cb_del.setVisibility(View.GONE);
                } else {
                    iv_checked.setVisibility(View.GONE);
                    cb_del.setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
            } else {
                helper.setImageResource(R.id.iv_avatar, R.drawable.add_new_account_switch)
                        .setText(R.id.tv_username, "新账号");

                // The placeholder shows neither control in any mode.
                cb_del.setVisibility(View.GONE);
                iv_checked.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Empty marker event posted after a confirmed delete.
     */
    public static class AccountsChangedEvent {
    }

}
