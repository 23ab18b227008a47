/*
 * Pairs item classes with ItemViewBinder instances: register adds a pair, and binders can then be
 * fetched by index or by class, or listed.
 */
package com.rensadex.multitypeadapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public interface ProviderRegistry {

    @NonNull
    ItemViewBinder getProvider(int index);


    @NonNull
    <T extends ItemViewBinder> T getProviderByType(@NonNull Class<?> clazz);


    @NonNull
    ArrayList<Class<?>> getRegisteredTypes();


    @NonNull
    ArrayList<ItemViewBinder> getProviders();


    void register(@NonNull Class<?> clazz, @NonNull ItemViewBinder provider);

}
