/*
 * Loads the tool catalogue on a pool thread and hands the result to a callback on the main thread.
 * The download goes through a cache file and is parsed with Gson. Each group then keeps only the
 * tools whose minimum version the installed app meets, and groups left empty are dropped. Any
 * exception, including a null list or a version name that is not a number, turns into onError("").
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.ToolsGlobalEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ToolsLoader {

    public static void loadTools(final Context context,
            final ResultCallback<ToolsGlobalEntity,String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                ToolsGlobalEntity entity = null;
                try {
                    String allAppToolsPath = CachePaths.getAllAppToolsPath(context);
                    // The millisecond timestamp query makes each request URL distinct.
                    String url = ServerInterfaceHelper.getInstance().get("toolsNew") + "?" + System.currentTimeMillis();
                    String offlineData = HttpUtils.fetchWithCache(context, url, 10000, allAppToolsPath, true);
                    entity = new Gson().fromJson(offlineData, ToolsGlobalEntity.class);
                    List<ToolsGlobalEntity.ListBean> tempBeen = new ArrayList<>();

                    // A reply without a list makes getList null; the loop then throws, and the
                    // catch reports an error.
                    for (ToolsGlobalEntity.ListBean bean : entity.getList()) {
                        if (bean == null || bean.getTools() == null)
                            continue;
                        List<ToolsGlobalEntity.ListBean.ToolsBean> tempBeanTools = new ArrayList<>();
                        for (ToolsGlobalEntity.ListBean.ToolsBean toolsBean : bean.getTools()) {
                            // The version name must parse as a float: "7.25" keeps a tool with
                            // minVer 7.0, while a name such as "7.2.1" throws
                            // NumberFormatException and fails the whole load.
                            if (Float.parseFloat(CommonUtils.getVersionName(context))
                                    >= toolsBean.getMinVer()) {
                                tempBeanTools.add(toolsBean);
                            }
                        }
                        bean.setTools(tempBeanTools);

                        // A group whose tools were all filtered out is left out of the result
                        // list.
                        if (bean.getTools().size() > 0) {
                            tempBeen.add(bean);
                        }
                    }
                    entity.setList(tempBeen);

                } catch (Exception e) {
                    e.printStackTrace();
                    entity = null;
                }
                final ToolsGlobalEntity finalEntity = entity;
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalEntity != null) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError("");
                            }

                        }
                    }
                });

            }
        });
    }
}
