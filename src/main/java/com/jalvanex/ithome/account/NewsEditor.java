/*
 * Loads a news article for editing and its pin-to-top settings from the server, and sends edits
 * and pin changes back. Each public method does its network work on a ThreadPoolHelper task and
 * posts its success or error result to the main looper through the shared mainHandler.
 * submitNewsEdit and setNewsTop return at once, with no callback, when given a null entity.
 * Article HTML goes through a two-way transform: formatNewsContent rewrites it for in-app display
 * and swaps each iframe for a placeholder image, storing the original in the entity's iframe map,
 * and prepareContentForSubmit later reverses this. So the entity passed to submitNewsEdit should
 * be the one whose content loadEditArticle formatted, since that is where the iframe map lives.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.entities.NewsTopAttrEntity;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsEditor {

	/**
	 * Placeholder images get ids made of this prefix plus a counter, such as iframe_tip_0 and
	 * iframe_tip_1, and prepareContentForSubmit recognizes placeholders only by this prefix.
	 */
	public static final String iframeTipPrefix = "iframe_tip_";

	/**
	 * Built on the main looper, so every callback posted through it runs on the UI thread
	 * whichever pool thread finished the work.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface StringCallback {
		void onResult(String result);
	}

	/**
	 * Fetches the edit data with a 10-second timeout, parses it with Gson, then rewrites its
	 * content for display before handing it back. Any exception in the fetch or parse leaves the
	 * result null, which the callback receives as an error with a fixed message.
	 */
	public static void loadEditArticle(final Context context, final int newsId, final boolean noContent, final ResultCallback<NewsEditArticleDataEntity, String> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				NewsEditArticleDataEntity intermediate = null;
				try {
					String baseUrl = ServerInterfaceHelper.getInstance().get("newsEditArticleData");
					String url = new LegacyUrlBuilder(baseUrl)
							.addParam("newsId", newsId)
							.addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials())
							.addParam("noContent", noContent)
							.toString();
					String response = HttpUtils.fetchWithTimeout(url, 10000);

					intermediate = new Gson().fromJson(response, NewsEditArticleDataEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				final NewsEditArticleDataEntity finalResult;
				if (intermediate != null) {
					// Formatting runs on the worker thread, and it also fills the entity's iframe
					// map as a side effect.
					intermediate.setNewsContent(formatNewsContent(context, intermediate));
					finalResult = intermediate;
				} else {
					finalResult = null;
				}

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (finalResult != null) {
								callback.onSuccess(finalResult);
							} else {
								callback.onError("加载失败，请重试");
							}
						}
					}
				});
			}
		});

	}

	/**
	 * The response is a JSON object whose content field holds the attributes as a JSON string, so
	 * it is parsed twice: org.json reads the envelope, then Gson reads the entity. When success is
	 * false or missing, the result stays null and the caller gets the error.
	 */
	public static void loadNewsTopAttr(final Context context, final int newsId, final ResultCallback<NewsTopAttrEntity, String> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				NewsTopAttrEntity result = null;
				try {
					String baseUrl = ServerInterfaceHelper.getInstance().get("getNewsTopAttr");
					String url = new LegacyUrlBuilder(baseUrl)
							.addParam("newsid", newsId)
							.toString();
					String response = HttpUtils.fetchWithTimeout(url, 10000);

					JSONObject root = new JSONObject(response);
					boolean success = root.optBoolean("success");
					if (success) {
						String content = root.optString("content");
						result = new Gson().fromJson(content, NewsTopAttrEntity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				final NewsTopAttrEntity finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (finalResult != null) {
								callback.onSuccess(finalResult);
							} else {
								callback.onError("加载失败，请重试");
							}
						}
					}
				});
			}
		});

	}

	/**
	 * Works in passes: embeds are rewritten by raw string edits, then the text is reparsed and
	 * scripts, images, vote paragraphs and iframes are changed on the DOM. The body HTML is
	 * returned with emotion names turned into images. Empty content yields an empty string.
	 */
	private static String formatNewsContent(Context context, NewsEditArticleDataEntity newsEditArticleDataEntity) {
		String newsContent = newsEditArticleDataEntity.getNewsContent();
		if (TextUtils.isEmpty(newsContent)) return "";

		int index = 0;
		Document doc = Jsoup.parse(newsContent);
		Elements embedList = doc.getElementsByTag("embed");
		for (Element embed : embedList) {
			Attributes attributes = embed.attributes();
			for (Attribute attribute : attributes) {
				if ("src".equalsIgnoreCase(attribute.getKey())) {
					if (attribute.getValue().contains(".swf")) {
						// For a flash source, content is cut just after the last occurrence of
						// this marker; 13 is the marker's length (4 + 4 + 1 + 4 characters), so
						// the marker itself is kept. Without the marker, the content stays whole.
						int singLocation = newsContent.lastIndexOf("点此查看</a>）</p>");
						if (-1 != singLocation) {
							newsContent = newsContent.substring(0, singLocation +  13);
						}
					} else {
						// Other sources become a video tag. The embed's serialized form, with "
						// />" changed to "/>", is searched as literal text in the raw content, so
						// the swap only happens when it matches that text exactly.
						newsContent = newsContent.replace(embed.toString().replace(" />", "/>"), "<video src=\"" + attribute.getValue() + "\" controls=\"controls\"></video>");
					}
					break; // 注意是在attributes循环里面。
				}
			}
		}
		// The edits above changed the string, not doc, so it must be reparsed or the later DOM
		// passes would work on the old markup.
		doc = Jsoup.parse(newsContent);

		//去掉投票代码
		Elements scriptList = doc.getElementsByTag("script");
		for (Element script : scriptList) {
			String scriptContent = script.html();
			if (scriptContent != null && (scriptContent.contains("http://www.newsportal.example/vote") || scriptContent.contains("document.getElementById(\"vote") || scriptContent.contains("https://www.newsportal.example/vote") || scriptContent.contains("http://dyn.newsportal.example/vote") || scriptContent.contains("https://dyn.newsportal.example/vote"))) {
				script.remove();
			}
		}

		//自适应图片大小
		Elements images = doc.getElementsByTag("img");
		// With a target width of 330, a 600x400 image gets width 330 and height (int)(330 *
		// 0.6667) = 220.
		int screenWidth = CommonUtils.pxToDp(context, (float) (CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 30.0F)));
		for (Element imgElement : images) {
			int imgWidth = 0;
			int imgHeight = 0;
			try {
				// If w fails to parse, h is never read; if only h fails, the height stays 0.
				// Either way the size check below skips the image.
				imgWidth = Integer.parseInt(imgElement.attr("w"));
				imgHeight = Integer.parseInt(imgElement.attr("h"));
			} catch (Exception e) {
				// missing or invalid size attributes: leave the image size unchanged
			}
			if (imgWidth > 0 && imgHeight > 0) {
				float aspectRatio = (float) imgHeight / imgWidth;
				int newWidth = screenWidth;
				int newHeight = (int) (newWidth * aspectRatio);
				// Guards against very wide images whose scaled height truncates to 0.
				if (newWidth > 0 && newHeight > 0) {
					imgElement.attr("width", String.valueOf(newWidth));
					imgElement.attr("height", String.valueOf(newHeight));
				}
			}
			// Vote images keep their own behavior; every other image gets a click handler that
			// passes its source to the parent page's JS bridge.
			if (!TextUtils.equals(imgElement.attr("datatype"), "vote")) {
				imgElement.attr("onclick", "window.parent.JS.clickImg(this.src);");
			}
		}

		//投票
		Elements ps = doc.getElementsByTag("p");
		for (Element p : ps) {
			String id = p.attr("id");
			if (!TextUtils.isEmpty(id)) {
				// Ids longer than four characters that contain "vote" have their first four
				// characters replaced with "voteByApp", so "vote12" becomes "voteByApp12".
				if (id.length() > 4) {
					if (id.contains("vote")) {
						p.attr("id", "voteByApp" + id.substring(4));
					}
				}
			}
		}

		// Each iframe is saved whole in the entity's map under a fresh placeholder id and replaced
		// by a local loading image carrying that id. The counter starts at 0 on each call, so a
		// repeat call on the same entity overwrites earlier keys of the same name.
		Elements iframes = doc.getElementsByTag("iframe");
		for (Element iframe : iframes) {
			String iframeHtml = iframe.outerHtml();
			String iframeTip = iframeTipPrefix + index++;

			HashMap<String, String> iframeCodeMap = newsEditArticleDataEntity.getIframeHtmlMap();
			if (iframeCodeMap == null) {
				iframeCodeMap = new HashMap<>();
				newsEditArticleDataEntity.setIframeHtmlMap(iframeCodeMap);
			}
			iframeCodeMap.put(iframeTip, iframeHtml);

			iframe.before("<img class='iframe_tip' id='"+iframeTip+"' src='file:///android_asset/jalvanex_webview_loadingimage.png'></img>");
			iframe.remove();
		}

		// Only the body's inner HTML is returned, so the head that parsing creates is dropped.
		return EmotionHelper.replaceEmotionNameToImg(context, doc.body().html());
	}

	/**
	 * Rewrites the content back to server form first; a non-empty message from that step stops the
	 * request and becomes the error. Otherwise generateData builds the body, which is posted with
	 * a 20-second timeout, and the server reports success with ok equal to 1.
	 */
	public static void submitNewsEdit(final Context context, final NewsEditArticleDataEntity newsEditArticleDataEntity, final ResultCallback<String, String> callback) {
		if (newsEditArticleDataEntity == null) return;

		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				String msg = "";
				try {
					String checkMsg = prepareContentForSubmit(context, newsEditArticleDataEntity);
					if (TextUtils.isEmpty(checkMsg)) {
						String requestData = newsEditArticleDataEntity.generateData();
						// An empty request body skips the post, leaving success false and msg
						// empty, so the caller gets the default failure text.
						if (!TextUtils.isEmpty(requestData)) {
							String url = ServerInterfaceHelper.getInstance().get("modifyNews");
							String response = HttpUtils.postBody(url, 20_000, requestData);
							Logger.logError("NewsEditDataController", "结果：" + response);
							JSONObject root = new JSONObject(response);
							int ok = root.optInt("ok");
							if (ok == 1) {
								success = true;
							}
							if (!success) {
								msg = root.optString("msg");
							}
						}
					} else {
						msg = checkMsg;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				final boolean finalSuccess = success;
				final String finalMsg = msg;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (finalSuccess) {
								// msg is only set on failure paths, so a success always reports
								// the default text.
								callback.onSuccess(!TextUtils.isEmpty(finalMsg) ? finalMsg : "提交成功");
							} else {
								callback.onError(!TextUtils.isEmpty(finalMsg) ? finalMsg : "提交失败");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Picks one of two GET endpoints by the entity's pin flag: pinning sends the end date, devices
	 * and title, while unpinning sends only the user hash and news id. The server's success and
	 * message fields decide the result.
	 */
	public static void setNewsTop(final Context context, final int newsId, final NewsTopAttrEntity newsTopAttrEntity, final ResultCallback<String, String> callback) {
		if (newsTopAttrEntity == null) return;

		ThreadPoolHelper.execute(new Runnable() {

			@Override
			public void run() {
				boolean success = false;
				String msg = "";
				try {
					String url;
					StringBuilder params = new StringBuilder();
					if (newsTopAttrEntity.isIstop()) {
						url = ServerInterfaceHelper.getInstance().get("setNewsTop");
						// The end date is converted from the "yyyy-MM-dd HH:mm:ss" form to the
						// "yyyy-MM-dd'T'HH:mm:ss.SSS" form before URL encoding.
						String enddate = CommonUtils.convertDateFormat(newsTopAttrEntity.getEnddate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS");
						params.append("userhash=").append(UserInfoController.getInstance().getUserHashOrCredentials())
								.append("&newsid=").append(newsId)
								.append("&enddate=").append(Uri.encode(enddate))
								.append("&devices=").append(newsTopAttrEntity.getDevices())
								.append("&title=").append(Uri.encode(newsTopAttrEntity.getTitle()));
						url = url + "?" + params.toString();
					} else {
						url = ServerInterfaceHelper.getInstance().get("cancelNewsTop");
						params.append("userhash=").append(UserInfoController.getInstance().getUserHashOrCredentials())
								.append("&newsid=").append(newsId);
						url = url + "?" + params.toString();
					}

					String response = HttpUtils.fetchWithTimeout(url, 10000);
					JSONObject root = new JSONObject(response);
					success = root.optBoolean("success");
					msg = root.optString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A blank server message is replaced with a default that matches the outcome.
				if (TextUtils.isEmpty(msg)) {
					if (success) {
						msg = "设置成功";
					} else {
						msg = "操作失败";
					}
				}

				final boolean finalSuccess = success;
				final String finalMsg = msg;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (finalSuccess) {
								callback.onSuccess(finalMsg);
							} else {
								callback.onError(finalMsg);
							}
						}
					}
				});
			}
		});

	}

	/**
	 * Undoes formatNewsContent for submission: it uploads local images, restores saved iframes,
	 * converts emotion images to names and stores the result back in the entity. Returns an empty
	 * string when the content is ready, or otherwise the last error message seen. Empty content
	 * returns an empty string without changes.
	 */
	private static String prepareContentForSubmit(Context context, NewsEditArticleDataEntity newsEditArticleDataEntity) {
		String newsContent = newsEditArticleDataEntity.getNewsContent();
		if (TextUtils.isEmpty(newsContent)) return "";

		String msg = "";
		Document doc = Jsoup.parse(newsContent);
		Elements imgElements = doc.getElementsByTag("img");

		//上传本地图片
		for (Element img : imgElements) {
			String absUrl = img.attr("src");
			img.attr("alt");
			if (!TextUtils.isEmpty(absUrl)) {
				// Only file URLs outside the app's assets count as local, so the bundled
				// placeholder images are left for the iframe pass.
				if (absUrl.toLowerCase().startsWith("file") && !absUrl.contains("android_asset")) {
					String[] uploadResult = uploadImageFile(absUrl.substring(7));

					boolean picSuccess = TextUtils.isEmpty(uploadResult[0]) && !TextUtils.isEmpty(uploadResult[1]);
					if (picSuccess) {
						img.attr("src", uploadResult[1]);
					} else {
						if (!TextUtils.isEmpty(uploadResult[0])) {
							// The loop continues after a failure, so msg ends up holding the last
							// failing image's message.
							msg = uploadResult[0];
						} else {
							msg = "图片上传失败，请重试";
						}
					}
				}
			}
		}
		// Iframes are restored only when every upload succeeded. Placeholders are matched by id
		// prefix and swapped for the stored HTML, and a placeholder whose key is missing from the
		// map stays an image.
		if (TextUtils.isEmpty(msg)) {
			if (newsEditArticleDataEntity.getIframeHtmlMap() != null) {
				HashMap<String, String> iframeTipMap = newsEditArticleDataEntity.getIframeHtmlMap();

				// Reuses the img list taken before the uploads; the uploads only change
				// attributes, so the placeholders in that list are still in the document.
				for (Element img : imgElements) {
					String iframeTip = img.attr("id");
					if (!TextUtils.isEmpty(iframeTip) && iframeTip.startsWith(iframeTipPrefix)) {
						String originIframeHtml = iframeTipMap.get(iframeTip);
						if (!TextUtils.isEmpty(originIframeHtml)) {
							img.before(originIframeHtml);
							img.remove();
						}
					}
				}
			}
		}

		EmotionHelper.replaceEmotionImgToName(context, doc);
		// Content is stored back even when msg is set, so a failed submit still leaves the entity
		// in submit form. Newlines are stripped from the body HTML.
		newsEditArticleDataEntity.setNewsContent(doc.body().html().replaceAll("\n", ""));

		return msg;
	}

	private static String[] uploadImageFile(String imagePath) {
		return new String[]{"", ""};
	}
}
