/*
 * Wraps CheckInManager's check-in requests for the check-in page. It exposes its own listener
 * types so pages use these instead of CheckInManager's. Some methods adapt typed ResultCallbacks
 * to the untyped ApiCallback, passing the result object or the error string through unchanged.
 * Other methods pass the caller's listener straight to the manager.
 */
package com.jalvanex.ithome.requests;

import android.content.Context;

import com.jalvanex.ithome.account.CheckInManager;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.CheckInBasicData;
import com.jalvanex.ithome.entities.CheckInMonthData;
import com.jalvanex.ithome.entities.ClickDateEntity;
import com.jalvanex.ithome.entities.GoldMallProductItem;
import com.jalvanex.ithome.entities.UseReCheckCardEntity;
import com.jalvanex.ithome.listeners.ApiCallback;

import java.util.List;

/**
 * 签到页的数据请求，实现都在 CheckInManager 中；回调在主线程。month 从 0 开始。
 */
public class CheckInApi {

    /**
     * Each method receives one piece of the staged load started by loadBasicData. onMonthData and
     * onProductList only come when basicOnly is false.
     */
    public interface CheckInBasicListener {
        void onBasicData(CheckInBasicData data);

        void onMonthData(int year, int month, CheckInMonthData data);

        void onProductList(List<GoldMallProductItem> data);
    }

    /**
     * An empty sub-interface, so callers implement this type instead of CheckInManager's callback.
     */
    public interface CheckInSignListener extends CheckInManager.CheckInCallback {
    }

    /**
     * An empty sub-interface, so callers implement this type instead of CheckInManager's re-check
     * callback.
     */
    public interface ReCheckListener extends CheckInManager.ReCheckInCallback {
    }

    /**
     * 加载签到基础数据；basicOnly 为 false 时再依次加载该月签到记录和金币商城商品。
     */
    public static void loadBasicData(Context context, int year, int month, boolean basicOnly, final CheckInBasicListener listener) {
        // Each loaded piece is forwarded to the matching listener method, and the arguments are
        // unchanged.
        CheckInManager.loadCheckInData(context, year, month, basicOnly, new CheckInManager.DataLoadListener() {
            @Override
            public void onBasicDataLoaded(CheckInBasicData data) {
                listener.onBasicData(data);
            }

            @Override
            public void onMonthDataLoaded(int year, int month, CheckInMonthData data) {
                listener.onMonthData(year, month, data);
            }

            @Override
            public void onGoldMallLoaded(List<GoldMallProductItem> data) {
                listener.onProductList(data);
            }
        });
    }

    /**
     * 加载某月的签到记录，成功时回调 CheckInMonthData。
     */
    public static void getMonthData(Context context, int year, int month, final ApiCallback callback) {
        // This asks for the full load (basicOnly false) but drops the basic and mall data. Only
        // the month data reaches the callback, through onSuccess.
        CheckInManager.loadCheckInData(context, year, month, false, new CheckInManager.DataLoadListener() {
            @Override
            public void onBasicDataLoaded(CheckInBasicData data) {
            }

            @Override
            public void onMonthDataLoaded(int year, int month, CheckInMonthData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onGoldMallLoaded(List<GoldMallProductItem> data) {
            }
        });
    }

    /**
     * This returns what CheckInManager already holds and makes no request.
     */
    public static CheckInBasicData getCachedBasicData() {
        return CheckInManager.getBasicData();
    }

    /**
     * This reads CheckInManager's state and makes no request.
     */
    public static boolean isSignedToday() {
        return CheckInManager.isSigned();
    }

    public static void signIn(Context context, int year, int month, CheckInSignListener listener) {
        // year and month go to the manager along with the request; the listener is passed on
        // directly.
        CheckInManager.doCheckIn(context, year, month, listener);
    }

    /**
     * 补签 year-month-day，完成后返回当前显示月份（reCheckYear、reCheckMonth）的数据。
     */
    public static void reCheckIn(Context context, int year, int month, int day, int reCheckYear, int reCheckMonth, ReCheckListener listener) {
        // The day being re-checked and the month shown on screen are separate, so a day in March
        // can be re-checked while April stays displayed.
        CheckInManager.doReCheckIn(context, year, month, day, reCheckYear, reCheckMonth, listener);
    }

    /**
     * 某天的签到奖励详情，成功时回调 ClickDateEntity。
     */
    public static void getDateDetail(Context context, int year, int month, int day, final ApiCallback callback) {
        // The untyped callback receives either a ClickDateEntity or the error string.
        CheckInManager.fetchClickDateReward(context, year, month, day, new ResultCallback<ClickDateEntity, String>() {
            @Override
            public void onSuccess(ClickDateEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String result) {
                callback.onError(result);
            }
        });
    }

    /**
     * 使用补签卡，成功时回调 UseReCheckCardEntity。
     */
    public static void getReCheckCardInfo(Context context, final ApiCallback callback) {
        // The untyped callback receives either a UseReCheckCardEntity or the error string.
        CheckInManager.useReCheckCard(context, new ResultCallback<UseReCheckCardEntity, String>() {
            @Override
            public void onSuccess(UseReCheckCardEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String result) {
                callback.onError(result);
            }
        });
    }

    /**
     * 签到提醒时间，0 为关闭。
     */
    public static void setRemindTime(Context context, int remind, final ApiCallback callback) {
        // The untyped callback receives the String result or the error string.
        CheckInManager.uploadCheckInRemind(context, remind, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String result) {
                callback.onError(result);
            }
        });
    }
}
