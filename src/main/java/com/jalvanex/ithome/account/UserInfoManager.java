/*
 * Loads a user's profile, comment archive and forum posts on EventBus background threads,
 * answering each request with an event tagged by this manager's pageId. Each screen creates its
 * own manager with a pageId, and that constructor registers it with EventBus. Every registered
 * manager then sees every request, and each handler ignores requests whose key differs from its
 * own. Static helpers fetch profile info, hide blocked users from mixed lists, map status codes to
 * labels, and decide whether reported content may be shown.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.entities.CommentArchiveItem;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.ui.fragments.UserCommentListFragment;
import com.jalvanex.ithome.ui.fragments.UserPostListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoManager {
	/**
	 * Key that incoming requests must match; it is also copied into every answer so the page that
	 * asked can recognise it.
	 */
	private int pageId;
	private SharedPreferences prefs;
	private Context context;
	private static volatile UserInfoManager instance;

	public UserInfoManager(Context context,int pageId) {
		this.context = context;
		this.pageId=pageId;
		// Registration is what makes the @Subscribe handlers receive requests.
		EventBus.getDefault().register(this);
	}

	/**
	 * Double-checked locking on the volatile field builds the shared instance once; the first
	 * context passed is kept, and it uses the constructor that neither sets pageId nor registers.
	 */
	public static UserInfoManager getInstance(Context context){
		if(instance==null){
			synchronized (UserInfoManager.class){
				if (instance==null){
					instance=new UserInfoManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * pageId stays 0 and no EventBus registration happens here.
	 */
	public UserInfoManager(Context context) {
		this.context = context;
	}

	public static class UserInfoRequest {
		int userId;
		int pageId;
		String nickname;
		public UserInfoRequest(int userId,String nickname,int pageId) {
			this.userId =userId;
			this.pageId=pageId;
			this.nickname = nickname;
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onGetUserBaseInfo(UserInfoRequest userInfoRequest) {
		// Without this check every page's manager would fetch and answer the same request.
		if (userInfoRequest.pageId!=this.pageId)
			return;
		UserInfoSimple userInfoSimple = null;
		try {
			// An empty reply yields a null profile, which is posted with the error flag false;
			// only a thrown exception sets it to true.
			userInfoSimple = fetchUserInfo(userInfoRequest.userId,userInfoRequest.nickname);
			EventBus.getDefault().post(new UserPageActivity.UserInfoEvent(userInfoSimple,this.pageId,false));
		} catch (Exception e) {
			EventBus.getDefault().post(new UserPageActivity.UserInfoEvent(null,this.pageId,true));
		}
	}

	/**
	 * Asks for the page of the user's comments older than lastCi (0 for the first page).
	 */
	public static class CommentLoadEvent {
		int userId;
		int lastCi;
		int requestKey;
		public CommentLoadEvent(int userId,int lastCi,int requestKey) {
			this.userId =userId;
			this.lastCi =lastCi;
			this.requestKey =requestKey;
		}
	}

	/**
	 * Asks for the page of the user's forum posts after the post lastId (0 for the first page).
	 */
	public static class PostLoadEvent {
		int userId;
		int lastId;
		int requestKey;
		public PostLoadEvent(int userId,int lastId,int requestKey) {
			this.userId =userId;
			this.lastId =lastId;
			this.requestKey =requestKey;
		}
	}

	/**
	 * Answers with an ArchiveListEvent tagged with this loader's key; its items are null on failure.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLoadUserComments(CommentLoadEvent commentLoadEvent) {
		if (commentLoadEvent.requestKey!=this.pageId)
			return;
		List<CommentArchiveItem> items = null;
		try {
			// The target user id is sent encrypted under the default key.
			UrlBuilder builder = new UrlBuilder(ServerInterfaceHelper.getInstance().get(ServerInterfaceHelper.MY_MAIN_CHILD_FLOOR))
					.addParam("userid", CryptoUtil.encryptWithDefaultKey(String.valueOf(commentLoadEvent.userId)));
			// A lastCi of 0 means the first page, so no lessthanid bound is sent.
			if (commentLoadEvent.lastCi != 0) builder.addParam("lessthanid", commentLoadEvent.lastCi);
			if (UserInfoController.getInstance().isLoggedIn()) {
				builder.addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
				// isself is added only when the logged-in viewer requests their own comments.
				if (commentLoadEvent.userId == UserInfoController.getInstance().getUserInfo().getUserID()) {
					builder.addParam("isself", 1);
				}
			}
			builder.addParam("isencode", false).addAppVersion();
			String result = HttpUtils.fetchWithTimeout(builder.toString(), 10000);
			// A parse failure or network exception leaves items null, and the catch lets the event
			// below still be posted.
			items = new Gson().fromJson(result, new TypeToken<List<CommentArchiveItem>>(){}.getType());
		} catch (Exception ignored) {
		}
		EventBus.getDefault().post(new UserCommentListFragment.ArchiveListEvent(items, false, this.pageId));
	}

	/**
	 * Answers with a PostListEvent tagged with this loader's key; its posts are null on failure.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLoadUserPosts(PostLoadEvent postLoadEvent) {
		if (postLoadEvent.requestKey!=this.pageId)
			return;
		List<IthomeQuanItem> posts = null;
		try {
			String uid = CryptoUtil.encryptWithDefaultKey(String.valueOf(postLoadEvent.userId));
			String urlStr = ServerInterfaceHelper.getInstance().get(ServerInterfaceHelper.QUAN_MANAGE_MY_POST) + "?userid=" + uid;
			// For lastId 0 the URL ends in "&pid&r=..." with no pid value; for lastId 123 it ends
			// in "&pid=123&r=...".
			urlStr += (postLoadEvent.lastId != 0 ? "&pid=" + postLoadEvent.lastId : "&pid") + "&r=" + System.currentTimeMillis();
			if (UserInfoController.getInstance().isLoggedIn()) {
				int selfId = UserInfoController.getInstance().getUserInfo().getUserID();
				// logid carries the viewer's own id encrypted, next to the credentials in
				// userhash.
				urlStr += "&logid=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(selfId));
				urlStr += "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
				if (postLoadEvent.userId == selfId) {
					urlStr += "&isself=1";
				}
			}
			String jsonStr = HttpUtils.fetchWithTimeout(new UrlBuilder(urlStr).addAppVersion().toString(), 10000);
			// Unwraps a "showcomment(...)" reply: 12 is the length of "showcomment(", and a
			// trailing ")" is cut when present, so "showcomment([..])" becomes "[..]".
			if (jsonStr.startsWith("showcomment(")) {
				jsonStr = jsonStr.substring(12, jsonStr.endsWith(")") ? jsonStr.length() - 1 : jsonStr.length());
			}
			// A null reply fails at startsWith, and the catch leaves posts null.
			posts = new Gson().fromJson(jsonStr, new TypeToken<List<IthomeQuanItem>>(){}.getType());
		} catch (Exception ignored) {
		}
		EventBus.getDefault().post(new UserPostListFragment.PostListEvent(posts, this.pageId));
	}

	/**
	 * Looks up by id when userId is positive, otherwise by nickname. It returns null for an empty
	 * reply and propagates network or parse exceptions to the caller.
	 */
	public static UserInfoSimple fetchUserInfo(int userId, String nickname) throws Exception{
		String controllerUrl = "";
		if (userId > 0) {
			controllerUrl = ServerInterfaceHelper.getInstance().get("userBaseInfoNew") + "?suid="
                        + CryptoUtil.encryptWithDefaultKey(String.valueOf(userId));
		} else {
			controllerUrl = ServerInterfaceHelper.getInstance().get("userBaseInfoNickname") + "?userNick=" + Uri.encode(nickname, "UTF-8");
		}
		if (UserInfoController.getInstance().isLoggedIn()) {
			// isNType picks which parameter name carries the credentials.
			controllerUrl += (UserInfoController.getInstance().isNType()?"&opuserhash=":"&userhash=") + UserInfoController.getInstance().getUserHashOrCredentials();
			if (userId == (UserInfoController.getInstance().getUserInfo().getUserID())) {
				controllerUrl += "&isself=1";
			}
		}
		// Both base URLs already contain "?", so appver is appended with "&".
		controllerUrl +="&appver="+CommonUtils.getVersionNumber();

		String result = HttpUtils.fetchWithTimeout(controllerUrl,20000);
		if(!TextUtils.isEmpty(result)){
			return new Gson().fromJson(result,new TypeToken<UserInfoSimple>(){}.getType());
		}
		return null;
	}

	/**
	 * 过滤黑名单用户
	 */
	public static void filterBlockedUsers(List<Object> list) {
		// Items to drop are collected first and removed after the loop, because removing from the
		// list while iterating it with for-each would throw ConcurrentModificationException.
		if (list != null && !list.isEmpty()) {
			List<Object> needRemovedList = new ArrayList<>();
			for (Object object : list) {
				if (object instanceof IthomeQuanItem) {
					IthomeQuanItem quanItem = (IthomeQuanItem) object;
					if (BlackListUserHelper.isBlocked(quanItem.getUid())) {
						needRemovedList.add(quanItem);
					} else if (BlackListUserHelper.isBlocked(quanItem.getRn())) {
						quanItem.setRn("");
						quanItem.setRt("");
					}
				} else if (object instanceof CommentArchiveItem) {
					CommentArchiveItem commentArchiveItem = (CommentArchiveItem) object;
					if (BlackListUserHelper.isBlocked(commentArchiveItem.getM().getUi())) {
						needRemovedList.add(commentArchiveItem);
					}
				} else if (object instanceof IthomeRssItem) {
					IthomeRssItem rssItem = (IthomeRssItem) object;
					if (BlackListUserHelper.isBlocked(rssItem.getAuthor().getUserId())) {
						needRemovedList.add(rssItem);
					}
				}
			}
			// removeAll removes every element equal to a collected item; objects of any other type
			// are left as they were.
			list.removeAll(needRemovedList);
		}
	}

	public static void setStatusText(TextView statusTextView, int status) {
		setStatusText(statusTextView, status, false);
	}

	public static void setStatusText(TextView statusTextView, int status, boolean isIncludeUserName) {
		String statusStr = getStatusLabel(status, isIncludeUserName);
		statusTextView.setText(statusStr);
	}

	/**
	 * For example, status 5 with isIncludeUserName true gives "[管理员删除|作者可见]". Codes 6 and 8 ignore
	 * the flag, and every code not listed, such as 0, 1 or 3, gives "[已删除]".
	 */
	public static String getStatusLabel(int status, boolean isIncludeUserName) {
		String statusStr;
		switch (status) {
			case 2:
				statusStr = "[多次举报" + (isIncludeUserName ? "|作者可见]" : "]");
				break;
			case 4:
			case 5:
			case 7:
				statusStr = "[管理员删除" + (isIncludeUserName ? "|作者可见]" : "]");
				break;
			case 6:
				statusStr = "[用户已注销]";
				break;
			case 8:
				statusStr = "[用户删除]";
				break;
			default:
				statusStr = "[已删除]";
				break;
		}
		return statusStr;
	}

	public static String getStatusLabel(int status) {
		return getStatusLabel(status, false);
	}

	/**
	 * True only when the content has reports, the viewer is not a basic VIP, and the author passes
	 * isVisibleToUser. For example, reports 3, a non-VIP viewer and isShown false gives true.
	 */
	public static boolean canShowContent(int ui, int reports, boolean isShown) {
		return reports != 0
				&& !UserInfoController.getInstance().isBasicVip()
				&& isVisibleToUser(ui, isShown);
	}

	/**
	 * Passes the floor's Ui, R and Sh values as the author id, report count and shown flag.
	 */
	public static boolean canShowFloor(CommentFloorEntity floor) {
		return canShowContent(floor.getUi(), floor.getR(), floor.isSh());
	}

	/**
	 * True when needQuan is false, or when containsQuanId does not hold the id.
	 */
	private static boolean isVisibleToUser(int userId, boolean needQuan) {
		return !UserInfoController.getInstance().containsQuanId(userId) || !needQuan;
	}
}
