/*
 * Keeps a local table of logged-in accounts, keyed by user id and grouped by a group id, so
 * accounts in one group can be switched between. The single instance comes from getInstance, and
 * init must run first to fetch the DAO; until then mDao is null and every lookup or write fails
 * into its catch block, so queries come back empty and nothing is stored. save writes or rewrites
 * a record after login, the refresh methods patch one field, remove deletes one, and
 * getLocalAccountList with canSwitchAccount read a group back. Database errors are printed and
 * swallowed.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.AccountDataEntity;
import com.jalvanex.ithome.database.AccountDataEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 多账号切换管理类
 */
public class AccountSwitchHelper {
    private AccountDataEntityDao mDao;

    /**
     * The holder class builds the instance on the first call to getInstance, and JVM class
     * initialization makes that happen once.
     */
    private static class AccountSwitchHelperHolder {
        public static AccountSwitchHelper instance = new AccountSwitchHelper();
    }

    public static AccountSwitchHelper getInstance() {
        return AccountSwitchHelperHolder.instance;
    }

    private AccountSwitchHelper() {
    }

    public void init(MyApplication application) {
        mDao = application.getDaoSession().getAccountDataEntityDao();
    }

    /**
     * 获取当前可用的账户集合
     */
    public List<AccountDataEntity> getLocalAccountList(int userID) {
        // Returns every stored account whose group id equals that of userID's record, the caller
        // included; the list is empty when nobody is logged in, when userID has no record, or when
        // a query throws. The whole table is loaded and filtered in memory, and unique() throws if
        // more than one row has this user id, which also ends with an empty list.
        List<AccountDataEntity> accountDataEntityList = new ArrayList<>();
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return accountDataEntityList;
        }
        try {
            List<AccountDataEntity> cacheList = mDao.queryBuilder().list();
            if (cacheList != null) {
                AccountDataEntity dataEntity = mDao.queryBuilder().where(AccountDataEntityDao.Properties.UserId.eq(userID)).unique();
                if (dataEntity != null) {
                    String groupId = dataEntity.getGroupId();
                    for (AccountDataEntity accountDataEntity : cacheList) {
                        if (TextUtils.equals(accountDataEntity.getGroupId(), groupId)) {
                            accountDataEntityList.add(accountDataEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return accountDataEntityList;
    }

    /**
     * 登录后储存当前账号记录
     *
     * @param nickName 昵称
     * @param userID   id
     * @param userName 用户名
     * @param password 密码
     */
    public void save(String nickName, int userID, String userName, String password,
                     @Nullable String groupID) {
        //检查是否已经登陆过了
        AccountDataEntity currentAccountDataEntity = null;
        try {
            currentAccountDataEntity = mDao.queryBuilder().where(AccountDataEntityDao.Properties.UserId.eq(userID)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record exists: an empty or matching groupID refreshes the credentials in place and
        // keeps the stored group, while a different groupID moves the account by deleting the row
        // and inserting a new one. For example, a record stored in group "A" and saved again with
        // "B" ends as one row in group "B".
        if (currentAccountDataEntity != null) {
            //1.已经登录过，需要决策是否更新信息
            //判断传入的groupID是否与currentAccountDataEntity相匹配
            try {
                if (TextUtils.isEmpty(groupID) || TextUtils.equals(currentAccountDataEntity.getGroupId(), groupID)) {
                    //groupID为空或相同，更新信息
                    currentAccountDataEntity.setUsername(userName);
                    currentAccountDataEntity.setPassword(password);
                    currentAccountDataEntity.setNickname(nickName);
                    mDao.update(currentAccountDataEntity);
                } else {
                    //groupID不同，删除旧记录并新建
                    mDao.delete(currentAccountDataEntity);
                    currentAccountDataEntity = new AccountDataEntity();
                    currentAccountDataEntity.setUsername(userName);
                    currentAccountDataEntity.setPassword(password);
                    currentAccountDataEntity.setNickname(nickName);
                    currentAccountDataEntity.setGroupId(groupID);
                    currentAccountDataEntity.setUserId(userID);
                    mDao.insert(currentAccountDataEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            //2.首次登录，需要新建一条记录
            currentAccountDataEntity = new AccountDataEntity();
            currentAccountDataEntity.setNickname(nickName);
            currentAccountDataEntity.setUserId(userID);
            currentAccountDataEntity.setUsername(userName);
            currentAccountDataEntity.setPassword(password);
            //groupID加了一步判空操作，确保groupID不为空
            if (!TextUtils.isEmpty(groupID)) {
                currentAccountDataEntity.setGroupId(groupID);
            } else {
                currentAccountDataEntity.setGroupId(String.valueOf(System.currentTimeMillis()));
            }
            try {
                mDao.insert(currentAccountDataEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 移除账号
     */
    public void remove(int userID) {
        // Deletes userID's record if present; an unknown id changes nothing.
        AccountDataEntity currentAccountDataEntity = null;
        try {
            currentAccountDataEntity = mDao.queryBuilder().where(AccountDataEntityDao.Properties.UserId.eq(userID)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAccountDataEntity != null) {
            //如果本地有记录
            try {
                mDao.delete(currentAccountDataEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 是否能使用切换账号功能
     */
    public boolean canSwitchAccount() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return false;
        }
        // True only when the current user's group holds at least two accounts, the current one
        // plus one more to switch to.
        List<AccountDataEntity> accountDataEntityList = getLocalAccountList(UserInfoController.getInstance().getUserInfo().getUserID());
        return accountDataEntityList != null && accountDataEntityList.size() > 1;
    }

    /**
     * 刷新缓存
     *
     * @param newUserName 新用户名
     */
    public void refreshUsername(String newUserName, int userId) {
        // Only the username changes; if userId has no stored record nothing is written.
        AccountDataEntity currentAccountDataEntity = null;
        try {
            currentAccountDataEntity = mDao.queryBuilder().where(AccountDataEntityDao.Properties.UserId.eq(userId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAccountDataEntity != null) {
            //如果本地有记录
            currentAccountDataEntity.setUsername(newUserName);
            try {
                mDao.update(currentAccountDataEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 刷新本地记录
     *
     * @param newPassword 新的密码
     */
    public void refreshPassword(String newPassword, int userId) {
        // Same pattern as refreshUsername, applied to the stored password.
        AccountDataEntity currentAccountDataEntity = null;
        try {
            currentAccountDataEntity = mDao.queryBuilder().where(AccountDataEntityDao.Properties.UserId.eq(userId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentAccountDataEntity != null) {
            //如果本地有记录
            currentAccountDataEntity.setPassword(newPassword);
            try {
                mDao.update(currentAccountDataEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
