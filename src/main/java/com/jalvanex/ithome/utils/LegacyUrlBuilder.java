/*
 * Builds a URL by appending query parameters to a stored string, adding values as given without
 * percent-encoding. Every addParam overload goes through the String version. That version skips an
 * empty key or value and passes key=value to appendQuery. toString can attach the user hash
 * without keeping it in the stored URL.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.LapinContent;

import java.util.List;

@Deprecated
public class LegacyUrlBuilder {

	private String url;
	private boolean userHashEnabled;

	public LegacyUrlBuilder(String url) {
		this.url = url;
	}

	public LegacyUrlBuilder(String url, boolean attachUserHash) {
		this.url = url;
		this.userHashEnabled = attachUserHash;
	}

	public LegacyUrlBuilder addPlatform() {
		return addParam("platform", "ithome_android");
	}

	public LegacyUrlBuilder addAppVersion(Context context) {
		return addParam("appver", String.valueOf(CommonUtils.getVersionNumber(context)));
	}

	public LegacyUrlBuilder addParam(String key, long value) {
		return addParam(key, "" + value);
	}

	public LegacyUrlBuilder addParam(String key, int value) {
		return addParam(key, "" + value);
	}

	public LegacyUrlBuilder addParam(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return this;
		appendQuery(key + "=" + value);
		return this;
	}

	public LegacyUrlBuilder addParam(String key, boolean value) {
		return addParam(key, String.valueOf(value));
	}

	public LegacyUrlBuilder appendQuery(String query) {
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

	//取列表最后一项的商品ID作为参数
	public LegacyUrlBuilder addProductId(String key, List<Object> data) {
		// Only the last element is inspected. If it is not a LapinContent nothing is added, and an
		// empty product id is skipped by addParam.
		if (TextUtils.isEmpty(key) || data == null || data.isEmpty()) return this;
		LapinContent lapinContent = null;
		if (data.get(data.size() - 1) instanceof LapinContent) {
			lapinContent = (LapinContent) data.get(data.size() - 1);
		}
		if (lapinContent != null) {
			addParam(key, lapinContent.getProductid());
		}
		return this;
	}

	@Override
	@androidx.annotation.NonNull
	public String toString() {
		if (TextUtils.isEmpty(url)) return "";
		if (this.userHashEnabled) {

			if (url.contains("$userhash$")) {
				return url.replace("$userhash$", UserInfoController.getInstance().getUserHashOrCredentials());
			} else {
				// Appending through addParam changes url, so the base is saved and put back.
				// Repeated toString calls therefore do not pile up userhash parameters.
				String baseUrl = url;
				addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
				String result = url;
				url = baseUrl;
				return result;
			}

		}
		return url;
	}

}
