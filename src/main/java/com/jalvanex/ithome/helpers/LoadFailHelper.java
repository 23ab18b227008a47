/*
 * Builds placeholder views for a RelativeLayout when content cannot be shown, and adds them to it.
 * The views cover numbered load errors and empty states for comments, posts, favorites, 404,
 * network and server errors. Each show method inflates a layout and picks the day or night image
 * from ThemeHelper's color-reverse flag. It may replace the text, then passes the view to addView,
 * which adds it filling the container. The get() helper handles shared inflation, night text color
 * and back-button wiring. changeMode later re-themes a tip already in the container by looking up
 * its image and text views.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.NetworkUtils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.ui.NetworkDiagnoseActivity;
import com.jalvanex.ithome.utils.CommonUtils;

public class LoadFailHelper {


    public static void showFailView(final Activity activity, final RelativeLayout container, final ClickCallback callback) {
        // When connected this passes 1000, which no case matches, so the default branch shows the
        // diagnose button without the network-settings button. When offline it passes 1001, which
        // shows the settings button instead.
        int result = NetworkUtils.isConnected() ? 1000 : 1001;
        showFailView(activity, container, result, callback);
    }

    public static void showFailView(final Activity activity, final RelativeLayout container, int result, final ClickCallback callback) {
        // Delegates with an empty color string.
        showFailView(activity, container, result, "", callback);
    }

    public static void showFailView(final Activity activity, final RelativeLayout container, int result, String backgroundColor, final ClickCallback callback) {
        String tipText;
        // Network icons are the defaults; only 404 and 1006 replace them below.
        int icon = R.drawable.error_net;
        int iconNight = R.drawable.error_net_night;
        boolean showDiagnoseBtn;
        // Pick the tip text, icon and whether to offer network diagnosis for the error code
        switch (result) {
            case 404:
                icon = R.drawable.error_404;
                iconNight = R.drawable.error_404_night;
                tipText = "您访问的页面不存在，点击屏幕返回";
                showDiagnoseBtn = false;
                break;
            case 1002:
                showDiagnoseBtn = true;
                tipText = "网络连接超时，点击屏幕重试";
                break;
            case 1001:
                tipText = "网络连接失败，请联网后点击屏幕重试";
                showDiagnoseBtn = false;
                break;
            case 1003:
                tipText = "数据解析错误，点击屏幕重试";
                showDiagnoseBtn = true;
                break;
            case 1006:
                icon = R.drawable.error_server;
                iconNight = R.drawable.error_server_night;
                // Only this text appends the code itself, giving for example "（1006）".
                tipText = "哎呀，服务器出错了，点击屏幕重试（" + result + "）";
                showDiagnoseBtn = true;
                break;
            default:
                showDiagnoseBtn = true;
                tipText = "网络连接失败，请联网后点击屏幕重试";
                break;
        }

        // The container is passed so the inflated root gets matching layout params, but
        // attachToRoot is false because addView attaches it at the end.
        View emptyLayout = LayoutInflater.from(activity).inflate(R.layout.empty_tip_layout, container, false);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        ((ImageView) emptyLayout.findViewById(R.id.iv_tip)).setImageResource(nightMode ? iconNight : icon);
        TextView tvTip = (TextView) emptyLayout.findViewById(R.id.tv_tip);
        tvTip.setText(tipText);
        tvTip.setTextColor(ThemeHelper.getInstance().getDescTextColor());

        // The whole tip is the tap target and forwards to the callback, so callback must be
        // non-null or a tap throws NullPointerException.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        Button btnDiagnose = (Button) emptyLayout.findViewById(R.id.btn_diagnose);
        Button btnGuideNet = (Button) emptyLayout.findViewById(R.id.btn_guide_net);
        if (showDiagnoseBtn) {
            btnDiagnose.setVisibility(View.VISIBLE);
            btnDiagnose.setTextColor(ThemeHelper.getInstance().getColorAccent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A ColorStateList whose only state set is empty matches every state, so the
                // button gets one tint: grey at night, white by day. Below API 21 the button is
                // dimmed to 0.8 alpha at night instead.
                btnDiagnose.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{}},
                        new int[]{Color.parseColor(nightMode ? "#c2c2c2" : "#ffffff")}));
            } else {
                btnDiagnose.setAlpha(nightMode ? 0.8f : 1f);
            }
            btnDiagnose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkDiagnoseActivity.start(container.getContext());
                }
            });
        } else {
            btnDiagnose.setVisibility(View.GONE);
        }

        // Only code 1001 shows this button, and 1001 also hides the diagnose button. So any code
        // shows at most one of the two buttons, and 404 shows neither.
        if (result == 1001) {
            btnGuideNet.setVisibility(View.VISIBLE);
            btnGuideNet.setTextColor(ThemeHelper.getInstance().getColorAccent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnGuideNet.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[]{}},
                        new int[]{Color.parseColor(nightMode ? "#c2c2c2" : "#ffffff")}));
            } else {
                btnGuideNet.setAlpha(nightMode ? 0.8f : 1f);
            }
            btnGuideNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openNetworkSettings();
                }
            });
        } else {
            btnGuideNet.setVisibility(View.GONE);
        }

        addView(container, emptyLayout);
    }

    public static void showNoCommentView(final Activity activity, RelativeLayout container) {
        showNoCommentView(activity, container, null);
    }

    public static void showNoCommentView(final Activity activity, RelativeLayout container, String message) {
        // Null back button and callback mean get() wires no retry action here.
        View view = get(activity, null, null, R.layout.load_fail_no_comment);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        // Only night mode swaps the image; the day image is whatever the layout declares.
        if (nightMode) {
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.tip_no_comment_night);
        }
        // An empty or null message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            SpannableStringBuilder sb = (SpannableStringBuilder) Html.fromHtml(message);
            URLSpan[] urlSpans = sb.getSpans(0, sb.length(), URLSpan.class);
            for (final URLSpan urlSpan : urlSpans) {
                int start = sb.getSpanStart(urlSpan);
                int end = sb.getSpanEnd(urlSpan);
                // The original span is removed before a replacement covers the same range, so the
                // default link behavior does not fire as well.
                sb.removeSpan(urlSpan);
                sb.setSpan(new URLSpan(urlSpan.getURL()){
                    @Override
                    public void onClick(View view) {
                        if (getURL().startsWith("ithome://") || getURL().startsWith("http")) {
                            UriJumpHelper.handleJump(activity, getURL());
                        }
                    }
                }, start, end, 0);
            }

            TextView tv = (TextView) view.findViewById(R.id.tv);
            // Without LinkMovementMethod the TextView would not deliver taps to the URL spans.
            tv.setMovementMethod(new LinkMovementMethod());
            tv.setText(sb);
            tv.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
        }
        addView(container, view);
    }

    public static void showCommonNoDataView(final Activity activity, final RelativeLayout container, String message) {
        View view = get(activity, null, null, R.layout.load_fail_common_no_data);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        if (nightMode) {
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.tip_no_post_night);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv)).setText(message);
        }
        addView(container, view);
    }

    public static void showNoFavoriteView(Activity activity, RelativeLayout container) {
        showNoFavoriteView(activity, container, null);
    }

    public static void showNoFavoriteView(Activity activity, RelativeLayout container, String message) {
        View view = get(activity, null, null, R.layout.load_fail_no_favorite);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        if (nightMode) {
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.tip_no_favorite_night);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv)).setText(message);
        }
        addView(container, view);
    }

    public static void showNotFound404View(Activity activity, RelativeLayout container, View btnBack, ClickCallback onRetryListener) {
        showNotFound404View(activity, container, btnBack, null, onRetryListener);
    }

    /**
     * btnBack is a view outside the inflated layout. get() shows it and binds it to
     * onRetryListener only when both are non-null.
     */
    public static void showNotFound404View(Activity activity, RelativeLayout container, View btnBack, String message, ClickCallback onRetryListener) {
        View view = get(activity, btnBack, onRetryListener, R.layout.load_fail_404);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        if (nightMode) {
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.error_404_night);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv)).setText(message);
        }
        addView(container, view);
    }

    public static void showErrorView(Activity activity, RelativeLayout container, View btnBack, ClickCallback onRetryListener) {
        showErrorView(activity, container, btnBack, null, onRetryListener);
    }

    public static void showErrorView(Activity activity, RelativeLayout container, View btnBack, String message, ClickCallback onRetryListener) {
        View view = get(activity, btnBack, onRetryListener, R.layout.load_fail_net_error);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        if (nightMode) {
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.error_net_night);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv)).setText(message);
        }
        addView(container, view);
    }

    public static void showServerErrorView(Activity activity, RelativeLayout container, View btnBack, ClickCallback onRetryListener) {
        showServerErrorView(activity, container, btnBack, null, onRetryListener);
    }

    public static void showServerErrorView(Activity activity, RelativeLayout container, View btnBack, String message, ClickCallback onRetryListener) {
        View view = get(activity, btnBack, onRetryListener, R.layout.load_fail_server_error);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        if (nightMode) {
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.error_server_night);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv)).setText(message);
        }
        addView(container, view);
    }

    private static View get(final Activity activity, View btnBack, final ClickCallback onRetryListener, @LayoutRes int resId) {
        // Inflating with a null root drops the XML root's layout params, which is why addView
        // supplies MATCH_PARENT params.
        View view = View.inflate(activity, resId, null);
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        // Day mode keeps the layout's text color; only night mode overrides it.
        if (nightMode) {
            ((TextView) view.findViewById(R.id.tv)).setTextColor(ThemeHelper.getInstance().getDescTextColor(activity));
        }
        // If either argument is null, btnBack's visibility and listener are left as they were.
        if (btnBack != null && onRetryListener != null) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryListener.onClick();
                }
            });
        }
        return view;
    }

    private static void addView(RelativeLayout container, View view) {
        // The view fills the container, and CENTER_IN_PARENT keeps it centered if the content is
        // smaller.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(view, params);
    }

    /**
     * Call after a theme switch. It looks up the ids iv and tv, which the get()-based layouts use,
     * and re-applies the image and text color for the current mode.
     */
    public static void changeMode(RelativeLayout container) {
        if (container == null) {
            return;
        }
        boolean nightMode = ThemeHelper.getInstance().isColorReverse();
        ImageView iv = (ImageView) container.findViewById(R.id.iv);
        if (iv != null) {
            // A missing or non-String tag skips the image update, and an unknown tag string
            // matches no case and leaves the image unchanged.
            String tag = iv.getTag() instanceof String ? ((String) iv.getTag()) : null;
            if (!TextUtils.isEmpty(tag)) {
                // The image tag tells which kind of tip is shown
                switch (tag) {
                    case "server":
                        iv.setImageResource(nightMode ? R.drawable.error_server_night : R.drawable.error_server);
                        break;
                    case "net":
                        iv.setImageResource(nightMode ? R.drawable.error_net_night : R.drawable.error_net);
                        break;
                    case "404":
                        iv.setImageResource(nightMode ? R.drawable.error_404_night : R.drawable.error_404);
                        break;
                    case "no_post":
                        iv.setImageResource(nightMode ? R.drawable.tip_no_post_night : R.drawable.tip_no_post);
                        break;
                    case "no_comment":
                        iv.setImageResource(nightMode ? R.drawable.tip_no_comment_night : R.drawable.tip_no_comment);
                        break;
                    case "no_favorite":
                        iv.setImageResource(nightMode ? R.drawable.tip_no_favorite_night : R.drawable.tip_no_favorite);
                        break;

                }
            }
        }
        TextView tv = (TextView) container.findViewById(R.id.tv);
        if (tv != null) {
            tv.setTextColor(ThemeHelper.getInstance().getDescTextColor(container.getContext()));
        }
    }

    /**
     * Receives taps on the fail tip or the back button; it takes no arguments, so the caller
     * decides whether a tap means retry or return.
     */
    public interface ClickCallback {
        void onClick();
    }

}
