package com.rensadex.multitypeadapter;

import androidx.annotation.ah;

import java.util.ArrayList;

/**
 * Maps item classes to view binders. LoadMoreAdapter registers Footer here before other types.
 */
public interface ProviderRegistry {

    @ah
    ItemViewBinder getProvider(int index);


    @ah
    <T extends ItemViewBinder> T getProviderByType(@ah Class<?> clazz);


    @ah
    ArrayList<Class<?>> getRegisteredTypes();


    @ah
    ArrayList<ItemViewBinder> getProviders();


    void register(@ah Class<?> clazz, @ah ItemViewBinder provider);

}
