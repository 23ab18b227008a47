/*
 * A RecyclerView adapter for mixed item classes, where each item's class selects an ItemViewBinder
 * registered in a MultiTypePool. For each item, the binder's getLayoutId under the current list
 * style becomes the view type. onCreateViewHolder maps that type back to a binder through
 * getProvider, and on a GridLayoutManager the binder's getViewType sets the span. Static helpers
 * use SharedPrefs and NetworkUtils2 to store the list style and choose a grid column span. An
 * AdapterListener reports row removals and load-more requests to the owner.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry calls are delegated to the MultiTypePool created in the constructor.
 */
public class MultiTypeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ProviderRegistry {
    public final static int STYLE_LIST = 0, STYLE_GRID = 1;
    public final static int SPAN_SINGLE = 1, SPAN_DOUBLE = 2, SPAN_TRIPLE = 3, SPAN_QUAD = 4;
    protected ProviderRegistry delegate;
    protected List<?> items;
    protected LayoutInflater inflater;
    AdapterListener listener;
    /**
     * Highest layout position bound so far. setItems and clearItems do not reset it.
     */
    private int lastBoundPosition = -1;
    private int listStyle = STYLE_LIST;

    public MultiTypeAdapter2() {
        delegate = new MultiTypePool();
        items = new ArrayList<>();
    }

    /**
     * Returns 1 in list style. In grid style it returns 2 when big images are allowed, meaning on
     * Wi-Fi or when the stored preference is true, which is the default.
     */
    public static int getSpanSizeFor(Context context, int listStyle) {
        int column = SPAN_SINGLE;
        if (listStyle == STYLE_GRID) {
            if (isBigImageAllowed(context)) {
                column = SPAN_DOUBLE;
            }
        }
        return column;
    }

    @Override
    public void register(@NonNull Class<?> type, @NonNull ItemViewBinder provider) {
        delegate.register(type, provider);
    }

    public int getListStyle() {
        return listStyle;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void requestLoadMore() {
        if (null != listener) {
            listener.onLoadMore();
        }
    }

    /**
     * The cast is valid because the default passed is a Boolean, so getValue uses getBoolean.
     */
    private static boolean isBigImageAllowed(Context context) {
        if (NetworkUtils2.isWifi(context)) {
            return true;
        }
        return (Boolean) SharedPrefs.getValue(context, SharedPrefs.KEY_BIG_IMAGE_3G4G, true);
    }

    /**
     * Any stored value other than STYLE_LIST or STYLE_GRID is read as STYLE_LIST.
     */
    public static int getSavedListStyle(Context context) {
        int listStyle = (int) SharedPrefs.getValue(context, SharedPrefs.KEY_LIST_STYLE, STYLE_LIST);
        if (listStyle != STYLE_GRID && listStyle != STYLE_LIST) {
            listStyle = STYLE_LIST;
        }
        return listStyle;
    }

    public static void saveListStyle(Context context, int listStyle) {
        SharedPrefs.putValue(context, SharedPrefs.KEY_LIST_STYLE, listStyle);
    }

    public List<?> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself rather than a copy, so removeItem and clearItems change the
     * caller's list.
     */
    public void setItems(@NonNull List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Positions out of range, including -1 from removeItem(Object) when the object is not found,
     * are ignored. The listener runs before the removal, with the same index.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (listener != null) {
            listener.onItemRemoved(position);
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(Object obj) {
        int position = items.indexOf(obj);
        removeItem(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The same-style check runs before the invalid value is normalized. For example, with the
     * current style LIST and an argument of 5, the value becomes LIST and the adapter still
     * rebinds every row.
     */
    public void setListStyle(int listStyle) {
        if (listStyle == this.listStyle) {
            return;
        }
        if (listStyle != STYLE_LIST && listStyle != STYLE_GRID) {
            listStyle = STYLE_LIST;
        }
        this.listStyle = listStyle;
        notifyDataSetChanged();
    }

    /**
     * The view type is a layout id, which onCreateViewHolder uses to look up the binder again.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        ItemViewBinder provider = getProviderByType(item.getClass());
        return provider.getLayoutId(listStyle, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // The inflater is created once, from the first parent's context.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ItemViewBinder provider = getProvider(layoutId);
        return provider.onCreateViewHolder(inflater, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        ItemViewBinder provider = getProviderByType(item.getClass());
        // firsBind is true only when this layout position is higher than any bound before. For
        // example, binding positions 0 to 5 and then 3 again gives false for the second bind of 3.
        int adapterPosition = holder.getLayoutPosition();
        boolean firsBind = false;
        if (adapterPosition > lastBoundPosition) {
            lastBoundPosition = adapterPosition;
            firsBind = true;
        }
        provider.onBindViewHolder(holder, item, firsBind);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public ArrayList<Class<?>> getRegisteredTypes() {
        return delegate.getRegisteredTypes();
    }

    @Override
    @NonNull
    public ArrayList<ItemViewBinder> getProviders() {
        return delegate.getProviders();
    }

    @Override
    @NonNull
    public <T extends ItemViewBinder> T getProviderByType(@NonNull Class<?> type) {
        return delegate.getProviderByType(type);
    }

    @Override
    @NonNull
    public ItemViewBinder getProvider(int type) {
        return delegate.getProvider(type);
    }

    /**
     * Only a GridLayoutManager gets a span lookup. For each item, a span of 0 or less fills the
     * whole row, so with 4 columns, 0 gives 4 and 2 gives half the row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lManager = recyclerView.getLayoutManager();
        if (lManager instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) lManager;
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Object item = items.get(position);
                    ItemViewBinder binder = getProviderByType(item.getClass());
                    int itemViewType = binder.getViewType(listStyle, item);
                    int span = itemViewType;
                    if (span <= 0) {
                        span = layoutManager.getSpanCount();
                    }
                    return span;
                }
            });
        }
    }

    /**
     * Lets the owner learn of a row removal before it happens and receive requestLoadMore calls.
     */
    public interface AdapterListener {
        void onLoadMore();

        void onItemRemoved(int position);
    }
}
