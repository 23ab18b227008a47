/*
 * Works like the deprecated builder, except that addParam percent-encodes each value with
 * Uri.encode. Keys and raw appendQuery text go in unchanged. addAppVersion reads the version
 * without a Context. toString substitutes or appends the user hash and then restores url.
 */
package com.jalvanex.ithome.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvanex.ithome.account.UserInfoController;

public class UrlBuilder {

	private String url;
	private boolean userHashEnabled;

	public UrlBuilder(String url) {
		this.url = url;
	}

	public UrlBuilder(String url, boolean attachUserHash) {
		this.url = url;
		this.userHashEnabled = attachUserHash;
	}

	public UrlBuilder addAppVersion() {
		addParam("appver", CommonUtils.getVersionNumber());
		return this;
	}

	public UrlBuilder addPlatform() {
		addParam("platform", "ithome_android");
		return this;
	}

	public UrlBuilder addParam(String key, long value) {
		return addParam(key, value + "");
	}

	public UrlBuilder addParam(String key, int value) {
		return addParam(key, value + "");
	}

	public UrlBuilder addParam(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return this;
		//escape value
		appendQuery(key + "=" + Uri.encode(value));
		return this;
	}

	public UrlBuilder addParam(String key, boolean value) {
		return addParam(key, String.valueOf(value));
	}

	/**
	 * A lone & or ? query is kept as is, because the loop stops at one character. A null or empty
	 * url makes every append a no-op.
	 */
	public UrlBuilder appendQuery(String query) {
		if (TextUtils.isEmpty(query) || TextUtils.isEmpty(url)) return this;
		while (query.length() > 1
				&&
				(query.startsWith("&") || query.startsWith("?"))) {
			query = query.substring(1);
		}
		if (!url.endsWith("?") && !url.endsWith("&")) {
			url += (url.contains("?") ? "&" : "?");
		}
		url += query;

		return this;
	}

	@Override
	@androidx.annotation.NonNull
	public String toString() {
		if (TextUtils.isEmpty(url)) return "";
		if (this.userHashEnabled) {
			// Saving url lets both branches edit it, through replace or addParam, and still leave
			// the builder unchanged for the next call.
			String original = url;
			if (url.contains("$userhash$")) {
				url = url.replace("$userhash$", UserInfoController.getInstance().getUserHashOrCredentials());
			} else {
				addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
			}
			String result = url;
			url = original;
			return result;
		}
		return url;
	}

}
