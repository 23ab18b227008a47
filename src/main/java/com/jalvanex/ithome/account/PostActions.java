/*
 * Runs server-side actions on posts and replies and keeps per-user like records in a local
 * database. The actions are voting, posting a reply (with optional image upload), moderation
 * toggles and likes. Each network action runs its request on a ThreadPoolHelper worker; every one
 * except voteReply then posts its outcome to a Handler on the main Looper, so callbacks run on the
 * UI thread. The moderation calls build a query URL that starts with the user hash and read a
 * status field from the JSON reply; any exception leaves the result false and routes to the error
 * callback. hasLiked, isLiked and saveLike work synchronously through a static DAO that setLikeDao
 * must supply first.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvanex.ithome.callbacks.HttpRequestTask;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.cloud.QuanPostTask;
import com.jalvanex.ithome.entities.ErrorCode;
import com.jalvanex.ithome.entities.QuanLikeEntity;
import com.jalvanex.ithome.entities.QuanLikeEntityDao;
import com.jalvanex.ithome.entities.QuanPostReplyEntity;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/***
 * 回复/楼层 的相关操作(赞，回，审核等)
 */
public class PostActions {

	/**
	 * Shared by hasLiked, isLiked and saveLike; it stays null until setLikeDao is called, and
	 * until then those methods only print the caught exception and return false or save nothing.
	 */
	private static QuanLikeEntityDao likeDao;

	/**
	 * Carries postReply's error result: first is the message to show, second is the content to
	 * hand back, or an empty string when no image was uploaded.
	 */
	public static class StringPair {
		public String first;
		public String second;

		public StringPair(String f, String s) {
			first = f;
			second = s;
		}
	}

	/***
	 * 点赞回复
	 * @param rid 回复/楼层的id。(reply id)
	 * @param positiveVote true时typeID为1，否则为2
	 * @param isVote true走ReplyVote接口，否则走CancelReplyVote接口
	 */
	public static void voteReply(final Context context, final int rid, final boolean positiveVote, final boolean isVote) {

		// Runs fire-and-forget: there is no callback, the SOAP response is not read, and failures
		// are only printed.
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {

				try {

					String operation;
					if (isVote) {
						operation = "ReplyVote";
					} else {
						operation = "CancelReplyVote";
					}
					SoapObject object = new SoapObject("http://tempuri.org/", operation);
					// The reply id is DES-encrypted before it is sent, the same way postReply and
					// this method encode the anonymous user hash.
					object.addProperty("strReplyID", CryptoUtils.encryptDes(String.valueOf(rid), "PLACEHOLDER_KEY"));
					object.addProperty("typeID", positiveVote ? 1 : 2);
					// A logged-out user is sent as the encrypted string "0" instead of a real
					// hash.
					if (UserInfoController.getInstance().isLoggedIn()) {
						object.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
					} else {
						object.addProperty("userHash", CryptoUtils.encryptDes("0", "PLACEHOLDER_KEY"));
					}
					// Builds a SOAP 1.1 envelope in .NET mode; the action passed to call must
					// match the operation name chosen above.
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = object;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(object);
					String url = ServerInterfaceHelper.getInstance().get("quanReplyEtc");
					// The 6000 ms timeout applies to the whole call.
					HttpTransportSE trans = new HttpTransportSE(url, 6000);
					trans.debug = false;
					trans.call("http://tempuri.org/" + operation, envelope);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});


	}

