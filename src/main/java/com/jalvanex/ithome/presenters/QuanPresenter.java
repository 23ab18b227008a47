package com.jalvanex.ithome.presenters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvanex.ithome.account.QuanListLoader;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.utils.NetworkStateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the post list of the forum tab (all forums) for a QuanView: the first page by list type
 * (0 latest reply, 1 hot ...) and further pages after the last item's time or count. The section
 * row is not loaded here; the view shows its fixed forums when it gets no sections.
 */
public class QuanPresenter {
    /** Error tip ids understood by QuanView.showError. */
    private static final int ERROR_NETWORK = 5;
    private static final int ERROR_SERVER = 2;
    private static final String ALL_FORUMS = "0";

    public interface QuanView {
        void showLoading();

        void showData(@NonNull List<Map<String, String>> sections, List<IthomeQuanItem> items, boolean snackbarReload);

        void appendData(List<IthomeQuanItem> items);

        void hideLoading();

        void showError(int errorTipId);

        void hideRefresh();
    }

    private final Context context;
    private final QuanView view;

    public QuanPresenter(Context context, QuanView view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    public void load(boolean showLoading, int type, final boolean snackbarReload) {
        if (showLoading) view.showLoading();
        QuanListLoader.loadQuanList(context, type, ALL_FORUMS, new ResultCallback<List<IthomeQuanItem>, Void>() {
            @Override
            public void onSuccess(List<IthomeQuanItem> items) {
                view.hideLoading();
                if (items == null) {
                    view.showError(errorTip());
                } else {
                    view.showData(new ArrayList<Map<String, String>>(), items, snackbarReload);
                }
            }

            @Override
            public void onError(Void error) {
                view.hideLoading();
                view.showError(errorTip());
            }
        });
    }

    public void loadMore(long lastTime, int type) {
        QuanListLoader.loadHotQuanList(context, type, ALL_FORUMS, lastTime, new ResultCallback<List<IthomeQuanItem>, Void>() {
            @Override
            public void onSuccess(List<IthomeQuanItem> items) {
                view.hideRefresh();
                if (items == null) {
                    view.showError(errorTip());
                } else {
                    view.appendData(items);
                }
            }

            @Override
            public void onError(Void error) {
                view.hideRefresh();
                view.showError(errorTip());
            }
        });
    }

    private int errorTip() {
        return NetworkStateUtils.isNetworkAvailable(context) ? ERROR_SERVER : ERROR_NETWORK;
    }
}
