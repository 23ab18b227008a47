/*
 * Composite binder that is itself an ItemViewBinder and forwards each call to one of the binders
 * given to create. Items are routed through the type selector, whose result indexes the binders in
 * argument order. View holders are created by treating the view type as a layout id and looking up
 * which binder listed that layout.
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MultiTypeAdapter extends ItemViewBinder<Object, RecyclerView.ViewHolder> {

    private ArrayList<ItemViewBinder> binders = new ArrayList<>();
    /**
     * Built once in the constructor; if two binders list the same layout id, the later binder in
     * argument order owns it.
     */
    private Map<Integer, Integer> layoutToBinderIndex = new HashMap<>();
    ItemTypeSelector typeSelector;

    public MultiTypeAdapter setTypeSelector(@NonNull ItemTypeSelector typeSelector) {
        this.typeSelector = typeSelector;
        return this;
    }

    public interface ItemTypeSelector<T> {
        int selectType(T item);
    }

    private MultiTypeAdapter(ItemViewBinder... binders) {
        for (int i = 0; i < binders.length; i++) {
            this.binders.add(binders[i]);
            int[] layoutIds = binders[i].getLayoutIds();
            if (layoutIds.length > 0) {
                for (int j = 0; j < layoutIds.length; j++) {
                    layoutToBinderIndex.put(layoutIds[j], i);
                }
            }
        }
    }

    public static MultiTypeAdapter create(ItemViewBinder... binders) {
        return new MultiTypeAdapter(binders);
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType must be a layout id that some binder returned from getLayoutIds; an unknown id
        // makes the map lookup return null, which fails when unboxed.
        return findBinderByLayoutId(viewType).onCreateViewHolder(inflater, parent, viewType);
    }

    @Override
    protected final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean firstBind) {
        findBinder(item).onBindViewHolder(holder, item, firstBind);

    }

    @Override
    protected final int getLayoutId(int viewType, @NonNull Object item) {
        return findBinder(item).getLayoutId(viewType, item);
    }

    @Override
    protected final int[] getLayoutIds() {
        // Order follows the HashMap's key iteration, not binder order, and each id appears once.
        int index = 0;
        int[] layoutIds = new int[layoutToBinderIndex.size()];
        Iterator<Integer> iterator = layoutToBinderIndex.keySet().iterator();
        while (iterator.hasNext()) {
            Integer layoutId = iterator.next();
            layoutIds[index] = layoutId;
            index++;
        }
        return layoutIds;
    }

    @Override
    protected final int getViewType(int position, @NonNull Object item) {
        return findBinder(item).getViewType(position, item);
    }

    private ItemViewBinder findBinderByLayoutId(int layoutId) {
        return binders.get(layoutToBinderIndex.get(layoutId));
    }

    private ItemViewBinder findBinder(@NonNull Object item) {
        // Without a selector every item goes to the first binder; a selector result outside 0 to
        // count-1 throws IndexOutOfBoundsException.
        if (typeSelector == null) {
            return binders.get(0);
        }
        int index = typeSelector.selectType(item);
        return binders.get(index);
    }
}
