/*
 * Binds list items that are web pages to a BaseWebView row whose height the page itself can set.
 * bindWebItem sizes the row from the item's stored height, installs a message callback once per
 * WebView, and reloads only when the URL or the parse time changed. The page can then ask for a
 * new height, which is stored on the item and applied by a rebind through the shared
 * MultiTypeAdapter2, or ask for its item to be ignored and removed.
 */
package com.jalvanex.ithome.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.WebListItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;

public class WebListAdapter extends com.rensadex.multitypeadapter.ItemViewBinder {
    /**
     * Used to rebind or remove the row when the page sends a message.
     */
    private com.rensadex.multitypeadapter.MultiTypeAdapter2 multiAdapter;
    public class WebViewHolder extends RecyclerView.ViewHolder {

        public WebViewHolder(View itemView) {
            super(itemView);
        }
    }

    public WebListAdapter(com.rensadex.multitypeadapter.MultiTypeAdapter2 multiAdapter) {
        this.multiAdapter = multiAdapter;
    }

    protected int resolveLayoutRes(int type, WebListItem item) {
        return R.layout.list_news_item_web;
    }

    protected int resolveViewType(int position, WebListItem item) {
        return 0;
    }

    protected WebViewHolder createWebHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new WebViewHolder(view);
    }

    protected void bindWebItem(WebViewHolder viewHolder, WebListItem item, boolean pendingPayload) {
        BaseWebView webView = (BaseWebView) viewHolder.itemView.findViewById(R.id.list_webview);
        final int height = item.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // Heights are applied to the WebView and the row only when they differ, so a rebind with
        // an unchanged height requests no new layout.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            webView.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            viewHolder.itemView.setLayoutParams(params);
        }
        // The callback and settings are set up once per WebView; because the holder is reused for
        // other items, the callback reads the bound item from the view's tag instead of capturing
        // item.
        if (webView.getmOnReceiveMessageCallback() == null) {
            webView.setOnReceiveMessageCallback(new BaseWebView.OnReceiveMessageCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onReceiveMessage(JSONObject jsonObject, JSSDKAPI.Callback<LinkedHashMap<String, Object>> callback) {
                    String name = jsonObject.optString("name");
                    WebListItem boundItem = (WebListItem) webView.getTag();
                    switch (name) {
                        case "setListWebviewHeight":
                            // The page reports a height in dp, which is converted to pixels; 120
                            // at density 3 becomes 360. A height matching both the stored value
                            // and the current layout is ignored, so repeated reports of the same
                            // height trigger no rebind.
                            int currentHeightDp = CommonUtils.dpToPx(viewHolder.itemView.getContext(), (float) jsonObject.optInt("height", 0));
                            LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) webView.getLayoutParams();
                            if (currentHeightDp == boundItem.getHeight() && parameters.height == currentHeightDp) {
                                break;
                            }
                            boundItem.setHeight(currentHeightDp);
                            // Storing the height on the item and notifying the adapter makes the
                            // next bind apply it to the row.
                            multiAdapter.notifyItemChanged(viewHolder.getLayoutPosition());
                            break;
                        case "ignoreWebviewItem":
                            final String urlStr = jsonObject.optString("listUrl");

                            // Only a request naming this item's own URL is honored: the URL is
                            // added to the ignore list and the row at the holder's current
                            // position is removed.
                            if (!TextUtils.isEmpty(urlStr) && urlStr.equals(boundItem.getUrl())) {
                                IthomeRssItem.addIgnoreWebviewItemUrl(urlStr);
                                multiAdapter.removeItem(viewHolder.getLayoutPosition());
                            }
                            break;
                    }
                }
            });
            WebSettings webSet = webView.getSettings();
            webSet.setJavaScriptEnabled(true);
            webSet.setLoadWithOverviewMode(true);
            webSet.setBuiltInZoomControls(false);
            webSet.setDomStorageEnabled(true);
        }

        WebListItem lastItem = null;
        try {
            // The previous item is the view's tag, or the current item on the first bind so that
            // only the URL check applies; a tag of another type is caught and leaves it null.
            lastItem = webView.getTag() != null ? (WebListItem) webView.getTag() : item;
        } catch (Exception ignore) {
        }
        // Reloads when the WebView shows another URL, or when the same URL has a different parse
        // time; otherwise the loaded page is kept.
        if (!item.getUrl().equals(webView.getUrl()) || (lastItem != null && lastItem.getParseTime() != item.getParseTime())) {
            webView.loadUrl(item.getUrl());
        }
        // The tag is set only after the comparison above, and the message callback reads it.
        webView.setTag(item);
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_news_item_web};
    }

    @Override
    protected int getViewType(int position, Object item) {
        return resolveViewType(position, (WebListItem) item);
    }

    @Override
    protected int getLayoutId(int position, Object item) {
        return resolveLayoutRes(position, (WebListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createWebHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, boolean pendingPayload) {
        bindWebItem((WebViewHolder) holder, (WebListItem) item, pendingPayload);
    }

}
