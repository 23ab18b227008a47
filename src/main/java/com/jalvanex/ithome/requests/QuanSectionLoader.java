package com.jalvanex.ithome.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvanex.ithome.callbacks.ApiCallback;
import com.jalvanex.ithome.helpers.QuanForumCategoryHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;

import java.util.List;
import java.util.Map;

/**
 * 在后台取圈子版块列表（优先缓存），在主线程回调；见 QuanForumCategoryHelper.getFirstTypeData。
 */
public class QuanSectionLoader {

    public static void load(final Context context, final ApiCallback<List<Map<String, String>>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, String>> data = QuanForumCategoryHelper.getInstance().getFirstTypeData(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            callback.onError(null);
                        } else {
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        });
    }
}
