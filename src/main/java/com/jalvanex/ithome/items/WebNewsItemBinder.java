/*
 * Binds an IthomeRssItem into a row that hosts a BaseWebView loading the item's list URL. The row
 * height comes from the item, then from a value persisted under the MD5 of that URL, then 0. A
 * message callback, installed once per WebView, lets the page report a new height, which is
 * stored, persisted and applied by asking the adapter to rebind the row, or ask for the row to be
 * ignored and removed. The WebView's tag holds the item currently bound, so that callback and the
 * reload check act on the latest item.
 */
package com.jalvanex.ithome.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;

public class WebNewsItemBinder extends ItemViewBinder<IthomeRssItem, WebNewsItemBinder.WebItemViewHolder> {

    /**
     * Used by the page's messages to rebind or remove this row.
     */
    private MultiTypeAdapter2 adapter;

    public class WebItemViewHolder extends RecyclerView.ViewHolder {
        public WebItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public WebNewsItemBinder(MultiTypeAdapter2 adapter) {
        this.adapter = adapter;
    }

    protected WebItemViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new WebItemViewHolder(view);
    }

    protected void bindItem(@NonNull final WebItemViewHolder holder, @NonNull final IthomeRssItem item, boolean scrolling) {
        final BaseWebView webView = holder.itemView.findViewById(R.id.list_webview);
        // -1 means the page has not yet reported a height; the persisted value is tried next, and
        // if still negative the row collapses to 0 until the page reports one.
        int webviewHeight = item.getListWebviewHeight();
        if (webviewHeight == -1) {
            webviewHeight = (int) SettingsStore.getValue(Md5Utils.md5(item.getListWebviewUrl()), -1);
        }
        if (webviewHeight < 0) webviewHeight = 0;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // The WebView's params object is changed in place; the container's params are set again so
        // the row re-lays out.
        if (params.height != webviewHeight) {
            params.height = webviewHeight;
        }
        ViewGroup.LayoutParams params_container = holder.itemView.getLayoutParams();
        if (params_container.height != webviewHeight) {
            params_container.height = webviewHeight;
            holder.itemView.setLayoutParams(params_container);
        }
        // Installed only on the first bind of this WebView; later binds reuse it, so it reads the
        // current item from the tag and falls back to the captured item only when no item is
        // tagged.
        if (webView.getmOnReceiveMessageCallback() == null) {
            webView.setOnReceiveMessageCallback(new BaseWebView.OnReceiveMessageCallback() {
                @Override
                public void onReceiveMessage(JSONObject data, final JSSDKAPI.Callback<LinkedHashMap<String, Object>> callback) {
                    String name = data.optString("name");
                    final IthomeRssItem boundItem = webView.getTag() instanceof IthomeRssItem ? (IthomeRssItem) webView.getTag() : item;
                    switch (name) {
                        case "setListWebviewHeight":
                            // The page sends dp, converted to px: 200 dp at density 2 becomes 400
                            // px; the update runs only when the item or the view differs, so a
                            // repeated report does not trigger a rebind loop.
                            int height = CommonUtils.dpToPx(holder.itemView.getContext(), data.optInt("height", 0));
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                            if (height != boundItem.getListWebviewHeight() || params.height != height) {
                                boundItem.setListWebviewHeight(height);
                                // Rebinding applies the new height through the sizing steps at the
                                // top of bindItem; the value is also persisted for later binds of
                                // the same URL.
                                adapter.notifyItemChanged(holder.getLayoutPosition());
                                SettingsStore.putValue(Md5Utils.md5(boundItem.getListWebviewUrl()), height);
                            }
                            break;
                        case "ignoreWebviewItem":
                            String listUrl = data.optString("listUrl");
                            // Removes the row only when the page names this row's URL, so a
                            // message from a page now showing another item does nothing.
                            if (!TextUtils.isEmpty(listUrl) && listUrl.equals(boundItem.getListWebviewUrl())) {
                                IthomeRssItem.addIgnoreWebviewItemUrl(listUrl);
                                adapter.removeItem(holder.getLayoutPosition());
                            }
                            break;
                    }
                }
            });
            // Script and DOM storage are enabled so the page can run and send these messages.
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setBuiltInZoomControls(false);
            webSetting.setDomStorageEnabled(true);
        }
        IthomeRssItem webviewTag = item;
        // Reads the previously bound item; a failed cast falls back to the current item.
        try {
            if (webView.getTag() != null) webviewTag = (IthomeRssItem) webView.getTag();
        } catch (Exception e) {
            webviewTag = item;
        }
        // Reload when the URL differs or the bound item was parsed at another time
        if (!item.getListWebviewUrl().equals(webView.getUrl()) || (webviewTag != null && webviewTag.getParseTime() != item.getParseTime())) {
            // On the first bind getUrl() is null, so the equals check fails and the page loads.
            webView.loadUrl(item.getListWebviewUrl());
        }
        // Set after the comparison so the next bind compares against this item.
        webView.setTag(item);
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

    @Override
    protected WebItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull WebItemViewHolder holder, @NonNull IthomeRssItem item, boolean scrolling) {
        bindItem(holder, item, scrolling);
    }

    @Override
    protected int[] getLayoutIds() {
        // The only layout this binder declares.
        return new int[]{R.layout.list_news_item_web};
    }

    protected int getLayoutRes(int layoutId, @NonNull IthomeRssItem item) {
        return R.layout.list_news_item_web;
    }

    protected int getItemType(int viewType, @NonNull IthomeRssItem item) {
        // Every item maps to type 0.
        return 0;
    }

    @Override
    protected int getLayoutId(int layoutId, @NonNull IthomeRssItem item) {
        return getLayoutRes(layoutId, item);
    }

    @Override
    protected int getViewType(int viewType, @NonNull IthomeRssItem item) {
        return getItemType(viewType, item);
    }

}
