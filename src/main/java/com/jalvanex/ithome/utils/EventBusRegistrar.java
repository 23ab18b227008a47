/*
 * Attaches a fixed set of eight singletons to the default greenrobot EventBus and detaches them
 * again. On every call, each class is reached through getInstance(), so both methods act on
 * whatever instance that accessor returns. The two methods list the same classes in the same
 * order.
 */
package com.jalvanex.ithome.utils;

import com.jalvanex.ithome.account.ContributeManager;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.account.SearchTaskHandler;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.SpeechHelper;

import org.greenrobot.eventbus.EventBus;

public class EventBusRegistrar {

    /**
     * Register all objects to EventBus
     */
    public static void registerSubscribers() {
        // EventBus throws when an already registered object is registered again, so each register
        // call is guarded and repeated calls to registerSubscribers do not fail.
        if (!EventBus.getDefault().isRegistered(UserInfoController.getInstance()))
            EventBus.getDefault().register(UserInfoController.getInstance());
        if (!EventBus.getDefault().isRegistered(FavoriteManager.getInstance()))
            EventBus.getDefault().register(FavoriteManager.getInstance());
        if (!EventBus.getDefault().isRegistered(CommentManager.getInstance()))
            EventBus.getDefault().register(CommentManager.getInstance());
        if (!EventBus.getDefault().isRegistered(GoldTaskController.getInstance()))
            EventBus.getDefault().register(GoldTaskController.getInstance());
        if (!EventBus.getDefault().isRegistered(SearchTaskHandler.getInstance()))
            EventBus.getDefault().register(SearchTaskHandler.getInstance());
        if (!EventBus.getDefault().isRegistered(ContributeManager.getInstance()))
            EventBus.getDefault().register(ContributeManager.getInstance());
        if (!EventBus.getDefault().isRegistered(SpeechHelper.getInstance()))
            EventBus.getDefault().register(SpeechHelper.getInstance());
        if (!EventBus.getDefault().isRegistered(QuanDataController.getInstance()))
            EventBus.getDefault().register(QuanDataController.getInstance());
    }


    /**
     * Unregister EventBus
     */
    public static void unregisterSubscribers() {
        // Unlike registration, these calls have no isRegistered check and run even for instances
        // that were never registered.
        EventBus.getDefault().unregister(UserInfoController.getInstance());
        EventBus.getDefault().unregister(FavoriteManager.getInstance());
        EventBus.getDefault().unregister(CommentManager.getInstance());
        EventBus.getDefault().unregister(GoldTaskController.getInstance());
        EventBus.getDefault().unregister(SearchTaskHandler.getInstance());
        EventBus.getDefault().unregister(ContributeManager.getInstance());
        EventBus.getDefault().unregister(SpeechHelper.getInstance());
        EventBus.getDefault().unregister(QuanDataController.getInstance());
    }
}
