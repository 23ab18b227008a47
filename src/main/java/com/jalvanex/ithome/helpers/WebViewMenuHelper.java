/*
 * Adds extra entries to a WebView's text-selection action mode and routes their clicks through
 * injected JavaScript, which reads the current selection as HTML and returns it to Java through a
 * bridge object. The constructor registers that bridge, so it has to run before any menu click.
 * resolveActionMode receives each new ActionMode, adds items and attaches click listeners.
 * getSelectedData injects the script, and ActionSelectInterface.callback closes the mode and
 * dispatches on the action title it is handed back. newsId and shareUrl decide whether the
 * feedback item appears and what context the big-bang and search actions receive.
 */
package com.jalvanex.ithome.helpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rensadex.bigbangcore.Boom.MultiSelectPresenter;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.ui.BigBangActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebViewMenuHelper {
    /**
     * Supplies the Context for resources, clipboard and activities, runs the injected script, and
     * gives the UI thread to post work to.
     */
    private WebView webView;

    public WebViewMenuHelper(WebView webView) {
        this.webView = webView;
        // The name "WebMenuJSInterface" must match the identifier the script built in
        // getSelectedData calls; only methods marked @JavascriptInterface are reachable from the
        // page.
        webView.addJavascriptInterface(new ActionSelectInterface(), "WebMenuJSInterface");
        initMenu();
    }

    private static final String MENU_COPY = "复制";
    private static final String MENU_COPY_PLAIN_TEXT = "复制纯文本";
    private static final String MENU_SHARE = "分享";
    private static final String MENU_SEARCH = "搜索";
    private static final String MENU_BIG_BANG = "大爆炸";
    private static final String MENU_ERROR_FEEDBACK = "纠错";
    private static final String MENU_SEARCH_ITHOME = "之家搜索";

    /**
     * Holds the mode last passed to resolveActionMode so releaseAction can finish it once a menu
     * action is handled; it is null after release.
     */
    private ActionMode mActionMode;

    /**
     * Stays 0 until setNewsIdAndShareUrl is called; a value above 0 means an article is shown.
     */
    private int newsId;
    private String shareUrl;

    public void setNewsIdAndShareUrl(int newsId, String shareUrl) {
        this.newsId = newsId;
        this.shareUrl = shareUrl;
        initMenu();
    }

    private void initMenu() {

    }

    /**
     * Always returns the mode it was given, null included, after recording it. Items are added
     * with order 1 for feedback and 2 for big bang, while the search item takes the default order.
     * The loop then also visits the system's own items, so copy and paste can be taken over.
     */
    public ActionMode resolveActionMode(ActionMode mode, final OnWebViewActionListener editTextListener) {

        if (mode != null) {
            Logger.logError("TAG", "resolveActionMode");
            Menu menu = mode.getMenu();
            this.mActionMode = mode;
            // The big-bang entry depends on BigBangHelper's setting for this context, and feedback
            // needs a known article id.
            if (BigBangHelper.showBigBangContextMenu(webView.getContext())) {
                menu.add(0, 0, 2, MENU_BIG_BANG);
            }
            if (newsId > 0) {
                menu.add(0, 0, 1, MENU_ERROR_FEEDBACK);
            }
            menu.add(MENU_SEARCH_ITHOME);

            // The size is read after the additions, so the new items also get listeners.
            final int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                // These are the platform's localized titles for paste and copy; comparing them
                // with each item's title is how the system items are recognised.
                final String pasteStr = webView.getContext().getResources().getString(android.R.string.paste);
                final String copyStr = webView.getContext().getResources().getString(android.R.string.copy);
                String curTitle = item.getTitle().toString();

                // Paste is taken over only when the listener asks for PASTE. The first clip item
                // is read, HTML is preferred over plain text, and either one goes through
                // EmotionHelper.replaceEmotionNameToImg before being handed to onPaste.
                if (editTextListener != null &&editTextListener.interceptAction(ACTION.PASTE) && curTitle.equals(pasteStr)) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Context context = webView.getContext();
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            CharSequence data = "";
                            if (cm.hasPrimaryClip()) {
                                ClipData cd = cm.getPrimaryClip();
                                ClipData.Item clipItem = cd.getItemAt(0);
                                if (!TextUtils.isEmpty(clipItem.getHtmlText())) {
                                    data = EmotionHelper.replaceEmotionNameToImg(context, clipItem.getHtmlText());
                                } else if (!TextUtils.isEmpty(clipItem.getText())) {
                                    data = EmotionHelper.replaceEmotionNameToImg(context,clipItem.getText().toString());
                                }
                            }
                            if (!TextUtils.isEmpty(data)) {
                                final CharSequence finalData = data;
                                // onPaste is posted to the WebView's message queue rather than run
                                // inside the menu click.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        editTextListener.onPaste((String) finalData);
                                    }
                                });
                            }
                            // The menu is closed whether or not anything was pasted.
                            releaseAction();
                            return true;
                        }
                    });
                } else if (editTextListener != null && editTextListener.interceptAction(ACTION.COPY) && curTitle.equals(copyStr)) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            getSelectedData(MENU_COPY);
                            return true;
                        }
                    });
                } else if (MENU_ERROR_FEEDBACK.equals(curTitle) ||
                        MENU_BIG_BANG.equals(curTitle) || MENU_COPY_PLAIN_TEXT.equals(curTitle) ||
                        MENU_SEARCH_ITHOME.equals(curTitle)) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            getSelectedData((String) item.getTitle());
                            return true;
                        }
                    });
                }
            }
        }
        mActionMode = mode;
        return mActionMode;
    }

    /**
     * The action is embedded in the script as a JavaScript string literal. When the page defines
     * ithomeEditorApi and eApi, the editor's selected HTML is used. Otherwise the cloned contents
     * of every selection range are collected in a div and its innerHTML is read. The result
     * arrives later through WebMenuJSInterface.callback, so this method returns nothing.
     */
    private void getSelectedData(String action) {
        String js = "(function getSelectedText() {" +
                "var title = \"" + action + "\";" +
                "function getSelectionHtml() {\n" +
                "    var html = \"\";\n" +
                "   if (typeof window.getSelection != \"undefined\") {\n" +
                "        var sel = window.getSelection();\n" +
                "        if (sel.rangeCount) {\n" +
                "            var container = document.createElement(\"div\");\n" +
                "            for (var i = 0, len = sel.rangeCount; i < len; ++i) {\n" +
                "                container.appendChild(sel.getRangeAt(i).cloneContents());\n" +
                "            }\n" +
                "            html = container.innerHTML;\n" +
                "        }\n" +
                "    } else if (typeof document.selection != \"undefined\") {\n" +
                "        if (document.selection.type == \"Text\") {\n" +
                "            html = document.selection.createRange().htmlText;\n" +
                "        }\n" +
                "    }\n" +
                "    return html;\n" +
                "}" +
                "var isEditor =  typeof ithomeEditorApi != \"undefined\" && typeof eApi != \"undefined\";" +
                " var html = isEditor && rmEditor ? rmEditor.getSelectedHTML() : getSelectionHtml()" +
                "; WebMenuJSInterface.callback(html, title);" +
                "})()";

        // evaluateJavascript exists from KitKat; older devices run the same script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Finishing and then clearing the field makes repeated calls do nothing.
     */
    public void releaseAction() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    public interface OnWebViewActionListener {

        boolean onPaste(String text);

        /**
         * 是否拦截
         */
        boolean interceptAction(ACTION action);
    }

    public enum ACTION {
        COPY, PASTE;
    }

    //JavascriptInterface
    private class ActionSelectInterface {
        /**
         * WebView runs bridge methods off the UI thread, so finishing the action mode is posted
         * back to it. The plain text is computed once and shared by every branch.
         */
        @JavascriptInterface
        public void callback(String html, String action) {
            //取消ActionMode
            webView.post(new Runnable() {
                @Override
                public void run() {
                    releaseAction();
                }
            });

            String text = CommonUtils.htmlToPlainText(html);

            // The clip holds both plain text and HTML. The HTML comes from the Jsoup document
            // after emoticon images are replaced by names, and only the body's inner HTML is kept,
            // so Jsoup's added html and head wrappers stay out.
            if (MENU_COPY.equals(action)) {
                ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                Document document = Jsoup.parse(html);
                EmotionHelper.replaceEmotionImgToName(webView.getContext(), document);
                clipboard.setPrimaryClip(ClipData.newHtmlText(null, text, document.body().html()));
            } else if (MENU_SHARE.equals(action)) {
                MultiSelectPresenter.shareText(webView.getContext(), text);
            } else if (MENU_SEARCH.equals(action)) {
                BigBangActivity.searchWeb(webView.getContext(), text);
            } else if (MENU_BIG_BANG.equals(action)) {
                // An article record is passed to BigBangHelper only on a news page; otherwise null
                // is passed.
                IthomeRssItem item = null;
                if (newsId > 0) {
                    item = new IthomeRssItem();
                    item.setNewsid(newsId);
                    item.setUrl(shareUrl);
                }
                BigBangHelper.boom(webView.getContext(), text, item, -1, -1);
            } else if (MENU_ERROR_FEEDBACK.equals(action)) {
                NewsInfoActivity.openErrorPicker(webView.getContext(),newsId,text);
            } else if (MENU_COPY_PLAIN_TEXT.equals(action)) {
                CommonUtils.copyToClipboard(webView.getContext(), CommonUtils.htmlToPlainText(text));
            } else if (MENU_SEARCH_ITHOME.equals(action)) {
                // The search scope is "news" when an article id is set and "quan" otherwise.
                webView.getContext().startActivity(SearchActivity.buildIntent(webView.getContext(), text,
                        newsId > 0 ? "news" : "quan","关注"));
            }
        }
    }
}
