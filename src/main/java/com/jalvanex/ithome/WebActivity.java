/*
 * Hosts a WebView page whose target comes from the "url" intent extra. Two keywords, register and
 * losspassword, are replaced by account pages and switch the screen into a form mode: zoom is off,
 * and a JavaScript bridge named "pe" lets the page set a result and finish. Other values load as a
 * URL if they start with http, or as inline HTML otherwise. The back key walks the page history
 * before closing, and the WebView is paused, resumed and destroyed along with the activity.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.jalvanex.common.StringUtils;
import com.jalvanex.ithome.util.PageStatistics;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebActivity extends RMActivity implements GestureDetector.OnGestureListener {

	WebView webView;
	String url;

	private GestureDetector gestureDetector;

	// The page is replaced with a blank one before destroy. The field is then nulled so the null
	// checks in onPause and onResume skip it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		gestureDetector = new GestureDetector(this, this);
		forwardButton = (Button) findViewById(R.id.top_bar_button_foreward);
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		backButton = (Button) findViewById(R.id.top_bar_button_backward);
		backButton.setOnClickListener(new BackwardClickListener(this));
		refreshButton = (Button) findViewById(R.id.top_bar_button_refresh);
		refreshButton.setOnClickListener(new RefreshClickListener4(this));
		shareButton = (Button) findViewById(R.id.top_bar_button_share);
		shareButton.setOnClickListener(new ShareClickListener3(this));
		closeButton = ((Button) findViewById(R.id.top_bar_button_close));
		closeButton.setOnClickListener(new CloseClickListener(this));
		url = getIntent().getStringExtra("url");
		// post marks the account form mode; it is also passed to the WebViewClient and decides
		// zoom and the bridge below.
		boolean post = false;
		// Keyword matching ignores case, so "Register" also selects the sign-up page.
		if (url.compareToIgnoreCase("register") == 0) {
			url = "https://account.example/m/reg.aspx?f=app_android";
			post = true;
		} else if (url.compareToIgnoreCase("losspassword") == 0) {
			url = "https://account.example/m/forgetpassword.aspx";
			post = true;
		}
		webView = (WebView) findViewById(R.id.webViewContent);
		webView.setWebChromeClient(new WebChromeListener(this));
		webView.setWebViewClient(new WebViewListener(this, post));
		webView.setDownloadListener(new WebDownloadListener(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		if (post) {
			settings.setBuiltInZoomControls(false);
		} else {
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
		}
		if (post) {
			webView.addJavascriptInterface(new JsBridge(this), "pe");
		}
		// The http prefix also covers https; anything else, such as a string of markup, is
		// rendered directly as HTML.
		if (url.startsWith("http")) {
			webView.loadUrl(url);
		} else {
			webView.loadData(url, "text/html", "utf-8");
		}

	}

	// Once registered, the @JavascriptInterface methods are callable from page script as
	// pe.<name>. The class is inner so it can call setResult and finish on the activity.
	private class JsBridge {
		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		// 注册成功
		@JavascriptInterface
		public void RegOk(String email, String pwd) {
			Toast.makeText(context, "恭喜你，注册成功！", Toast.LENGTH_LONG).show();
			setResult(
					1,
					new Intent(WebActivity.this, UserCenterAcitvity.class)
							.putExtra("regsuccess", true).putExtra("reginfo",
									new String[] { email, pwd }));
			finish();
		}

		// 修改密码回调
		@JavascriptInterface
		public void RetrievePwdOK(String json) {
			// The activity closes only when the page reports this exact success message; any other
			// string is ignored.
			if ("密码修改成功".equals(json)) {
				Toast.makeText(context, "恭喜你，密码修改成功！", Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}

		// 第三方登陆
		@JavascriptInterface
		public void ThirdLogin(String loginresult) {

			// Hands the page's login result back to the caller under "applogin", added to the
			// activity's own intent.
			setResult(RESULT_OK,
					getIntent().putExtra("applogin", loginresult));
			finish();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		PageStatistics.onPageEnd(getApplicationContext(), this, "网页浏览");
		// The WebView is paused along with the activity so its page work stops while hidden;
		// onResume restarts it.
		if (this.webView != null) {
			this.webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onPageStart(getApplicationContext(), this, "网页浏览");
		if (this.webView != null) {
			this.webView.onResume();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOK = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Going back requires page history, a current page other than the fixed home page, and
			// a last path segment that StringUtils.isExitPath does not flag. For a URL ending in
			// /list/a.html that segment is "/a.html", slash included. Otherwise the screen closes.
			String url = this.webView.getUrl();
			if ((this.webView.canGoBack())
					&& (!"http://wap.news.example/"
							.equalsIgnoreCase(url))
					&& (!StringUtils.isExitPath(url
							.substring(url.lastIndexOf("/"))))) {
				this.webView.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
			}
			isOK = true;
		}
		// Only the back key is claimed; all other keys return false.
		return isOK;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	// The gesture callbacks in this class report every event as unhandled.
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private Button forwardButton;
	private Button backButton;
	private Button refreshButton;
	private Button shareButton;
	private Button closeButton;

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String CONFIG_ID = "YOUR_APP_ID";
	public static String EMPTY_MARKER = "0";
	public static String LABEL = "电话";
	public static String ENCODED_LABEL = "%E7%94%B5%E8%AF%9D";
}
