/*
 * Keeps a bit mask of membership switches, one bit per VipSwitch index, in memory and in
 * SettingsStore under "localVipSwitch", and syncs it with the server. getVipSwitch lazily loads
 * the confirmed mask into mVipSwitch. changedVipSwitchByName toggles bits in the pending mask
 * mVipSwitchTemp and saves it through "vipSettingSave" after a 500 ms debounce on the main looper.
 * refreshVipSwitch either fetches the mask through "vipSettingGet" or resets it to 0. After a
 * confirmed change, notifySwitchChanged posts an EventBus VipSwitchList event with the flipped
 * switches, and processCallbacks reports save results to registered listeners.
 */
package com.jalvanex.ithome.helpers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.jalvanex.ithome.events.VipSwitchList;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UrlBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VipHelper INSTANCE;
    /**
     * Confirmed mask; -1 means it has not yet been loaded from SettingsStore.
     */
    int mVipSwitch = -1;
    /**
     * Pending mask holding unsaved edits; -1 means none are pending, and the next edit then starts
     * from mVipSwitch.
     */
    int mVipSwitchTemp = -1;
    private List<OnSwitchChangedListener> callbacks;
    private Handler handler;
    /**
     * Last scheduled save, kept so that a newer edit can cancel it before it runs.
     */
    private Runnable vipSwitchChangedRunable;

    private VipHelper() {
        callbacks = new ArrayList<>();
    }

    /**
     * The lock is taken only while the instance is still null.
     */
    public static VipHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (VipHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VipHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void addSwitchChangedListener(OnSwitchChangedListener listener) {
        // Listeners stay referenced until removed; adding the same one twice makes it fire twice.
        callbacks.add(listener);
    }

    public void removeSwitchChangedListener(OnSwitchChangedListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        callbacks.remove(listener);
    }

    public void refreshVipSwitch() {
        refreshVipSwitch(null);
    }

    /**
     * 刷新会员开关状态
     */
    public void refreshVipSwitch(OnRefreshFinished onHttpFinished) {
        // Captured before any change so the diff after the request has a baseline.
        int oldSwitch = getVipSwitch();//更新前
        if (isVip()) {
            String url = new UrlBuilder(ServerInterfaceHelper.getInstance().get("vipSettingGet"), true).toString();
            ApiRequest.getService().getJsonObject(url).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    boolean success = response.isSuccessful() && response.body() != null;
                    if (success) {
                        // A successful response without a "content" object leaves the mask
                        // unchanged, but onFinished still reports success.
                        JsonObject content = response.body().getAsJsonObject("content");
                        if (content != null) {
                            //先保存，触发回调
                            int setting = content.get("setting").getAsInt();
                            Log.e("会员开关", setting + "");
                            // setVipSwitch also overwrites the pending mask, which discards
                            // unsaved toggles.
                            setVipSwitch(setting);
                        }
                    }
                    if (onHttpFinished != null) onHttpFinished.onFinished(success, getVipSwitch());
                    // Runs after onFinished. When the mask did not change, the diff is empty and
                    // no event is posted.
                    notifySwitchChanged(getVipSwitch(), oldSwitch);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure neither changes the mask nor notifies.
                    if (onHttpFinished != null) onHttpFinished.onFinished(false, getVipSwitch());
                }
            });
        } else {
            Log.e("会员开关", "清除");
            // This branch clears the mask to 0 synchronously and reports success.
            setVipSwitch(0);
            if (onHttpFinished != null) onHttpFinished.onFinished(true, getVipSwitch());
            notifySwitchChanged(getVipSwitch(), oldSwitch);
        }
    }

    /**
     * Compares each of the low VipSwitch.values().length bits. For example, old 5 (0b00101) and
     * new 3 (0b00011) differ in bits 1 and 2, giving NEWS_BOTTOM and NEWS_BANNER. Returns the list
     * even when it is empty, but posts the event only when it is not.
     */
    final List<VipSwitch> notifySwitchChanged(int newSwitch, int oldSwitch) {
        List<VipSwitch> changedSwitchTemp = new ArrayList<>();
        for (int oneSwitch = 0; oneSwitch < VipSwitch.values().length; oneSwitch++) {
            boolean oldState = getSwitchByPosition(oneSwitch, oldSwitch);
            boolean currentState = getSwitchByPosition(oneSwitch, newSwitch);
            if (currentState != oldState) {
                // Maps the position back to its enum through getSwitchByIndex, which relies on the
                // indices being 0 to n-1.
                changedSwitchTemp.add(getSwitchByIndex(oneSwitch));
            }
        }
        if (changedSwitchTemp.size() > 0) {
            final List<VipSwitch> changedSwitch = changedSwitchTemp;
            EventBus.getDefault().post(new VipSwitchList(changedSwitch));
        }
        return changedSwitchTemp;
    }

    public boolean isVip() {
        return false;
    }

    /**
     * 获得会员选择开关信息
     */
    public int getVipSwitch() {
        // Lazy first read. A stored 0 leaves mVipSwitch at 0 without seeding the pending mask.
        if (mVipSwitch == -1) {
            mVipSwitch = 0;
            int switchStore = (int) SettingsStore.getValue("localVipSwitch", 0);
            if (switchStore != 0) {
                mVipSwitch = switchStore;
                // Seeds the pending mask only if no edit has started yet.
                if (mVipSwitchTemp == -1) {
                    mVipSwitchTemp = mVipSwitch;
                }
            }
        }
        return mVipSwitch;
    }

    public void clearVipSwitch() {
        setVipSwitch(0);
    }

    /**
     * Writes both the confirmed and pending masks and persists them without notifying; callers
     * notify for themselves.
     */
    private void setVipSwitch(int vipSwitch) {
        mVipSwitch = vipSwitch;
        mVipSwitchTemp = vipSwitch;
        SettingsStore.putValue("localVipSwitch", vipSwitch);
    }

    /**
     * 修改开关
     *
     * @param changedSwitch 要修改的开关
     */
    public void changedVipSwitchByName(VipSwitch... changedSwitch) {
        // If getVipSwitch has not loaded yet, this copies -1, which the bit helpers treat as 0.
        if (mVipSwitchTemp == -1) mVipSwitchTemp = mVipSwitch;
        for (VipSwitch voneSwitch : changedSwitch) {
            // The current state is read from the pending mask, so every named switch is toggled.
            boolean currentState = getSwitchByPosition(voneSwitch.index, mVipSwitchTemp);
            // Example: with pending mask 5 and NEWS_BOTTOM (index 1), bit 1 is off, so the mask
            // becomes 7.
            mVipSwitchTemp = setSwitchForIndex(voneSwitch.index, !currentState, mVipSwitchTemp);
        }
        //调用接口保存
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // Cancelling the previous runnable debounces the saves: several edits within 500 ms send
        // one request carrying the final mask.
        if (vipSwitchChangedRunable != null) handler.removeCallbacks(vipSwitchChangedRunable);
        vipSwitchChangedRunable = () -> {
            // Read when the runnable runs, not when it is scheduled, so the value includes every
            // edit made during the delay.
            final int sentSwitch = mVipSwitchTemp == -1 ? getVipSwitch() : mVipSwitchTemp;
            String url = new UrlBuilder(ServerInterfaceHelper.getInstance().get("vipSettingSave"), true).addParam("setting", sentSwitch).toString();
            ApiRequest.getService().getJsonObject(url).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject body = response.body();
                        String message = body.has("message") ? body.get("message").getAsString() : "";
                        // Counts as failure when the success flag is false or the message contains
                        // the non-member text.
                        boolean success = body.get("success").getAsBoolean() && !message.contains("不是会员");
                        if (success) {
                            // Only the confirmed mask moves to sentSwitch; the pending mask is
                            // left alone for later edits.
                            int oldSwitch = mVipSwitch;
                            mVipSwitch = sentSwitch;
                            SettingsStore.putValue("localVipSwitch", mVipSwitch);
                            notifySwitchChanged(getVipSwitch(), oldSwitch);
                            // Listeners receive mVipSwitch after this update.
                            processCallbacks(true, "保存成功");
                        } else {
                            if (TextUtils.isEmpty(message)) message = "保存失败1";
                            processCallbacks(false, message);
                        }
                        // Reset on every outcome unless newer edits are pending, so the next edit
                        // starts from the confirmed mask; failed edits are dropped.
                        if (mVipSwitchTemp == sentSwitch) mVipSwitchTemp = -1;//清空临时值
                    } else {
                        // The HTTP status code is appended to the failure message.
                        processCallbacks(false, "保存失败2" + response.code());
                        if (mVipSwitchTemp == sentSwitch) mVipSwitchTemp = -1;//清空临时值
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures report a fixed message and leave both masks' confirmed
                    // value untouched.
                    processCallbacks(false, "保存失败3");
                    if (mVipSwitchTemp == sentSwitch) mVipSwitchTemp = -1;
                }
            });
        };
        handler.postDelayed(vipSwitchChangedRunable, 500);
    }

    /**
     * Every listener gets the confirmed mask, so after a failed save it sees the unchanged value;
     * null entries are skipped.
     */
    final void processCallbacks(boolean success, String message) {
        for (OnSwitchChangedListener callback : callbacks) {
            if (callback != null) {
                callback.onchanged(mVipSwitch, success, message);
            }
        }
    }

    /**
     * Example: position 2 and mask 5 give flag 4, and 4 & 5 = 4, so the result is true. A negative
     * position gives false, and a negative mask counts as 0.
     */
    public static boolean getSwitchByPosition(int position, int vipSwitch) {
        if (position < 0) return false;
        vipSwitch = vipSwitch < 0 ? 0 : vipSwitch;
        int flag = (int) Math.pow(2, position);
        return (flag & vipSwitch) > 0;
    }

    public static int setSwitchForIndex(int position, boolean open, int vipSwitch) {
        vipSwitch = vipSwitch < 0 ? 0 : vipSwitch;
        int flag = (int) Math.pow(2, position);
        // Closing computes ~(~v | flag), which equals v & ~flag. For example, v = 5 with position
        // 0 closed gives 4, and with position 1 opened gives 7.
        return open ? vipSwitch | flag : ~((~vipSwitch) | flag);
    }

    /**
     * An unknown index falls back to NEWS_LIST.
     */
    public static VipSwitch getSwitchByIndex(int index) {
        for (VipSwitch vipSwitch : VipSwitch.values()) {
            if (vipSwitch.index == index)
                return vipSwitch;
        }
        return VipSwitch.NEWS_LIST;
    }

    /**
     * 会员开关键值
     */
    public enum VipSwitch {
        NEWS_LIST(0),//移除资讯展示列表广告
        NEWS_BOTTOM(1),//移除资讯底部广告
        NEWS_BANNER(2),//移除资讯Banner广告
        SCREEN_AD(3),//开屏广告
        SCREEN_FESTIVAL(4);//专题开屏广告

        /**
         * Bit position in the mask; notifySwitchChanged expects the indices to run without gaps
         * from 0.
         */
        public int index;

        VipSwitch(int index) {
            this.index = index;
        }

        public boolean closed() {
            return false;
        }
    }

    public enum VipType {
        /**
         * An index of -1 makes check always false, because getSwitchByPosition rejects negative
         * positions.
         */
        NORMAL(-1),
        GOLD(0);

        public int index;

        VipType(int index) {
            this.index = index;
        }

        /**
         * 检测该会员是否具有标志位的权限
         *
         * @param vipFlag 标志位
         */
        public boolean check(int vipFlag) {
            // Tests the bit at this type's index, so GOLD checks bit 0.
            return VipHelper.getSwitchByPosition(index, vipFlag);
        }

        @NonNull
        @Override
        public String toString() {
            // Only index 0 maps to "gold"; every other index, NORMAL's -1 included, gives "no".
            switch (index) {
                case 0:
                    return "gold";
                default:
                    return "no";
            }
        }
    }

    public interface OnSwitchChangedListener {
        //全部变化，变化也过来，只传当前最新值，内部通过调用getSwitchByPosition来获得变化
        void onchanged(int newSwtich, boolean success, String message);
    }

    public interface OnRefreshFinished {
        /**
         * Receives the success flag and the mask returned by getVipSwitch at callback time.
         */
        void onFinished(boolean success, int switchSetting);
    }
}
