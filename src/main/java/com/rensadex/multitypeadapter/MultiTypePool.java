/*
 * Registry of item classes and binders kept as two parallel lists, where a class and its binder
 * share an index, plus a map from each layout id a binder lists to that index. Lookup by class
 * takes an exact match first, otherwise the first registered supertype in registration order.
 * Lookup by layout id goes through the map.
 */
package com.rensadex.multitypeadapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录条目类型、绑定器与布局 id 之间的对应关系
 */
public final class MultiTypePool implements ProviderRegistry {

    private ArrayList<Class<?>> types = new ArrayList<>();
    private ArrayList<ItemViewBinder> binders = new ArrayList<>();
    private Map<Integer, Integer> layoutToIndex = new HashMap<>();

    /**
     * Registers a binder for the item type; registering the same type again replaces its binder.
     */
    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewBinder binder) {
        // Re-registering a class keeps its index, so layout ids mapped by the earlier binder stay
        // pointed at that index and now resolve to the new binder.
        if (!types.contains(clazz)){
            types.add(clazz);
            binders.add(binder);
        }else {
            int index=types.indexOf(clazz);
            binders.set(index,binder);
        }

        int index = findTypeIndex(clazz);
        int[] layoutIds = binder.getLayoutIds();
        if (layoutIds.length > 0) {
            for (int i = 0; i < layoutIds.length; i++) {
                layoutToIndex.put(layoutIds[i], index);
            }
        }
    }

    /**
     * Returns -1 when neither the class nor any supertype is registered; getBinderAt then throws.
     */
    private int findTypeIndex(@NonNull Class<?> clazz){
        int index=types.indexOf(clazz);
        if (index>=0){
            return index;
        }

        // 未直接注册时，查找可赋值的父类型
        for (int i=0;i<types.size();i++){
            Class<?> c=types.get(i);
            if (c.isAssignableFrom(clazz)){
                index=i;
                break;
            }
        }

        return index;
    }

    /**
     * Return all registered types
     *
     * @return shall not be null.
     */
    @Override
    @NonNull
    public ArrayList<Class<?>> getRegisteredTypes() {
        // Returns the live list, so changes made by callers alter the registry.
        return types;
    }

    @Override
    @NonNull
    public ArrayList<ItemViewBinder> getProviders() {
        return binders;
    }

    @NonNull
    private ItemViewBinder getBinderAt(int index) {
        return binders.get(index);
    }

    /**
     * Return the ItemViewBinder registered for the type or one of its supertypes
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public <T extends ItemViewBinder> T getProviderByType(@NonNull Class<?> clazz) {
        return (T) getBinderAt(findTypeIndex(clazz));
    }

    @Override
    @NonNull
    public ItemViewBinder getProvider(int layoutId) {
        // An unregistered layout id yields null from the map, and unboxing it throws
        // NullPointerException.
        return binders.get(layoutToIndex.get(layoutId));
    }
}
