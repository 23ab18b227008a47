package com.jalvanex.ithome.api;

import android.content.Context;

import com.jalvanex.ithome.account.ToolsLoader;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.ToolsGlobalEntity;

/**
 * The tools of the Find tab.
 */
public class ToolsApi {

    /**
     * Loads the tool list (network, falling back to the offline copy), drops tools that need a
     * newer app version, and answers on the main thread: onSuccess with the ToolsGlobalEntity or
     * onError with a message.
     */
    public static void getToolsGlobal(Context context, ResultCallback<ToolsGlobalEntity, String> callback) {
        ToolsLoader.loadTools(context, callback);
    }
}