	/***
	 * 发表回复/楼层
	 * @param callback 上传图片时传入
	 * @param pId 发回复数据中的pid
	 * @param parentPostId 发回复数据中的parentPostID
	 * @param floorID 发回复数据中的ppid
	 * @param content 发回复的内容
	 * @param appVer 未使用
	 */
	public static void postReply(final Context context, final String callback, final int pId, final int parentPostId, final int floorID, final String content, final int appVer, final HttpRequestTask<String, StringPair> task) {

		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				// When both parentPostId and floorID are 0, content is treated as HTML: local
				// images are uploaded and the markup is sent unescaped. Otherwise the content is
				// sent as text with angle brackets escaped further down.
				final boolean canceled = parentPostId == 0 && floorID == 0;
				String msg = "";
				String newContent = content;
				boolean hasError = false;
				boolean uploaded = false;
				if(canceled){
					Document doc = Jsoup.parse(newContent);
					try {
						Elements eles = doc.getElementsByTag("img");
						List<Element> imgs = new ArrayList<Element>();
						final String format = "正在上传图片({current}/{total})...";
						for (Element e : eles) {
							String src = e.attr("src");
							// Only src values that start with "file" (in any letter case) count as
							// local images; remote images are left as they are.
							if (!TextUtils.isEmpty(src) && src.toLowerCase().startsWith("file")) {
								imgs.add(e);
							}
						}
						// The total is filled in once; with 3 local images, the second upload
						// reports "正在上传图片(2/3)...".
						final String _format = format.replace("{total}", String.valueOf(imgs.size()));
						for (int i = 0; i < imgs.size(); i++) {
							Element img = imgs.get(i);
							String src = img.attr("src").substring(7);
							// Called directly on the worker thread, not through the Handler, so
							// task must be non-null here.
							task.onProgress(_format.replace("{current}", String.valueOf(i + 1)));
							String[] result = QuanPostTask.uploadImage(src, callback);

							// An empty result[0] and a non-empty result[1] mean success, and
							// result[1] becomes the new src. Otherwise result[0] holds the error,
							// and only the last failure's message is kept.
							if (TextUtils.isEmpty(result[0]) && !TextUtils.isEmpty(result[1])) {
								img.attr("src", result[1]);
								uploaded = true;
							} else {
								// 记录错误信息后继续上传其余图片
								hasError = true;
								msg = result[0];
							}
						}
					} catch (Exception e) {
						hasError = true;
						e.printStackTrace();
					}
					// Any failed image stops the submission. The error is posted to the main
					// thread, and the content is handed back only if at least one image was
					// uploaded.
					if(hasError){
						final String _msg = msg;
						final boolean _uploaded = uploaded;
						final String _newContent = newContent;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (task != null && !task.isCancelled()) {
									task.onError(new StringPair(_msg, _uploaded ? _newContent : ""));
								}
							}
						});

