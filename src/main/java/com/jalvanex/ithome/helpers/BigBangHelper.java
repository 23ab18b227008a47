/*
 * Turns a long, firm or large-area touch on a view into a text capture that opens BigBangActivity
 * with the touched text. attachTo installs a touch listener on the container. The listener's
 * fields track pressure, contact size, press time and the down position across one gesture, and
 * both onTouch and a delayed Runnable call checkBoom, which compares those peaks with thresholds
 * stored through SharePrefUtils. Text comes from a paragraph in a WebView found by JavaScript,
 * from a TextView, or from the visible TextViews of a ViewGroup, and boom launches the activity.
 * Before calibration the listener instead records peak values and counts long presses.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.ui.BigBangActivity;
import com.jalvanex.ithome.ui.BoomSettingsActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BigBangHelper {

    /**
     * Uses the container itself as the text source and passes no news item, so boom later sends
     * newsid -1 and a null link.
     */
    public static void attachTo(final View containerView) {
        attachTo(containerView, containerView, null);
    }

    public static void attachTo(final View containerView, final View sourceView) {
        attachTo(containerView, sourceView, null);
    }

    public static void attachTo(final View containerView, final IthomeRssItem ithomeRssItem) {
        attachTo(containerView, containerView, ithomeRssItem);
    }

    /**
     * Installs the listener first, then marks the container clickable so it consumes ACTION_DOWN
     * and keeps receiving the move and up events of the gesture. The listener itself returns false
     * on every path, so this flag decides whether later events arrive at all.
     */
    public static void attachTo(final View containerView, final View sourceView, final IthomeRssItem ithomeRssItem) {
        setOnTouchListener(containerView, sourceView, ithomeRssItem);
        containerView.setClickable(true);
        // Below KitKat evaluateJavascript is not available, so the page reports the touched
        // paragraph back through this object, which the script in checkBoom calls as bigbang.boom.
        if (sourceView instanceof WebView && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            WebView webView = (WebView) sourceView;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new BigBangJsInterface(sourceView.getContext(), ithomeRssItem), "bigbang");
        }

        boolean isWebView = sourceView instanceof WebView;
        if (isWebView) {
            WebView webView = (WebView) sourceView;
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.getSettings().setAllowFileAccess(true);
        }
    }


    /**
     * Each call creates a listener with fresh gesture state. checkBoom calls this again after a
     * capture, which replaces the current listener and so resets all of its fields.
     */
    private static void setOnTouchListener(final View containerView, final View sourceView, final IthomeRssItem ithomeRssItem) {
        containerView.setOnTouchListener(null);
        containerView.setOnTouchListener(new View.OnTouchListener() {

            // Latest event, kept so the delayed runnable can test the position and values of the
            // gesture as they stand when the timer fires.
            MotionEvent ev;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                this.ev = event;

                final boolean enable = isEnable(containerView.getContext());

                switch (ev.getAction()) {
                    // A press seeds the peaks from the first sample and schedules the runnable, so
                    // a finger that stays still and sends no further events can still trigger once
                    // the threshold passes. With the feature off, or a threshold of 0, nothing is
                    // scheduled.
                    case MotionEvent.ACTION_DOWN:
                        isDown = true;
                        minPressure = maxPressure = ev.getPressure();
                        minSize = maxSize = ev.getSize();
                        downTime = System.currentTimeMillis();
                        downX = ev.getX();
                        downY = ev.getY();
                        int threshold = getLongPressThreshold(containerView.getContext());
                        if (enable && threshold > 0) {
                            containerView.postDelayed(runnable, threshold);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Ends the gesture by cancelling the pending check. On a real lift (not a
                    // cancel), an uncalibrated device then raises the stored thresholds to this
                    // gesture's peaks. Finally every field is reset: minimums go back to 1 and
                    // maximums to 0, so the next samples overwrite them.
                    case MotionEvent.ACTION_UP:
                        containerView.removeCallbacks(runnable);
                        if (!isInited(containerView) && ev.getAction() == MotionEvent.ACTION_UP) {
                            recordMaxThre(containerView.getContext(), maxPressure, maxSize);
                        }
                        isDown = false;
                        isEvent = false;
                        downTime = 0;
                        maxSize = 0.0f;
                        maxPressure = 0.0f;
                        minSize = 1;
                        minPressure = 1;
                        downX = 0;
                        downY = 0;
                        return false;
                }
                // Peaks are widened on every event that reaches this point; the try blocks swallow
                // any exception from reading the sample.
                try {
                    float pressure = ev.getPressure();
                    if (pressure > maxPressure) {
                        maxPressure = pressure;
                    }
                    if (pressure < minPressure) {
                        minPressure = pressure;
                    }
                } catch (Exception ignored) {
                }
                try {
                    float size = ev.getSize();
                    if (size > maxSize) {
                        maxSize = size;
                    }
                    if (size < minSize) {
                        minSize = size;
                    }
                } catch (Exception ignored) {
                }
                // Once a trigger or learning step has happened in this gesture, later events are
                // ignored until the up or cancel event clears the flag.
                if (isEvent) {
                    return false;
                }
                boolean isInited = isInited(containerView);
                long pressedTime = System.currentTimeMillis() - downTime;
                // A change needs a positive minimum and a larger maximum, so a constant reading,
                // or one stuck at 0, never counts as changed.
                boolean hasPressureChanged = (minPressure > 0 && maxPressure > minPressure);
                boolean hasSizeChanged = (minSize > 0 && maxSize > minSize);

                // Before calibration, count long presses and offer the settings screen once a large touch is seen
                if (!isInited && pressedTime >= 500 && hasSizeChanged) {
                    // The counter only grows to 50. The first 50 qualifying presses just increment
                    // it, and each later one tests maxSize against the stored area, which
                    // recordMaxThre may already have raised. The context must be an Activity for
                    // the cast.
                    int learnCount = (int) SharePrefUtils.getPreference(containerView.getContext(), "bigBoomLearnCount", 0);
                    if (learnCount < 50) {
                        SharePrefUtils.putPreference(containerView.getContext(), "bigBoomLearnCount", learnCount + 1);
                    } else {
                        float sizeThre = (float) SharePrefUtils.getPreference(containerView.getContext(), "bigboomArea1", 0.8f);
                        boolean hasSizeTest = hasSizeChanged && maxSize >= sizeThre;
                        if (hasSizeTest) {
                            BoomSettingsActivity.start((Activity) containerView.getContext());
                            vibrate(containerView.getContext());
                            Toast.makeText(containerView.getContext(), "发现新技能~！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Set in both branches, so each gesture counts or offers the settings screen
                    // at most once.
                    isEvent = true;
                    return false;
                } else if (!enable) {
                    return false;
                } else {
                    // Reached when the feature is enabled and the learning branch does not apply;
                    // each such event runs the check, in addition to the delayed runnable.
                    checkBoom(ev, pressedTime);
                    return false;
                }
            }

            float maxPressure = 0.0f, minPressure = 1.0f;
            float maxSize = 0.0f, minSize = 1.0f;
            boolean isDown = false, isEvent = false;
            long downTime = 0;
            float downX = 0, downY = 0;

            // Fires getLongPressThreshold milliseconds after the down event and runs the same
            // check with the elapsed time, unless this gesture already triggered.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Logger.logError("TAG", "checkFromRunnable");
                    if (!isEvent) {
                        checkBoom(ev, System.currentTimeMillis() - downTime);
                    }
                }
            };

            // Decides whether the gesture is a trigger and, if so, starts text extraction. Size
            // mode needs the press to last the long-press threshold, size support, a completed
            // size test and maxSize at or above the stored area. Pressure mode, chosen by
            // bigboomPressOnly1, needs only pressure support, a completed pressure test and
            // maxPressure at or above the stored pressure. Returns true only after extraction was
            // started.
            private boolean checkBoom(MotionEvent event, long time) {
                // Bails out when both size and pressure read exactly 1.0 on every sample, so
                // neither gives a usable reading.
                if (maxSize == minSize && minSize == 1.0f && maxPressure == minPressure && minPressure == 1.0f) {
                    return false;
                }

                // Missing or non-positive stored thresholds fall back to 0.8.
                float pressureThre = (float) SharePrefUtils.getPreference(containerView.getContext(), "bigboomPressure1", 0.8f);
                if (pressureThre <= 0.0f) {
                    pressureThre = 0.8f;
                }
                float sizeThre = (float) SharePrefUtils.getPreference(containerView.getContext(), "bigboomArea1", 0.8f);
                if (sizeThre <= 0.0f) {
                    sizeThre = 0.8f;
                }

                boolean usePressure = (boolean) SharePrefUtils.getPreference(containerView.getContext(), "bigboomPressOnly1", false);
                boolean hasSizeTest = isSupportSize(containerView.getContext()) && maxSize >= sizeThre;
                boolean hasPressureTest = isSupportPressure(containerView.getContext()) && maxPressure >= pressureThre;

                boolean hasPressedTest = downTime > 0 && time >= getLongPressThreshold(containerView.getContext());

                if ((!usePressure && hasPressedTest && hasSizeTest && hasTestedSize(containerView.getContext())) || (usePressure && hasPressureTest && hasTestedPressure(containerView.getContext()))) {
                    // isEvent is set before the movement check, so a gesture that qualifies but
                    // has drifted is still spent and is not retried.
                    isEvent = true;
                } else {
                    return false;
                }
                // The vertical position is made document-relative by adding the scroll offset and
                // converted to dp so it can be compared with the page's CSS offsets. iX and iY2
                // instead are the touch point shifted by the view's position in its parent, and
                // are passed to BigBangActivity.
                final float y = event.getY() + containerView.getScrollY();
                final int iY = CommonUtils.pxToDp(containerView.getContext(), y);
                final int iX = (int) (event.getX() + containerView.getLeft());
                final int iY2 = (int) (event.getY() + containerView.getTop());
                // Movement beyond the system touch slop from the down point on either axis cancels
                // the capture; for example, with a slop of 16 px, a drift of 20 px in x returns
                // false.
                boolean hasMoved = (Math.abs(event.getX() - downX) > ViewConfiguration.get(containerView.getContext()).getScaledTouchSlop()
                        ||
                        Math.abs(event.getY() - downY) > ViewConfiguration.get(containerView.getContext()).getScaledTouchSlop());
                if (hasMoved) {
                    return false;
                }
                if (sourceView instanceof WebView) {

                    // Find the <p> element under the touched position and take its HTML
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Walks every p element and sums offsetTop up the offsetParent chain to
                        // get its top within the page. It returns the URL-encoded inner HTML of
                        // the first paragraph whose top-to-bottom span contains iY, or an empty
                        // string.
                        String js = "(function(){" +
                                "var allPElement=document.getElementsByTagName(\"p\"),alenght=allPElement.length;" +
                                "for(var i=0;i<alenght;i++){" +
                                "var anchor=allPElement[i];" +
                                "var top=anchor.offsetTop;" +
                                "var parent=anchor.offsetParent;" +
                                "while(parent!==null){" +
                                "top+=parent.offsetTop;" +
                                "parent=parent.offsetParent;" +
                                "}" +
                                "var bottom=top+anchor.offsetHeight;" +
                                "if(" + iY + ">=top&&" + iY + "<=bottom){" +
                                "return encodeURIComponent(anchor.innerHTML);" +
                                "}" +
                                "}" +
                                "return\"\";" +
                                "})();";
                        ((WebView) sourceView).evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // The result arrives JSON-encoded, so no match comes back as two
                                // quote characters. The surrounding quotes are trimmed before
                                // URL-decoding, then tags are stripped.
                                if (!TextUtils.isEmpty(s) && !"\"\"".equals(s)) {

                                    if(s.startsWith("\"") && s.length()>2){
                                        s = s.substring(1);
                                    }
                                    if(s.endsWith("\"") && s.length()>1){
                                        s = s.substring(0,s.length()-1);
                                    }
                                    try {
                                        s = URLDecoder.decode(s, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    s = CommonUtils.stripHtmlTags(s);
                                    if (!TextUtils.isEmpty(s)) {
                                        boom(sourceView.getContext(), s, ithomeRssItem, iX, iY2);
                                    }
                                }
                            }
                        });
                    } else {
                        ((WebView) sourceView).loadUrl(
                                "javascript: (function(){" +
                                        "var allPElement=document.getElementsByTagName(\"p\"),alenght=allPElement.length;" +
                                        "for(var i=0;i<alenght;i++){" +
                                        "var anchor=allPElement[i];" +
                                        "var top=anchor.offsetTop;" +
                                        "var parent=anchor.offsetParent;" +
                                        "while(parent!==null){" +
                                        "top+=parent.offsetTop;" +
                                        "parent=parent.offsetParent;" +
                                        "}" +
                                        "var bottom=top+anchor.offsetHeight;" +
                                        "if(" + iY + ">=top&&" + iY + "<=bottom){" +
                                        "bigbang.boom(encodeURIComponent(anchor.innerHTML));" +
                                        "}" +
                                        "}" +
                                        "})();");
                    }
                } else if (sourceView instanceof TextView) {
                    // A TextView contributes its whole text, not just the part under the finger.
                    boom(sourceView.getContext(), ((TextView) sourceView).getText().toString(), ithomeRssItem, iX, iY2);
                } else if (sourceView instanceof ViewGroup) {
                    // Containers give the concatenation of their visible TextViews in child order.
                    StringBuilder builder = new StringBuilder();
                    getText((ViewGroup) sourceView, builder);
                    boom(sourceView.getContext(), builder.toString(), ithomeRssItem, iX, iY2);
                }
                // Replaces this listener with a new one so the next gesture starts from clean
                // state.
                setOnTouchListener(containerView, sourceView, ithomeRssItem);
                return true;
            }
        });
    }

    /**
     * Calibrated when the bigboomInited1 preference is set; the CommonUtils device check
     * short-circuits to true and skips the learning phase.
     */
    public static boolean isInited(View containerView) {
        if (CommonUtils.isSmartisan()) {
            return true;
        }
        return (boolean) SharePrefUtils.getPreference(containerView.getContext(), "bigboomInited1", false);
    }

    /**
     * Only raises the stored maxima: with a stored area of 0.6, a gesture peak of 0.7 stores 0.7,
     * while a peak of 0.5 leaves 0.6. Missing values read as 0.0 here, so the first recorded
     * gesture stores any positive peaks.
     */
    public static void recordMaxThre(Context context, float pressureSize, float touchSize) {
        float oldPressure = (float) SharePrefUtils.getPreference(context, "bigboomPressure1", 0.0f);
        float oldSize = (float) SharePrefUtils.getPreference(context, "bigboomArea1", 0.0f);
        if (pressureSize > oldPressure) {
            SharePrefUtils.putPreference(context, "bigboomPressure1", pressureSize);
        }
        if (touchSize > oldSize) {
            SharePrefUtils.putPreference(context, "bigboomArea1", touchSize);
        }
    }

    /**
     * Gives a short 20 ms buzz unless the vibrateBigBoom preference is off; a missing vibrator
     * service is skipped.
     */
    public static void vibrate(Context context) {
        boolean vibrate = (boolean) SharePrefUtils.getPreference(context, "vibrateBigBoom", true);
        if (vibrate) {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib != null) {
                vib.vibrate(20);
            }
        }
    }

    public static boolean isUsePressure(Context context) {
        return (boolean) SharePrefUtils.getPreference(context, "bigboomPressOnly1", false);
    }

    /**
     * Without an explicit setting, the menu is shown exactly when the feature is disabled.
     */
    public static boolean showBigBangContextMenu(Context context) {
        return (boolean) SharePrefUtils.getPreference(context, "bigboomWebMenuEnable", !isEnable(context));
    }

    /**
     * Long-press timeout minus 100 ms, floored at 400, scaled by sensitivity / 2 in integer math.
     * With a timeout of 500 and sensitivity 1: 400, then 400 * 1 / 2 = 200 ms. Sensitivity 3 gives
     * 600 ms, and sensitivity 0 gives 0, which stops ACTION_DOWN from scheduling the delayed
     * check. If the timeout cannot be read, bylaw stays 0 and the floor lifts it to 400.
     */
    public static int getLongPressThreshold(Context context) {
        int sensitivity = (int) SharePrefUtils.getPreference(context, "bigBoomSensitivity", 1);
        int bylaw = 0;
        try {
            bylaw = ViewConfiguration.getLongPressTimeout() - 100;
        } catch (Exception e) {
        }
        bylaw = bylaw >= 400 ? bylaw : 400;
        return bylaw * sensitivity / 2;
    }

    public static boolean isEnable(Context context) {
        return (boolean) SharePrefUtils.getPreference(context, "bigboomSwitch1", false);
    }

    public static boolean hasTestedSize(Context context) {
        return (boolean) SharePrefUtils.getPreference(context, "bigBoomTest", false);
    }

    public static boolean hasTestedPressure(Context context) {
        return (boolean) SharePrefUtils.getPreference(context, "bigBoomTestPressure", false);
    }

    /**
     * Support flags are stored as ints; only 1 means supported, and the default -1 counts as
     * unsupported.
     */
    public static boolean isSupportPressure(Context context) {
        int supportPressure = (int) SharePrefUtils.getPreference(context, "bigboomSupportPressure1", -1);
        return supportPressure == 1;
    }

    public static boolean isSupportSize(Context context) {
        int supportSize = (int) SharePrefUtils.getPreference(context, "bigboomSupportSize1", -1);
        return supportSize == 1;
    }

    /**
     * Depth-first over the hierarchy, with texts joined with no separator. Visibility is checked
     * only on TextViews, so text inside a hidden ViewGroup still counts.
     */
    private static void getText(ViewGroup vg, StringBuilder builder) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                getText((ViewGroup) v, builder);
            } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                TextView textView = (TextView) v;
                builder.append(textView.getText());
            }
        }
    }

    /**
     * Drops empty text silently. Otherwise it vibrates, removes literal &nbsp; entities and
     * launches BigBangActivity from the context, which must be an Activity. Without a news item,
     * newsid is -1 and the link null.
     */
    public static void boom(Context context, String text, IthomeRssItem ithomeRssItem, int x, int y) {
        if (!TextUtils.isEmpty(text)) {
            vibrate(context);
            text = text.replace("&nbsp;", "");
            int newsid = -1;
            String link = null;
            if (ithomeRssItem != null) {
                newsid = ithomeRssItem.getNewsid();
                link = ithomeRssItem.getUrl();
            }
            BigBangActivity.start((Activity) context, text, x, y, newsid, link);
        }
    }

    /**
     * Object exposed to page scripts as bigbang below KitKat; it receives the URL-encoded
     * paragraph HTML.
     */
    public static class BigBangJsInterface {

        Context context;
        IthomeRssItem ithomeRssItem;

        public BigBangJsInterface(Context context, IthomeRssItem ithomeRssItem) {
            this.context = context;
            this.ithomeRssItem = ithomeRssItem;
        }

        /**
         * Called from JavaScript on a WebView background thread rather than the UI thread. It
         * decodes the value, strips tags and hands the text to boom with -1 coordinates, because
         * the page script passes no position.
         */
        @JavascriptInterface
        public void boom(String value) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                value = CommonUtils.stripHtmlTags(value);
                if (!TextUtils.isEmpty(value)) {
                    BigBangHelper.boom(context, value, ithomeRssItem, -1, -1);
                }
            }
        }
    }
}