						return;
					}else{
						// Re-serializes only the body's inner HTML with newlines removed, so the
						// uploaded URLs in the rewritten src attributes reach the server.
						newContent = doc.body().html().replaceAll("\\n", "");
					}
				}
				try {

					String postUrl = ServerInterfaceHelper.getInstance().get("quanReplyNew");
					QuanPostReplyEntity postData = new QuanPostReplyEntity();
					// The poster's tail setting from UserInfoController decides setNoTail;
					// logged-out users get the encrypted "0" hash.
					if (UserInfoController.getInstance().isLoggedIn()) {
						postData.setUserHash(UserInfoController.getInstance().getUserHashOrCredentials());
						if (UserInfoController.getInstance().getUserInfo().getTail() == 1) {
							postData.setNoTail(true);
						}
					} else {
						postData.setUserHash(CryptoUtils.encryptDes("0", "PLACEHOLDER_KEY"));
					}

					postData.setPostId(pId);
					postData.setParentPostID(parentPostId);
					postData.setPPId(floorID);
					// Plain-text replies have every < and > escaped; HTML from the image branch is
					// left untouched.
					if (!canceled) {
						newContent = newContent.replaceAll("<", "&lt;");
						newContent = newContent.replaceAll(">", "&gt;");
					}

					postData.setReplyContent(newContent);
					postData.setClient(8);
					postData.setDevice(CommonUtils.getDeviceModelName(context));
					postData.setAppver(CommonUtils.getVersionNumber(context));
					// When the nocity flag is set, no city is sent. Otherwise the location is
					// URL-decoded and then encrypted, and an empty location adds nothing.
					if (UserInfoController.getInstance().getUserInfo().isNocity()) {
						postData.setNoCity(true);
					} else {
						String location = LocationHelper.getInstance().getProperLocation(context, true);
						if (!TextUtils.isEmpty(location)) {
							location = CommonUtils.decodeUrl(location);
							location = CryptoUtils.encryptWithDefaultKey(location);
							postData.setCity(location);
						}
					}
					postData.setServerDontDecode(true);
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					String value = gson.toJson(postData);
					// Progress text is again delivered on the worker thread.
					task.onProgress("正在提交...");
					// Gives the POST a 10000 ms timeout and a JSON body made from the
					// Gson-serialized entity.
					HttpUtils.HttpRequest request = HttpUtils.newRequest(postUrl, 10000);
					request.setMode(1);
					request.setPostBody(value);
					request.putHeader("content-type", "application/json");
					HttpUtils.HttpResult result = request.send();
					// Only HTTP 200 counts as success, and its JSON msg is passed to onSuccess
					// even if it is empty. Any other outcome sets msg and throws, so the catch
					// below reports it. For example, a 500 gives "发表失败(500)".
					if (result.isSuccess()) {
						if (result.responseCode == 200) {
							JSONObject object = new JSONObject(result.content);
							msg = object.optString("msg");
						} else {
							msg = "发表失败(" + result.responseCode + ")";
							throw new IOException(msg);
						}
					} else {
						if (result.errorCode == ErrorCode.TIMEOUT) {
							msg = "发表失败(超时" + result.errorCode + "," + result.responseCode + ")";
						} else {
							msg = "发表失败(错误代码" + result.errorCode + "," + result.responseCode + ")";
						}
						throw new IOException(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Falls back to a generic message when msg is empty, for example when JSON
					// parsing failed. Here newContent is the rewritten HTML if images were
					// uploaded.
					final String _errMsg = TextUtils.isEmpty(msg) ? "发表失败" : msg;
					final String _errContent = uploaded ? newContent : "";
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (task != null && !task.isCancelled()) {
								task.onError(new StringPair(_errMsg, _errContent));
							}
						}
					});
					return;
				}
				final String _msg = msg;
				// Every callback is skipped if the task is null or was cancelled by the time the
				// main thread runs it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (task != null && !task.isCancelled()) {
							task.onSuccess(_msg);
						}
					}
				});
			}
		});
	}

	/***
	 * 设置精华帖
	 * @param postId 帖子(主题帖)id。(post id)
	 * @param level 精华等级
	 */
	public static void setEssence(final Context context, final int postId, final int level, final ResultCallback<Void, Void> callback) {

		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// The query carries the hash from buildUserHash(true) plus the post id, level
					// and app version.
					String url = ServerInterfaceHelper.getInstance().get("quanSetEssence") + "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
					url += "&postId=" + postId;
					url += "&level=" + level;
					url += "&appver=" + CommonUtils.getVersionNumber(context);
					JSONObject object = new JSONObject(HttpUtils.fetchWithTimeout(url, 8000));
					// 日志中不输出userHash
					Logger.logError("jinghua", "postId=" + postId + "&level=" + level + "," + object.toString());
					// optInt returns 0 when "ok" is missing, so only an explicit 1 counts as
					// success.
					int status = object.optInt("ok");
					ok = status == 1;

				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean _ok = ok;
				// The callback gets no payload either way; only the choice between onSuccess and
				// onError carries the result.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(null);
							} else {
								callback.onError(null);
							}
						}
					}
				});

			}
		});
	}

	/***
	 * 置顶或取消置顶帖子
	 * @param postId 帖子(主题帖)id。
	 * @param pinned true时op为1，否则为3
	 */
	public static void setPinned(final Context context, final int postId, final boolean pinned, final ResultCallback<Void, Void> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String url = ServerInterfaceHelper.getInstance().get("quanSetZhiding") + "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
					url += "&postId=" + postId;
					// Uses the same endpoint as setRecommended; only op tells them apart (1/3
					// here, 2/4 there).
					url += "&op=" + (pinned ? 1 : 3);
					JSONObject object = new JSONObject(HttpUtils.fetchWithTimeout(url, 8000));
					int status = object.optInt("ok");
					ok = status == 1;

				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean _ok = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(null);
							} else {
								callback.onError(null);
							}
						}
					}
				});

			}
		});
	}

	/***
	 * 推荐或取消推荐帖子
	 * @param postId 帖子(主题帖)id。
	 * @param recommended true时op为2，否则为4
	 */
	public static void setRecommended(final Context context, final int postId, final boolean recommended, final ResultCallback<Void, Void> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String url = ServerInterfaceHelper.getInstance().get("quanSetZhiding") + "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
					url += "&postId=" + postId;
					// Shares the quanSetZhiding endpoint with setPinned; op 2 recommends and op 4
					// removes the recommendation.
					url += "&op=" + (recommended ? 2 : 4);
					JSONObject object = new JSONObject(HttpUtils.fetchWithTimeout(url, 8000));
					int status = object.optInt("ok");
					ok = status == 1;

				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean _ok = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(null);
							} else {
								callback.onError(null);
							}
						}
					}
				});

			}
		});
	}

	/***
	 * 置顶/取消置顶回复
	 * @param replyId 回复/楼层的id。(reply id)
	 * @param isTop 作为top参数传给服务器
	 */
	public static void setReplyTop(final int replyId, final boolean isTop, final ResultCallback<String, String> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String ret = "";
				try {
					// Unlike the other moderation calls, this one sends getUserHashOrCredentials
					// rather than buildUserHash(true).
					String url = ServerInterfaceHelper.getInstance().get("setQuanPostReplyTop") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
					url += "&rid=" + replyId;
					// String concatenation writes the flag as the literal "true" or "false".
					url += "&top=" + isTop;
					JSONObject object = new JSONObject(HttpUtils.fetchWithTimeout(url, 8000));
					int status = object.optInt("ok");
					ok = status == 1;
					// The server's msg is passed to whichever callback runs, so it can explain
					// either a success or a failure.
					ret = object.optString("msg");

				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or missing msg becomes "操作失败" even when the operation succeeded.
				if (TextUtils.isEmpty(ret)) {
					ret = "操作失败";
				}
				final String _ret = ret;
				final boolean _ok = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(_ret);
							} else {
								callback.onError(_ret);
							}
						}
					}
				});

			}
		});

	}

	/***
	 * 隐藏/显示帖
	 * @param postId 隐藏/显示的 postid。
	 * @param isDown 作为isDown参数传给服务器
	 */
	public static void setPostDown(final int postId, final boolean isDown, final ResultCallback<Void, Void> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String url = ServerInterfaceHelper.getInstance().get("setQuanPostDown") + "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
					url += "&pId=" + postId;
					url += "&isDown=" + isDown;
					JSONObject object = new JSONObject(HttpUtils.fetchWithTimeout(url, 8000));
					// This endpoint reports the result as a boolean "success" field rather than an
					// integer "ok".
					ok = object.optBoolean("success");

				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean _ok = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(null);
							} else {
								callback.onError(null);
							}
						}
					}
				});

			}
		});

	}


	/***
	 * 锁帖/解锁
	 * @param isLock true表示锁帖子，false表示取消锁。
	 */
	public static void setPostLock(final int postId, final boolean isLock, final ResultCallback<Void, Void> callback) {
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String url = ServerInterfaceHelper.getInstance().get("setQuanPostLock") + "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
					url += "&pId=" + postId;
					url += "&isLock=" + isLock;
					JSONObject object = new JSONObject(HttpUtils.fetchWithTimeout(url, 8000));
					// Same response shape as setPostDown: optBoolean returns false when "success"
					// is absent.
					ok = object.optBoolean("success");

				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean _ok = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(null);
							} else {
								callback.onError(null);
							}
						}
					}
				});

			}
		});
	}

	/***
	 * 喜欢/取消喜欢。
	 * @param cancel true时cancel参数为false，否则为true
	 */
	public static void setLike(final Context context, final int postId, final boolean cancel, final ResultCallback<String, String> callback) {

		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String ret = "";
				try {
					String url = ServerInterfaceHelper.getInstance().get("quanLike");
					String param = "userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
					// The post id is encrypted with the default key before it goes into the query
					// string.
					String strPid = CryptoUtils.encryptWithDefaultKey(String.valueOf(postId));
					param += "&strPid=" + strPid;
					param += "&cancel=" + (cancel ? "false" : "true");
					url += "?" + param;
					// Sends a POST with every parameter in the URL query and a null body.
					String response = HttpUtils.postBody(url, 8000, null);
					JSONObject object = new JSONObject(response);
					int status = object.optInt("ok");
					ok = status == 1;
					ret = object.optString("msg");

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike setReplyTop, an empty msg is replaced according to the outcome, so a
				// success without a message still reads "操作成功".
				if (TextUtils.isEmpty(ret)) {
					if (ok) {
						ret = "操作成功";
					} else {
						ret = "操作失败";
					}
				}
				final String _ret = ret;
				final boolean _ok = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (_ok) {
								callback.onSuccess(_ret);
							} else {
								callback.onError(_ret);
							}
						}
					}
				});


			}
		});

	}

	/***
	 * 判断本地是否有当前用户对这个帖子的赞记录
	 */
	public static boolean hasLiked(final int pId) {
		boolean liked = false;
		try {
			int userId = UserInfoController.getInstance().getUserInfo().getUserID();
			// True whenever a row exists for this post and the current user, whatever its liked
			// flag; a missing row or a failed lookup gives false.
			QuanLikeEntity entity = likeDao.queryBuilder().where(QuanLikeEntityDao.Properties.PostId.eq(pId), QuanLikeEntityDao.Properties.UserId.eq(userId)).unique();
			liked = entity != null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return liked;
	}

	/***
	 * 判断这个帖子的本地记录是否为已赞
	 */
	public static boolean isLiked(final int pId) {
		boolean liked = false;
		try {
			int userId = UserInfoController.getInstance().getUserInfo().getUserID();
			QuanLikeEntity entity = likeDao.queryBuilder().where(QuanLikeEntityDao.Properties.PostId.eq(pId), QuanLikeEntityDao.Properties.UserId.eq(userId)).unique();
			// Returns the stored flag. With no row, entity is null, the exception is caught, and
			// the result stays false.
			liked = entity.getLiked();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return liked;
	}

	/***
	 *  保存本地读过的帖子是否被点过/取消了赞
	 * @param pId 帖子id
	 * @param liked 是否是点赞，否则为取消点赞
	 */
	public static void saveLike(final int pId, final boolean liked) {

		try {
			// Upserts by post id and current user id: a new row is inserted when none exists,
			// otherwise the existing row's flag is updated.
			QuanLikeEntity entity = likeDao.queryBuilder().where(QuanLikeEntityDao.Properties.PostId.eq(pId), QuanLikeEntityDao.Properties.UserId.eq(UserInfoController.getInstance().getUserInfo().getUserID())).unique();
			if (entity == null) {
				try {
					// The insert has its own catch, so an insert failure is printed without
					// reaching the outer handler.
					entity = new QuanLikeEntity(null, pId, liked, UserInfoController.getInstance().getUserInfo().getUserID());
					likeDao.insert(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				entity.setLiked(liked);
				entity.setPostId(pId);
				likeDao.update(entity);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Must be called before any like-record method; it replaces the DAO for all callers because
	 * the field is static.
	 */
	public static void setLikeDao(QuanLikeEntityDao likeDao) {
		PostActions.likeDao = likeDao;
	}
}
