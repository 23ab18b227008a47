/*
 * Loads a content item's comments, filters them, and flattens each thread into display rows for
 * the comment list and live screens; it also builds the long-press action menu for a single
 * comment. A loader instance is bound to one targetId and listens on EventBus for
 * CommentRequestEvent and LoadMoreEvent on a background thread. Each request goes through
 * fetchComments, which picks an endpoint, parses the reply, drops blocked, hidden and
 * keyword-matched comments, and hands the list to insertFoldMarkers to expand replies and add
 * section headers. The rows are then posted back as events. lastCid and hasLoadedComments carry
 * paging state from one page to the next load-more call. Static helpers load unfolded threads, hot
 * comments and a user's latest comment on a thread pool and answer through callbacks on the main
 * thread.
 */
package com.jalvanex.ithome.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentArchiveItem;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.CommentTostResult;
import com.jalvanex.ithome.entities.HotCommentListEntity;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsCommentNewEntity;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.fragments.LiveCommentsFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instance state belongs to one loader. Both event handlers are synchronized on the instance, so a
 * load-more never reads lastCid or hasLoadedComments while a first-page load is rewriting them.
 */
public class CommentLoader {

    //处理加载评论列表时
    private BaseActivity activity;
    /**
     * Content id this loader answers for. Every registered loader receives every posted request
     * event, so events carrying any other contentId are ignored.
     */
    private int targetId;
    /**
     * getM().getCi() value of the last item of the most recent non-empty page. It is read before
     * header and reply rows are inserted, and the next load-more request sends it as the cid or
     * commentidlessthan cursor.
     */
    private int lastCid;
    /**
     * True only while the latest fetched page had rows. When false, load-more returns null without
     * a request. The value is also passed along in every result event.
     */
    private boolean hasLoadedComments;
    /**
     * Taken from getNoCommentRem of the newsCommentNew reply and passed to the list and live
     * result events; the other endpoint leaves it unchanged.
     */
    private String noCommentTip;
    /**
     * Main-looper handler shared by the static loaders, so their callbacks run on the UI thread
     * after the background work ends.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last menu creation. It is static, so the 500 ms throttle spans every menu
     * created through createMenuBuilder, not one list.
     */
    private static long lastClickTime = 0;


    public CommentLoader(BaseActivity activity, int targetId) {
        this.activity = activity;
        this.targetId = targetId;
        EventBus.getDefault().register(this);
    }

    /**
     * Rewrites the fetched list in place into display rows. Every incoming item becomes a
     * main-floor row, and replies are spliced in after their main floor. Unless isInsertAll is
     * set, section headers are added as well. checkHotSection is true when top comments exist and
     * hasHot when hot ones do; appendLastHotComment adds a show-all-hot row. A null or empty list
     * only clears hasLoadedComments.
     */
    private void insertFoldMarkers(List<CommentFloorAllEntity> commentFloorEntities, boolean isInsertAll, boolean appendLastHotComment, boolean checkHotSection, boolean hasHot) {
        if (commentFloorEntities != null && !commentFloorEntities.isEmpty()) {
            hasLoadedComments = true;
            // Read before any insertion, while the list still holds only main floors, so the
            // paging cursor is the last main floor of this page.
            lastCid = commentFloorEntities.get(commentFloorEntities.size() - 1).getM().getCi();
            // Stays 0 when there are hot comments but no top ones, so the hot header then goes to
            // the very top.
            int firstNormalIndex = 0;
            for (CommentFloorAllEntity floor : commentFloorEntities) {
                floor.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                // Items flagged with isH take their real floor from the outer SF; all others take
                // it from getM().getSF(). fetchComments copies one into the other for top and hot
                // items, so both give the same text there.
                if (floor.isH()) {//保存实际的楼层值
                    floor.getM().setRealFloor(floor.getSF());
                } else {
                    floor.getM().setRealFloor(floor.getM().getSF());
                }
            }

            List<CommentFloorAllEntity> tempList = new ArrayList<>();
            // Walks backwards, so inserting rows after index i never shifts the main floors still
            // to be visited, which all sit at lower indexes.
            for (int i = commentFloorEntities.size() - 1; i >= 0; i--) {
                CommentFloorAllEntity mainFloor = commentFloorEntities.get(i);
                List<CommentFloorEntity> subFloor = mainFloor.getR();
                if (subFloor != null && !subFloor.isEmpty()) {
                    for (CommentFloorEntity sub : subFloor) {
                        // A reply's real floor is the main floor's SF string followed by the
                        // reply's own SF string. It is set on every reply, including those later
                        // hidden behind the unfold row.
                        sub.setRealFloor(mainFloor.getM().getSF() + sub.getSF());
                        sub.setMainFloorUi(mainFloor.getM().getUi());
                    }
                    int size = subFloor.size();
                    // With more than four replies, the first four are shown as a top row and three
                    // item rows, with no bottom row, followed by one unfold row.
                    if (size > 4) {
                        tempList.clear();
                        for (int j = 0; j < 4; j++) {
                            CommentFloorEntity f = subFloor.get(j);
                            CommentFloorAllEntity allEntity = new CommentFloorAllEntity();
                            if (j == 0) {//标头
                                allEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                            } else {
                                allEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                            }
                            allEntity.setM(f);
                            tempList.add(allEntity);
                        }
                        //加插入折叠项
                        CommentFloorAllEntity allEntity = new CommentFloorAllEntity();
                        allEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD);
                        CommentFloorEntity f = new CommentFloorEntity();
                        // The fold key is built from the main floor's getCi value, a literal 5 and
                        // the number of hidden replies. For example, getCi 123 with 7 replies
                        // gives "ci_123_5_3".
                        f.setFoldType("ci_" + mainFloor.getM().getCi() + "_5_" + (size - 4));
                        allEntity.setM(f);
                        tempList.add(allEntity);
                        // The rows are inserted right after main floor i. tempList is reused on
                        // the next floor, but ArrayList.addAll copies the element references, so
                        // clearing tempList later does not affect these rows.
                        commentFloorEntities.addAll(i + 1, tempList);
                    } else {
                        tempList.clear();
                        // A single reply becomes one whole row. Two to four replies get a top row,
                        // item rows and a bottom row; for example, three replies give top, item,
                        // bottom.
                        if (size == 1) {
                            CommentFloorAllEntity allFloor = new CommentFloorAllEntity();
                            CommentFloorEntity f = subFloor.get(0);
                            allFloor.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                            allFloor.setM(f);
                            tempList.add(allFloor);
                        } else {
                            for (int j = 0; j < size; j++) {
                                CommentFloorAllEntity allFloor = new CommentFloorAllEntity();
                                CommentFloorEntity f = subFloor.get(j);
                                if (j == 0) {//标头
                                    allFloor.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                                } else if (j == size - 1) {//尾
                                    allFloor.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                                } else {
                                    allFloor.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                                }
                                allFloor.setM(f);
                                tempList.add(allFloor);
                            }
                        }
                        commentFloorEntities.addAll(i + 1, tempList);
                    }
                }
            }
            //外层
            if (isInsertAll) {
                // isInsertAll is true for load-more pages, which get reply rows but no section
                // headers.
                return;
            }
            // If there are neither top nor hot comments, one all-comments header goes to index 0
            // (the else branch). Otherwise the hot header and the all-comments boundary are placed
            // below.
            if (checkHotSection || hasHot) {
                if (hasHot) {
                    if (checkHotSection) {
                        for (int i = 0; i < commentFloorEntities.size(); i++) {
                            // fetchComments adds top items first, so this finds the first row
                            // after the top section and the hot header lands there.
                            if (!commentFloorEntities.get(i).isTopComment()) {
                                firstNormalIndex = i;
                                break;
                            }
                        }
                    }
                    CommentFloorAllEntity floor = new CommentFloorAllEntity();
                    floor.setItemType(CommentFloorAllEntity.TYPE_HEADER_HOT);
                    // For example, rows [T1, H1, H2, N1] without replies give firstNormalIndex 1
                    // and become [T1, hot header, H1, H2, N1]. The loop below then finds N1 at
                    // index 4.
                    commentFloorEntities.add(firstNormalIndex, floor);
                }

                // Starts one past the header, or past index 0, and stops at the first main floor
                // that is neither hot nor top. Reply and fold rows are skipped.
                for (int i = firstNormalIndex + 1; i < commentFloorEntities.size(); i++) {
                    CommentFloorAllEntity entity = commentFloorEntities.get(i);
                    // The boundary is the first main-floor row that is neither hot nor top. Reply,
                    // unfold and header rows have other item types and are passed over.
                    if (entity != null && entity.getItemType() == CommentFloorAllEntity.TYPE_MAIN_FLOOR && !entity.isH() && !entity.isTopComment()) {//遇到第一个普通评论
                        int lastMainIndex = i - 1;
                        // Steps back over reply and fold rows to the main floor that owns the last
                        // row above the boundary. It stops at index 0 at the latest.
                        while (lastMainIndex > 0 && commentFloorEntities.get(lastMainIndex).getItemType() != CommentFloorAllEntity.TYPE_MAIN_FLOOR) {
                            lastMainIndex--;
                        }
                        CommentFloorAllEntity topEntity = commentFloorEntities.get(lastMainIndex);

                        //插入上限标识
                        topEntity.getM().setFoldType("h");
                        CommentFloorAllEntity foldEntity = new CommentFloorAllEntity();
                        foldEntity.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                        commentFloorEntities.add(i, foldEntity);

                        // Both rows are inserted at index i, so the type 9 row ends up directly
                        // before the type 7 row. It carries the cid of the last main floor above it.
                        if (appendLastHotComment) {
                            CommentFloorAllEntity fixTopExtraFloor = new CommentFloorAllEntity();
                            fixTopExtraFloor.setItemType(CommentFloorAllEntity.TYPE_SHOW_ALL_HOT_COMMENT);
                            fixTopExtraFloor.setLastHotCommentCid(topEntity.getM().getCi());
                            commentFloorEntities.add(i, fixTopExtraFloor);
                        }
                        // Only the first boundary is marked. If no plain main floor follows the
                        // hot rows, no all-comments header is inserted.
                        break;
                    }
                }
            } else {
                //如果没有热评
                CommentFloorAllEntity foldEntity = new CommentFloorAllEntity();
                foldEntity.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                commentFloorEntities.add(0, foldEntity);//第一条添加折叠按钮
            }
        } else {
            // An empty page clears the flag, and that stops further load-more requests from
            // reaching the network.
            hasLoadedComments = false;
        }
    }


    /**
     * Removes, in place, every item whose author or parent user BlackListUserHelper reports as
     * blocked, and prunes blocked replies from the items that remain. It handles
     * CommentFloorAllEntity, CommentTostResult and CommentArchiveItem items, whose replies are
     * CommentFloorEntity or CommentTostModel. The argument v only fixes the reply type K. Removals
     * are collected first and applied with removeAll after each loop.
     */
    public static <T, K> void removeBlockedItems(List<T> items, K v) {
        if (items != null && !items.isEmpty()) {
            List<T> tempList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                int userId = 0;
                int parentUserId = 0;
                // Stays true only for CommentFloorAllEntity items, which selects the branch below
                // that reads replies by casting to that type.
                boolean isYLCommentListItem = true;
                if (item instanceof CommentFloorAllEntity) {
                    CommentFloorAllEntity YLItem = (CommentFloorAllEntity) item;
                    userId = YLItem.getM().getUi();
                    parentUserId = YLItem.getM().getpUi();
                } else if (item instanceof CommentTostResult) {
                    CommentTostResult vItem = (CommentTostResult) item;
                    userId = vItem.getM().getUi();
                    parentUserId = vItem.getM().getpUi();
                    isYLCommentListItem = false;
                } else if (item instanceof CommentArchiveItem) {
                    CommentArchiveItem vItem = (CommentArchiveItem) item;
                    userId = vItem.getM().getUi();
                    parentUserId = vItem.getM().getpUi();
                    isYLCommentListItem = false;
                }
                // A blocked author or parent drops the whole item, so its replies are not
                // examined.
                if (BlackListUserHelper.isBlocked(userId) || BlackListUserHelper.isBlocked(parentUserId)) {
                    tempList.add(item);
                    continue;
                }
                //处理子项--------------------
                List<K> subReplies = null;
                if (isYLCommentListItem) {
                    CommentFloorAllEntity YLItem = (CommentFloorAllEntity) item;
                    subReplies = (List<K>) YLItem.getR();
                } else {
                    if (item instanceof CommentTostResult) {
                        CommentTostResult vItem = (CommentTostResult) item;
                        subReplies = (List<K>) vItem.getR();
                    } else if (item instanceof CommentArchiveItem) {
                        CommentArchiveItem vItem = (CommentArchiveItem) item;
                        subReplies = (List<K>) vItem.getR();
                    }
                }
                // Replies are read through a raw cast to List<K>, so K must match the real reply
                // type of the items passed in.
                if (subReplies != null && !subReplies.isEmpty()) {
                    List<K> tempSubList = new ArrayList<>();
                    for (K r : subReplies) {
                        int subReplyUserId = 0;
                        int subParentUserId = 0;
                        if (r instanceof CommentFloorEntity) {
                            CommentFloorEntity subFooter = (CommentFloorEntity) r;
                            subReplyUserId = subFooter.getUi();
                            subParentUserId = subFooter.getpUi();
                        } else if (r instanceof CommentTostModel) {
                            CommentTostModel tostModel = (CommentTostModel) r;
                            subReplyUserId = tostModel.getUi();
                            subParentUserId = tostModel.getpUi();
                        }

                        if (BlackListUserHelper.isBlocked(subReplyUserId) || BlackListUserHelper.isBlocked(subParentUserId)) {
                            tempSubList.add(r);
                        }
                    }
                    // Blocked replies are removed from the item's own reply list, so the change is
                    // visible through every reference to that item.
                    subReplies.removeAll(tempSubList);//删除
                }
            }
            // Main items are removed only after the loop, so the index-based scan never skips an
            // element because of a removal.
            items.removeAll(tempList);//删除
        }
    }

    /**
     * Applies the same rule to a flat hot-comment list: an entry is removed when its getUi or
     * getpUi user is blocked. No replies are inspected.
     */
    public static void removeBlockedHotComments(List<HotCommentListEntity> hotCommentListItems) {
        if (hotCommentListItems != null && !hotCommentListItems.isEmpty()) {
            List<HotCommentListEntity> tempList = new ArrayList<>();
            for (int i = 0; i < hotCommentListItems.size(); i++) {
                HotCommentListEntity item = hotCommentListItems.get(i);
                int userId = item.getUi();
                int parentUserId = item.getpUi();
                if (BlackListUserHelper.isBlocked(userId) || BlackListUserHelper.isBlocked(parentUserId)) {
                    tempList.add(item);
                }
            }
            hotCommentListItems.removeAll(tempList);
        }
    }


    /**
     * Fetches one page synchronously and returns display rows; the async event handlers call it.
     * CommentListActivity.inflateContent(sqType) picks the backend: when true, the newsCommentNew
     * endpoint with sn; when false, lapinCommentList with code. useNewsApi picks the ordering: no
     * latest flag or latest=1 on the first backend, sort=2 or sort=1 on the second. isLoadMore
     * adds the lastCid cursor and skips the top and hot lists.
     */
    private List<CommentFloorAllEntity> fetchComments(int contentId, boolean useNewsApi, boolean isLoadMore, int sqType) {
        String contentIdStr = String.valueOf(contentId);
        List<CommentFloorAllEntity> entities = null;
        if (isLoadMore) {
            // A load-more without an earlier non-empty page returns null without sending a
            // request.
            if (!hasLoadedComments)
                return entities;
        }
        String url = "";
        boolean isInsertTop = false;
        try {
            String urlPrifix = ServerInterfaceHelper.getInstance().get("newsCommentNew");
            if (isLoadMore) {
                if (useNewsApi) {
                    if (CommentListActivity.inflateContent(sqType)) {
                        // Load-more cursor: cid=lastCid here, commentidlessthan=lastCid on the
                        // other endpoint. Both use the value set by the previous insertFoldMarkers
                        // call.
                        url = urlPrifix + "?sn=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(contentId)) + "&cid=" + lastCid;
                    } else {
                        url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + "?code=" + CryptoUtil.encryptWithDefaultKey(contentIdStr) + "&sort=2&commentidlessthan=" + lastCid;
                    }
                } else {
                    if (CommentListActivity.inflateContent(sqType)) {
                        url = urlPrifix + "?sn=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(contentId)) + "&cid=" + lastCid + "&latest=1";
                    } else {
                        url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + "?code=" + CryptoUtil.encryptWithDefaultKey(contentIdStr) + "&sort=1&commentidlessthan=" + lastCid;
                    }
                }
            } else {
                if (useNewsApi) {
                    if (CommentListActivity.inflateContent(sqType)) {
                        url = urlPrifix + "?sn=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(contentId));
                    } else {
                        // A first page on this endpoint sends from=0 when sqType is 2 and from=1
                        // for any other value.
                        url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + "?code=" + CryptoUtil.encryptWithDefaultKey(contentIdStr) + "&sort=2&from=" + (sqType == 2 ? 0 : 1);
                    }
                } else {
                    if (CommentListActivity.inflateContent(sqType)) {
                        url = urlPrifix + "?sn=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(contentId)) + "&latest=1";
                    } else {
                        url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + "?code=" + CryptoUtil.encryptWithDefaultKey(contentIdStr) + "&sort=1&from=" + (sqType == 2 ? 0 : 1);
                    }
                }
            }
            // UrlBuilder adds the app version to every variant before the request is sent.
            String requestUrl = new UrlBuilder(url).addAppVersion().toString();
            Logger.logError("TAG", "url2: " + requestUrl);
            String result = "";
            // When inflateContent is true the request is a GET through ApiRequest. Otherwise it is
            // a POST with a 10 s timeout, whose JSON reply carries the list as the "result" string
            // that is read below.
            if (CommentListActivity.inflateContent(sqType)) {
                result = ApiRequest.getStringSync(requestUrl);
            } else {
                result = HttpUtils.postBody(requestUrl, 10000, null);
            }
            if (!CommentListActivity.inflateContent(sqType)) {
                JSONObject jsonObject = new JSONObject(result);
                result = jsonObject.getString("result");
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<CommentFloorAllEntity>>() {
            }.getType();
            // Set only on the first page, when the reply's hot list is shorter than its Hc count.
            // It later decides whether the show-all-hot row is inserted.
            boolean hasNextPage = false;
            if (CommentListActivity.inflateContent(sqType)) {
                NewsCommentNewEntity newsCommentNewEntity = gson.fromJson(result, NewsCommentNewEntity.class);
                entities = new ArrayList<>();
                List<Integer> topFooterIds = new ArrayList<>();
                // Top and hot lists are read only on the first page; a load-more page contributes
                // only clist.
                if (!isLoadMore) {
                    // Each top item is marked top and gets its getM().getSF() as outer SF. Its
                    // getCi value is recorded so the hot list can skip it.
                    if (newsCommentNewEntity.getTlist() != null) {//合并置顶和热评
                        for (CommentFloorAllEntity entity : newsCommentNewEntity.getTlist()) {
                            isInsertTop = true;
                            entity.setTopComment(true);
                            entity.setSF(entity.getM().getSF());//真实楼层值
                            topFooterIds.add(entity.getM().getCi());
                        }
                        entities.addAll(newsCommentNewEntity.getTlist());
                    }
                }
                if (!isLoadMore) {
                    if (newsCommentNewEntity.getHlist() != null) {
                        //如果是置顶评论和热评区都有，则删除热评区中的置顶评论
                        List<CommentFloorAllEntity> hotItems = new ArrayList<>();
                        for (CommentFloorAllEntity cef : newsCommentNewEntity.getHlist()) {
                            // A hot item that is also a top item is skipped, so it appears once,
                            // in the top section.
                            if (isInsertTop) {
                                Integer cid = cef.getM().getCi();
                                if (topFooterIds.contains(cid)) {
                                    continue;
                                }
                            }
                            // Hot items are flagged with setH(true). insertFoldMarkers and the
                            // header scan below rely on that flag to find the end of the hot
                            // section.
                            cef.setH(true);
                            cef.setSF(cef.getM().getSF());//真实楼层值
                            hotItems.add(cef);
                        }
                        entities.addAll(hotItems);
                        // For example, 10 items in hlist with getHc 25 sets hasNextPage. The size
                        // is taken from the full hlist, before top duplicates are dropped.
                        if (newsCommentNewEntity.getHlist().size() < newsCommentNewEntity.getHc()) {//如果有更多热评
                            hasNextPage = true;
                        }
                    }
                }
                // clist rows are added as parsed, with no top or hot marks, after the top and hot
                // rows, which keeps the section order the headers expect.
                if (newsCommentNewEntity.getClist() != null) {
                    entities.addAll(newsCommentNewEntity.getClist());
                }
                noCommentTip = newsCommentNewEntity.getNoCommentRem();
            } else {
                // This endpoint returns a plain list, so no item is marked top or hot, and the
                // first page only ever gets the all-comments header at index 0.
                entities = gson.fromJson(result, type);
            }
            // The filters run before header insertion, so removed items never receive markers. The
            // order is blocked users, then canShowFloor, then keywords.
            removeBlockedItems(entities, new CommentFloorEntity());//移除黑名单用户的内容
            removeHiddenComments(entities);
            removeKeywordComments(entities);
            boolean hasTopCommentsFlag = false;
            boolean hasHotCommentsFlag = false;
            // The flags are computed after filtering, so a section whose rows were all filtered
            // out gets no header.
            if (!isLoadMore) {
                for (CommentFloorAllEntity entity : entities) {
                    if (entity.isTopComment()) {
                        hasTopCommentsFlag = true;
                    }
                    if (entity.isH()) {
                        hasHotCommentsFlag = true;
                    }
                }
            }
            // isLoadMore is passed as isInsertAll, so load-more pages get reply rows but no
            // headers.
            insertFoldMarkers(entities, isLoadMore, hasHotCommentsFlag && hasNextPage, hasTopCommentsFlag, hasHotCommentsFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Removes, in place, any main floor whose text matches a filter keyword after
     * CommonUtils.decodeUnicodeEscapes, together with its replies. For main floors that stay,
     * matching replies are removed from their getR() list. Each item's getM() must not be null.
     */
    public static void removeKeywordComments(List<CommentFloorAllEntity> items) {
        if (items != null && !items.isEmpty()) {
            String content;
            List<CommentFloorAllEntity> tempList = new ArrayList<>();
            for (CommentFloorAllEntity commentFloorAllEntity : items) {
                // Text is decoded before matching, so keywords are compared against the readable
                // text rather than escape sequences.
                content = CommonUtils.decodeUnicodeEscapes(commentFloorAllEntity.getM().getC());
                if (NewsListFilterKeywordHelper.getInstance().hasFilterKwdComment(content)) {
                    tempList.add(commentFloorAllEntity);
                } else {
                    List<CommentFloorEntity> replies = commentFloorAllEntity.getR();
                    if (replies != null && !replies.isEmpty()) {
                        List<CommentFloorEntity> tempReplies = new ArrayList<>();
                        for (CommentFloorEntity reply : replies) {
                            content = CommonUtils.decodeUnicodeEscapes(reply.getC());
                            if (NewsListFilterKeywordHelper.getInstance().hasFilterKwdComment(content))
                                tempReplies.add(reply);
                        }
                        replies.removeAll(tempReplies);
                    }

                }
            }
            items.removeAll(tempList);
        }
    }

    /**
     * Has the same shape as removeKeywordComments but is keyed on UserInfoManager.canShowFloor. A
     * main floor for which it returns true is removed with its replies. For the other main floors,
     * each reply for which it returns true is removed from getR().
     */
    public static void removeHiddenComments(List<CommentFloorAllEntity> items) {
        if (items != null && !items.isEmpty()) {
            List<CommentFloorAllEntity> tempList = new ArrayList<>();
            for (CommentFloorAllEntity commentFloorAllEntity : items) {
                if (UserInfoManager.canShowFloor(commentFloorAllEntity.getM())) {
                    tempList.add(commentFloorAllEntity);
                } else {
                    List<CommentFloorEntity> replies = commentFloorAllEntity.getR();
                    if (replies != null && !replies.isEmpty()) {
                        List<CommentFloorEntity> tempReplies = new ArrayList<>();
                        for (CommentFloorEntity reply : replies) {
                            if (UserInfoManager.canShowFloor(reply)) {
                                tempReplies.add(reply);
                            }
                        }
                        replies.removeAll(tempReplies);
                    }
                }
            }
            items.removeAll(tempList);
        }
    }

    /**
     * Builds the rows for one unfolded thread from the first element of results only; results must
     * not be empty, because get(0) throws on an empty list. The main row keeps the converted
     * replies in its R list, while each reply row gets its own separate conversion. Editing a
     * reply row therefore does not change the main row's R list. All replies are shown, with no
     * unfold row.
     */
    private static List<CommentFloorAllEntity> buildThreadItems(List<CommentTostResult> results) {
        List<CommentFloorAllEntity> threads = new ArrayList<>();
        //主楼
        CommentTostResult midResult = results.get(0);
        CommentFloorAllEntity mainEntity = new CommentFloorAllEntity();
        mainEntity.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
        mainEntity.setM(toCommentFloor(midResult.getM()));
        // The main row's real floor is its own SF text, which matches how insertFoldMarkers treats
        // floors that are not hot.
        mainEntity.getM().setRealFloor(mainEntity.getM().getSF());
        List<CommentFloorEntity> subEntities = new ArrayList<>();
        if (midResult.getR() != null && !midResult.getR().isEmpty()) {
            for (CommentTostModel tostModel : results.get(0).getR()) {
                subEntities.add(toCommentFloor(tostModel));
            }
        }
        mainEntity.setR(subEntities);
        threads.add(mainEntity);
        //夹层
        int subSize = subEntities.size();
        // A single reply becomes one whole row; any larger count gets top, item and bottom rows.
        if (subSize > 0) {
            if (subSize <= 1) {
                CommentFloorAllEntity floorAllEntity = new CommentFloorAllEntity();
                floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                floorAllEntity.setM(toCommentFloor(midResult.getR().get(0)));
                // The real floor is the main SF string followed by the reply's SF string, the same
                // format insertFoldMarkers uses.
                String realFloor = mainEntity.getM().getSF() + floorAllEntity.getM().getSF();
                floorAllEntity.getM().setRealFloor(realFloor);
                threads.add(floorAllEntity);
            } else {
                for (int i = 0; i < subSize; i++) {
                    CommentFloorAllEntity allEntity = new CommentFloorAllEntity();
                    CommentFloorEntity allEntityFloor = toCommentFloor(midResult.getR().get(i));
                    allEntityFloor.setMainFloorUi(mainEntity.getM().getUi());
                    allEntity.setM(allEntityFloor);

                    String realFloor = mainEntity.getM().getSF() + allEntity.getM().getSF();
                    allEntity.getM().setRealFloor(realFloor);
                    // For example, three replies give top, item, bottom, and two replies give top
                    // and bottom.
                    if (i == 0) {
                        allEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                    } else if (i == subSize - 1) {
                        allEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                    } else {
                        allEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                    }
                    threads.add(allEntity);
                }
            }
        }
        return threads;
    }


    /**
     * Copies each listed field of a CommentTostModel into a new CommentFloorEntity, with getM and
     * getR values assigned as returned. A field added to both types has to be added here too, or
     * converted rows lose it.
     */
    public static CommentFloorEntity toCommentFloor(CommentTostModel tostModel) {
        CommentFloorEntity commentFloor = new CommentFloorEntity();
        commentFloor.setA(tostModel.getA());
        commentFloor.setC(tostModel.getC());
        commentFloor.setCi(tostModel.getCi());
        commentFloor.setCl(tostModel.getCl());
        commentFloor.setIr(tostModel.isIr());
        commentFloor.setN(tostModel.getN());
        commentFloor.setS(tostModel.getS());
        commentFloor.setT(tostModel.getT());
        commentFloor.setMT(tostModel.getMT());
        commentFloor.setTa(tostModel.getTa());
        commentFloor.setUi(tostModel.getUi());
        commentFloor.setY(tostModel.getY());
        commentFloor.setUl(tostModel.getUl());
        commentFloor.setSF(tostModel.getSF());
        commentFloor.setTl(tostModel.getTl());
        commentFloor.setRl(tostModel.getRl());
        commentFloor.setpUi(tostModel.getpUi());
        commentFloor.setpCid(tostModel.getpCid());
        commentFloor.setM(tostModel.getM());
        commentFloor.setR(tostModel.getR());
        commentFloor.setSh(tostModel.isSh());
        commentFloor.setVip(tostModel.getVip());
        commentFloor.setGtype(tostModel.getGtype());
        return commentFloor;
    }

    /**
     * Decides whether the edit button appears. A current user who is staff or a moderator may
     * always edit their own comment. Anyone else must be the author, with rank and prestige at
     * least the modifyCommentLevel and modifyCommentPrestige settings, and the comment must be no
     * older than modifyCommentTime minutes.
     */
    public static boolean canModifyComment(String time, int userId) {

        boolean flag = false;

        if (UserInfoController.getInstance().isCurrentUser(userId)) {
            if (UserInfoController.getInstance().isAnyStaff() || UserInfoController.getInstance().isModerator()) {
                flag = true;
            }

        }
        if (!flag) {
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            // All three settings default to "0" and must parse as numbers; otherwise parseInt,
            // parseFloat or parseLong below throws.
            String level = (String) SettingsStore.getValue("modifyCommentLevel", "0");
            String prestige = (String) SettingsStore.getValue("modifyCommentPrestige", "0");
            String mins = (String) SettingsStore.getValue("modifyCommentTime", "0");
            long todayTime = System.currentTimeMillis();
            long oldMills = CommonUtils.toMillis(time);
            // Math.abs counts a time ahead of the clock the same as one behind it. For example, a
            // setting of "5" allows 5 * 60 * 1000 = 300000 ms, so a comment posted 4 minutes ago
            // passes and one posted 6 minutes ago does not. With the default "0", only an elapsed
            // time of 0 ms passes.
            long elapsed = Math.abs(todayTime - oldMills);
            boolean isNew = false;
            if (elapsed <= Long.parseLong(mins) * 60L * 1000L) {
                isNew = true;
            }
            // getUserInfo() is used only after isCurrentUser returns true, because && stops at the
            // first false operand.
            if (UserInfoController.getInstance().isCurrentUser(userId) && userInfo.getRank() >= Integer.parseInt(level)
                    && userInfo.getPrestige() >= Float.parseFloat(prestige) && isNew) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Turns the confirmation text into emoji-rendered text. When the logged-in user owns the
     * comment and is not a moderator, it appends the deleteCommentConfirmText setting after a
     * blank line and colors that part with the theme's red color.
     */
    public static CharSequence buildDeleteConfirmText(String confirmText, int owner, boolean hasOwnerCheckedItem) {
        String ownerDeleteTip = (String) SettingsStore.getValue("deleteCommentConfirmText", "");
        boolean isCurrentUser = UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == owner;
        boolean isModerator = UserInfoController.getInstance().isModerator();
        boolean append = false;
        // The tip is added only for an owner who is not a moderator, and only when the setting is
        // not empty.
        if (isCurrentUser && !isModerator) {
            ownerDeleteTip = (String) SettingsStore.getValue("deleteCommentConfirmText", "");
            if (!TextUtils.isEmpty(ownerDeleteTip)) {
                confirmText = confirmText + "\n\n" + ownerDeleteTip;
                append = true;
            }
        }

        SpannableString spannable = EmojiManager.toSpannable(Utils.getApp(), confirmText);
        if (append) {
            int color = ThemeHelper.getInstance().getIthomeRedColor();
            // The colored range starts at the last occurrence of the tip. The tip ends the text,
            // while the quoted comment before it may contain the same words.
            spannable.setSpan(new ForegroundColorSpan(color), spannable.toString().lastIndexOf(ownerDeleteTip), spannable.toString().lastIndexOf(ownerDeleteTip) + ownerDeleteTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return spannable;
    }

    /**
     * 两次调用间隔不足 500 毫秒时返回 null
     */
    @Nullable
    public static CommentMenuBuilder createMenuBuilder() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return null;
        }
        lastClickTime = time;
        return new CommentMenuBuilder();
    }


    /**
     * Request for the first page of comments, handled by every registered loader whose targetId
     * equals contentId. sourceType is passed to fetchComments as sqType and also picks the
     * metadata lookup.
     */
    public static class CommentRequestEvent {

        public int contentId;

        public int sourceType;

        public boolean useNewsApi;

        public boolean includeTop;

        public boolean isLive;

        /**
         * When true, and sourceType is not an inflateContent type, the comment count is fetched
         * from lapinGetCommentCount before the list.
         */
        public boolean fetchCommentCount;

        public CommentRequestEvent(int contentId, int sourceType, boolean useNewsApi, boolean isLive) {
            this.contentId = contentId;
            this.sourceType = sourceType;
            this.useNewsApi = useNewsApi;
            this.isLive = isLive;
        }

        /**
         * The setters return this so they can be chained, for example new CommentRequestEvent(id,
         * 2, false, false).setFetchCommentCount(true).
         */
        public CommentRequestEvent setFetchCommentCount(boolean fetchCommentCount) {
            this.fetchCommentCount = fetchCommentCount;
            return this;
        }

        public CommentRequestEvent setIncludeTop(boolean includeTop) {
            this.includeTop = includeTop;
            return this;
        }
    }

    /**
     * Runs on an EventBus background thread, so the blocking network calls here are allowed. It is
     * synchronized together with onLoadMore because both use lastCid, hasLoadedComments and
     * noCommentTip. It loads metadata first, then the first page through fetchComments. It then
     * posts either a ShowCommentListEvent or, for live content, a CommentListDataEvent split into
     * top, hot and remaining rows.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onGetCommentListData(CommentRequestEvent event) {
        if (event.contentId != this.targetId) {
            return;
        }

        // Reached only by a loader whose targetId is 0. That loader answers with an empty result
        // instead of fetching.
        if (event.contentId == 0) {
            EventBus.getDefault().post(new CommentListActivity.ShowCommentListEvent(event.contentId, 0, null, null, null, null, hasLoadedComments, activity.uniqueId, null));
            return;
        }
        List<CommentFloorAllEntity> entities;
        int commentCount = 0;
        String title = "";
        String url = "";
        ITAccountEntity itAccountEntity = null;

        // Metadata: sourceType 1 always loads the article item. Other types load metadata only
        // when fetchCommentCount is set and inflateContent is false; otherwise title and url stay
        // empty and the count stays 0.
        if (event.sourceType == 1) {
            IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(activity, String.valueOf(event.contentId), 1, false);
            commentCount = ithomeRssItem.getCommentcount();
            title = ithomeRssItem.getTitle();
            url = ithomeRssItem.getUrl();
            itAccountEntity = ithomeRssItem.getItAccount();
        } else if (!CommentListActivity.inflateContent(event.sourceType) && event.fetchCommentCount) {
            //获取评论数量
            try {
                // The count is POSTed with a 5 s timeout. Any failure is ignored and leaves
                // commentCount at 0.
                String countUrl = ServerInterfaceHelper.getInstance().get("lapinGetCommentCount") + "?productid=" + event.contentId + "&from=0";
                JSONObject jsonObject = new JSONObject(HttpUtils.postBody(countUrl, 5000, null));
                commentCount = jsonObject.getInt("result");
            } catch (Exception e) {

            }
            if (event.sourceType == 2) {
                LapinContent lapinContent = HttpUtils.loadLapinContent(activity, event.contentId);
                title = lapinContent.getProductName();
                url = lapinContent.getShareurl();
            } else {
                // For types other than 2, the article item's count replaces the one fetched above.
                IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(activity, String.valueOf(event.contentId), 1, false);
                commentCount = ithomeRssItem.getCommentcount();
                title = ithomeRssItem.getTitle();
                url = ithomeRssItem.getUrl();
                itAccountEntity = ithomeRssItem.getItAccount();
            }
        }

        // Always a first-page fetch, so this call resets lastCid and hasLoadedComments for later
        // load-more events.
        entities = fetchComments(event.contentId, event.useNewsApi, false, event.sourceType);

        if (!event.isLive) {
            //显示评论列表
            EventBus.getDefault().post(new CommentListActivity.ShowCommentListEvent(event.contentId, commentCount, title, url, itAccountEntity, entities, hasLoadedComments, activity.uniqueId, noCommentTip));
        } else {
            List<CommentFloorAllEntity> topRssComments = null;
            List<CommentFloorAllEntity> topComments = null;
            List<CommentFloorAllEntity> midComments = entities;
            List<CommentFloorAllEntity> headComments = null;

            // Splitting runs only when the first row is not the all-comments header, that is, when
            // top or hot rows lead the list. Otherwise the whole list is passed on as midComments.
            if (entities != null && !entities.isEmpty() && entities.get(0).getItemType() != CommentFloorAllEntity.TYPE_HEADER_ALL) {
                int hotTopIndex = -1;
                int midCommentEndIndex = -1;

                // Scans for the hot header and stops at the all-comments header. For example, rows
                // [T1, hot header, H1, H2, all header, N1] give hotTopIndex 1 and
                // midCommentEndIndex 4.
                for (int i = 0; i < entities.size(); i++) {
                    CommentFloorAllEntity entity = entities.get(i);
                    if (entity.getItemType() == CommentFloorAllEntity.TYPE_HEADER_HOT) {
                        hotTopIndex = i;
                    } else if (entity.getItemType() == CommentFloorAllEntity.TYPE_HEADER_ALL) {
                        midCommentEndIndex = i;
                        break;
                    }
                }

                // Top rows are those before the hot header, [T1] in the example. Copies are taken
                // because subList only returns a view backed by entities.
                if (hotTopIndex > 0) {//置顶评论
                    try {
                        topComments = entities.subList(0, hotTopIndex);
                        topRssComments = new ArrayList<>(topComments);
                    } catch (Exception e) {
                        topRssComments = null;
                        e.printStackTrace();
                    }
                } else {
                    topRssComments = null;
                }

                // Hot rows lie between the two headers, [H1, H2] in the example. A show-all-hot
                // row inserted before the all-comments header also falls in this range.
                if (hotTopIndex >= 0 && midCommentEndIndex > 0) {//热评
                    try {
                        topComments = entities.subList(hotTopIndex + 1, midCommentEndIndex);
                        headComments = new ArrayList<>(topComments);
                    } catch (Exception e) {
                        headComments = null;
                        e.printStackTrace();
                    }
                } else {
                    headComments = null;
                }

                try {
                    // These are the rows after the all-comments header, [N1] in the example. When
                    // no such header was found, midCommentEndIndex is -1 and the range covers the
                    // whole list.
                    topComments = entities.subList(midCommentEndIndex + 1, entities.size());
                    midComments = new ArrayList<>(topComments);
                } catch (Exception e) {
                    midComments = null;
                    e.printStackTrace();
                }
                // One live-header instance is placed at index 0 of both the hot list and the
                // remaining list, so the two lists share the same object.
                CommentFloorAllEntity foldEntity = new CommentFloorAllEntity();
                foldEntity.setItemType(CommentFloorAllEntity.TYPE_HEADER_LIVE);
                if (headComments != null && !headComments.isEmpty()) {
                    headComments.add(0, foldEntity);
                }

                if (midComments != null && !midComments.isEmpty()) {
                    midComments.add(0, foldEntity);
                }
            }

            EventBus.getDefault().post(new LiveCommentsFragment.CommentListDataEvent(event.contentId, topRssComments, midComments, headComments, hasLoadedComments, this.noCommentTip));

            // The live floor count is the larger of getCommentCount and the floor number of
            // midComments.get(1). Index 1 is used because index 0 holds a header row on both paths
            // (the live header or the all-comments header). For example, a count of 120 and an SF
            // of "135楼" give 135. A parse failure keeps 120, and nothing is posted when the result
            // is 0 or less.
            if (event.isLive) {
                int liveFloor = getCommentCount(event.contentId);
                if (midComments != null && !midComments.isEmpty()) {
                    try {
                        int floor = Integer.parseInt(midComments.get(1).getM().getSF().replace("楼", ""));
                        if (liveFloor < floor) {
                            liveFloor = floor;
                        }
                    } catch (Exception ignored) {

                    }
                }
                if (liveFloor > 0) {
                    EventBus.getDefault().post(new LiveActivity.CommentCountEvent(liveFloor));
                }
            }
        }
    }


    /**
     * The callbacks below are run by the static loaders on the main thread through mainHandler.
     * Values are null or empty when loading failed. For this one, noPaging is true when every
     * unfolded result was removed as blocked.
     */
    public interface CommentsCallback {
        void onCommentsLoaded(List<CommentFloorAllEntity> entities, String title, String url, boolean noPaging, ITAccountEntity itAccountEntity);
    }

    public interface HotCommentsCallback {
        void onHotCommentsLoaded(List<CommentFloorAllEntity> entities, String title, String url);
    }

    public interface LastCommentCallback {
        /**
         * position and subPosition are passed back exactly as the caller gave them to
         * loadLastComment.
         */
        void onLastCommentLoaded(CommentFloorAllEntity entity, int position, int subPosition);
    }


    /**
     * 加载展开项*
     */
    public static void loadUnfoldedComments(Context context, int id, int commentId, int type, boolean noHash, CommentsCallback commentsCallback) {
        // All network work runs on ThreadPoolHelper. The callback is still posted to the main
        // thread after an exception, carrying whatever values had been set before it.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<CommentFloorAllEntity> entities = null;
                String title = "";
                String url = "";
                ITAccountEntity itAccountEntity = null;
                boolean noPaging = false;
                try {
                    // When noHash is true, title and url come from the lapin content for type 2 or
                    // from the article item otherwise. When it is false, only the account's userid
                    // is looked up from itAccountGetNewsId; a failure there is caught locally, so
                    // the comment load still runs.
                    if (noHash) {
                        if (type == 2) {
                            LapinContent lapinContent = HttpUtils.loadLapinContent(context, id);
                            title = lapinContent.getProductName();
                            url = lapinContent.getShareurl();
                        } else {
                            IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(context, String.valueOf(id), 1, false);
                            title = ithomeRssItem.getTitle();
                            url = ithomeRssItem.getUrl();
                            itAccountEntity = ithomeRssItem.getItAccount();
                        }

                    } else {

                        String newsIdUrl = ServerInterfaceHelper.getInstance().get("itAccountGetNewsId") + id;
                        try {
                            String newsIdResult = HttpUtils.fetchString(newsIdUrl);
                            if (!TextUtils.isEmpty(newsIdResult)) {
                                JSONObject jsonObject = new JSONObject(newsIdResult);
                                if (jsonObject.optBoolean("success", false)) {
                                    jsonObject = jsonObject.optJSONObject("content");
                                    // Only the userid from the content object is kept; the rest of
                                    // the account entity keeps its defaults.
                                    int userId = jsonObject.optInt("userid");
                                    itAccountEntity = new ITAccountEntity();
                                    itAccountEntity.setUserId(userId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The endpoint choice mirrors fetchComments: unfoldCommentNew with commentid
                    // for inflateContent types, lapinUnfoldComment with commenthashid otherwise.
                    // Both encrypt commentId.
                    String unfoldUrl = CommentListActivity.inflateContent(type) ?
                            ServerInterfaceHelper.getInstance().get("unfoldCommentNew") + "?commentid=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(commentId)) :
                            ServerInterfaceHelper.getInstance().get("lapinUnfoldComment") + "?commenthashid=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(commentId));

                    String unfoldResult;
                    if (!CommentListActivity.inflateContent(type)) {
                        // The lapin variant is a POST with a 10 s timeout whose JSON carries the
                        // list as the "result" string.
                        unfoldResult = HttpUtils.postBody(new UrlBuilder(unfoldUrl).addAppVersion().toString(), 10000, null);
                        JSONObject jsonObject = new JSONObject(unfoldResult);
                        unfoldResult = jsonObject.getString("result");
                    } else {
                        // userHash is added only for a logged-in user whose UserInfo isN() returns
                        // true.
                        if (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().isN()) {
                            unfoldUrl += ("&userHash=" + UserInfoController.getInstance().getUserHashOrCredentials());
                        }
                        unfoldUrl = new UrlBuilder(unfoldUrl).addAppVersion().toString();
                        unfoldResult = HttpUtils.fetchWithCharset(unfoldUrl, 10000, "utf-8");
                    }
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<CommentTostResult>>() {
                    }.getType();
                    List<CommentTostResult> tostResults = gson.fromJson(unfoldResult, listType);
                    // A null parse leaves entities null. An empty list gives an empty entities
                    // list with noPaging false.
                    if (tostResults != null) {
                        entities = new ArrayList<>();
                        if (!tostResults.isEmpty()) {
                            removeBlockedItems(tostResults, new CommentTostModel());
                            // noPaging is true when blocking removed every result.
                            // buildThreadItems then throws on get(0), the catch below leaves
                            // entities as the empty list, and the callback still runs.
                            noPaging = tostResults.isEmpty();//分页条件
                            entities = buildThreadItems(tostResults);
                            // Keyword filtering checks each reply row as an item of its own, since
                            // buildThreadItems gives every reply a separate row.
                            removeKeywordComments(entities);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Final copies are needed because the main-thread Runnable captures them.
                final List<CommentFloorAllEntity> result = entities;
                final String finalTitle = title;
                final String finalUrl = url;
                final boolean finalNoPaging = noPaging;
                final ITAccountEntity finalItAccountEntity = itAccountEntity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (commentsCallback != null) {
                            commentsCallback.onCommentsLoaded(result, finalTitle, finalUrl, finalNoPaging, finalItAccountEntity);
                        }
                    }
                });
            }
        });

    }


    /**
     * Loads the full hot list for a content item on the thread pool. Title and url are looked up
     * only when useNewsApi is true. The list itself is requested only for inflateContent types;
     * for other types resultStr stays empty, Gson returns null for empty input, and the callback
     * receives null. Any exception is swallowed silently, leaving result as it stood.
     */
    public static void loadHotComments(Context context, int contentId, int type, boolean useNewsApi, HotCommentsCallback hotCommentsCallback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<CommentFloorAllEntity> result = null;
                String title = "";
                String url = "";
                try {
                    if (useNewsApi) {
                        if (type == 2) {
                            LapinContent lapinContent = HttpUtils.loadLapinContent(context, contentId);
                            title = lapinContent.getProductName();
                            url = lapinContent.getShareurl();
                        } else {
                            IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(context, String.valueOf(contentId), 1, false);
                            title = ithomeRssItem.getTitle();
                            url = ithomeRssItem.getUrl();
                        }
                    }

                    String resultStr = "";
                    if (CommentListActivity.inflateContent(type)) {
                        resultStr = HttpUtils.fetchWithCharset(ServerInterfaceHelper.getInstance().get("getAllHotComment") + "?sn=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(contentId)), 10000, "utf-8");
                        // Strips a showcomment( wrapper: substring(12) skips its 12 characters,
                        // and a trailing ) is cut when present. For example, showcomment([...])
                        // becomes [...].
                        if (resultStr.startsWith("showcomment(")) {
                            if (resultStr.endsWith(")")) {
                                resultStr = resultStr.substring(12, resultStr.length() - 1);
                            } else {
                                resultStr = resultStr.substring(12);
                            }
                        }

                    }
                    Gson gson = new Gson();
                    Type type1 = new TypeToken<List<CommentFloorAllEntity>>() {
                    }.getType();
                    result = gson.fromJson(resultStr, type1);

                    if (result != null) {
                        // Each hot item becomes a main-floor row flagged with setH(true), with its
                        // outer SF set from getM().getSF(), as fetchComments does for its hot
                        // list. No replies are expanded here.
                        for (CommentFloorAllEntity item : result) {
                            item.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                            item.setSF(item.getM().getSF());//真实楼层值
                            item.setH(true);
                        }
                        // Blocked users are filtered after flagging. Keyword and canShowFloor
                        // filters are not applied to this list.
                        removeBlockedItems(result, new CommentFloorEntity());
                    }
                } catch (Exception e) {

                }

                final List<CommentFloorAllEntity> finalResult = result;
                final String finalTitle = title;
                final String finalUrl = url;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hotCommentsCallback != null) {
                            hotCommentsCallback.onHotCommentsLoaded(finalResult, finalTitle, finalUrl);
                        }
                    }
                });
            }
        });
    }

    /**
     * Request for the next page. The loader whose targetId matches handles it, using the lastCid
     * cursor left by its previous page.
     */
    public static class LoadMoreEvent {
        public int contentId;
        public boolean useNewsApi;
        public int sourceType;

        public LoadMoreEvent(int contentId, boolean useNewsApi, int sourceType) {
            this.contentId = contentId;
            this.useNewsApi = useNewsApi;
            this.sourceType = sourceType;
        }
    }

    /**
     * Follows the same threading and locking rules as onGetCommentListData. The reply carries null
     * items when no earlier page had rows; otherwise it carries the next page's rows, with replies
     * expanded and no headers.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onLoadMore(LoadMoreEvent event) {
        if (event.contentId != this.targetId) {
            return;
        }

        if (event.contentId == 0) {
            EventBus.getDefault().post(new CommentListActivity.LoadMoreEvent(event.contentId, null, hasLoadedComments, activity.uniqueId));
            return;
        }

        // This fetch moves lastCid forward again when the page is not empty, and clears
        // hasLoadedComments when it is, which ends paging.
        List<CommentFloorAllEntity> items = fetchComments(event.contentId, event.useNewsApi, true, event.sourceType);
        EventBus.getDefault().post(new CommentListActivity.LoadMoreEvent(event.contentId, items, hasLoadedComments, activity.uniqueId));
    }

    /**
     * 加载用户的最新一条评论，position 与 subPosition 原样回传
     */
    public static void loadLastComment(Context context, int userId, int position, int subPosition, boolean isLapin, LastCommentCallback lastCommentCallback) {
        // Builds one main-floor entity from one of two JSON shapes on the thread pool. A parse
        // failure leaves entity null, and the callback receives it on the main thread.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                CommentFloorAllEntity entity = null;
                try {
                    CommentFloorEntity floor = new CommentFloorEntity();
                    UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
                    // With hideTail set, the Cl and Ta fields are skipped and keep the new
                    // entity's defaults.
                    boolean hideTail = userInfo != null && userInfo.isHideTail();
                    if (isLapin) {
                        // Lapin variant: a POST with the userid, then the object under "result".
                        // Its M object holds the floor, and the outer object holds SF and H.
                        // getBoolean for Ir and H throws when they are absent, which ends with a
                        // null entity.
                        String result = HttpUtils.postBody(ServerInterfaceHelper.getInstance().get("lapinGetLastComment") + "?userid=" + userId, 10000, null);
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
                        JSONObject mainJson = jsonObject.getJSONObject("M");
                        floor.setS(0);
                        floor.setA(0);
                        floor.setC(mainJson.optString("C"));
                        floor.setCi(mainJson.optInt("Ci"));
                        floor.setIr(mainJson.getBoolean("Ir"));
                        floor.setM(mainJson.optInt("m"));
                        floor.setN(mainJson.optString("N"));
                        floor.setR(0);
                        // T and MT are passed through CommonUtils.formatDateString with the
                        // pattern yyyy-MM-dd HH:mm before they are stored.
                        floor.setT(CommonUtils.formatDateString(mainJson.optString("T"), "yyyy-MM-dd HH:mm"));
                        floor.setMT(CommonUtils.formatDateString(mainJson.optString("MT"), "yyyy-MM-dd HH:mm"));
                        if (!hideTail) {
                            floor.setCl(mainJson.optInt("Cl"));
                            floor.setTa(mainJson.optString("Ta"));
                        }
                        floor.setUi(mainJson.optInt("Ui"));
                        floor.setY(mainJson.optString("Y"));
                        floor.setUl(mainJson.optInt("Ul"));
                        floor.setTl(mainJson.optInt("Tl"));
                        floor.setRl(mainJson.optInt("Rl"));
                        floor.setSF(mainJson.optString("SF"));
                        floor.setpUi(mainJson.optInt("pUi"));
                        floor.setpCid(mainJson.optInt("pCid"));
                        // This later setR call stores the R value from the reply, replacing the 0
                        // set above.
                        floor.setR(mainJson.optInt("R"));
                        entity = new CommentFloorAllEntity();
                        entity.setM(floor);
                        entity.setSF(jsonObject.optString("SF"));
                        entity.setH(jsonObject.getBoolean("H"));
                    } else {
                        String rawUrl = ServerInterfaceHelper.getInstance().get("getLastCommentNew");
                        // Other variant: a GET through ApiRequest with userid as a query
                        // parameter. The outer object supplies F as the SF value, plus H and Hfc.
                        String result = ApiRequest.getStringSync(new UrlBuilder(rawUrl).addParam("userid", userId).toString());
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject mainJson = jsonObject.getJSONObject("M");
                        floor.setS(0);
                        floor.setA(0);
                        floor.setR(mainJson.optInt("R"));
                        floor.setC(mainJson.optString("C"));
                        floor.setCi(mainJson.optInt("Ci"));
                        floor.setIr(mainJson.getBoolean("Ir"));
                        // This variant reads the key M, where the lapin variant reads m.
                        floor.setM(mainJson.optInt("M"));
                        floor.setN(mainJson.optString("N"));
                        // This setR(0) comes after the optInt read of R, so the stored value is 0.
                        floor.setR(0);
                        floor.setT(CommonUtils.formatDateString(mainJson.optString("T"), "yyyy-MM-dd HH:mm"));
                        floor.setMT(CommonUtils.formatDateString(mainJson.optString("MT"), "yyyy-MM-dd HH:mm"));
                        if (!hideTail) {
                            floor.setCl(mainJson.optInt("Cl"));
                            floor.setTa(mainJson.optString("Ta"));
                        }
                        floor.setUi(mainJson.optInt("Ui"));
                        floor.setY(mainJson.optString("Y"));
                        floor.setUl(mainJson.optInt("Ul"));
                        floor.setTl(mainJson.optInt("Tl"));
                        floor.setRl(mainJson.optInt("Rl"));
                        floor.setSF(mainJson.optString("SF"));
                        floor.setpUi(mainJson.optInt("pUi"));
                        floor.setpCid(mainJson.optInt("pCid"));
                        entity = new CommentFloorAllEntity();
                        entity.setM(floor);
                        entity.setSF(jsonObject.optString("F"));
                        entity.setH(jsonObject.optBoolean("H"));
                        entity.setHfc(jsonObject.optString("Hfc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final CommentFloorAllEntity finalEntity = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lastCommentCallback != null) {
                            lastCommentCallback.onLastCommentLoaded(finalEntity, position, subPosition);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous count lookup. It POSTs an sn value encrypted with CryptoUtil.encrypt and a fixed
     * key, with an 8 s timeout, and returns the content field when success is true. Any failure,
     * or a false success, yields 0, which callers cannot tell apart from a real count of 0.
     */
    public static int getCommentCount(int contentId) {
        int count = 0;
        try {
            String url = ServerInterfaceHelper.getInstance().get("getCommentCountNew") + "?sn="
                    + CryptoUtil.encrypt(String.valueOf(contentId), "YOUR_SN_KEY");
            JSONObject jsonObject = new JSONObject(HttpUtils.postBody(url, 8000, null));
            if (jsonObject.optBoolean("success")) {
                count = jsonObject.optInt("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Builder for the long-press comment menu. Only createMenuBuilder can create one, so the 500
     * ms throttle covers every menu. activity must be a BaseActivity for share, edit, report and
     * collect, and entity must be set before show.
     */
    public static final class CommentMenuBuilder {
        /**
         * Also receives edit, long-press and restore results, not only deletes. No delete button
         * appears unless it is set.
         */
        private MenuActionListener deleteListener;
        private SetTopCallback setTopCallback;
        private BestCallback bestCallback;
        private NormalCallback normalCallback;
        private WorstCallback worstCallback;
        private BlockResultCallback blockResultCallback;
        private Activity activity;
        private CommentFloorAllEntity entity;
        /**
         * Row position passed back in every callback so the caller can update that row.
         */
        private int position;
        /**
         * Vertical position of the touched row, in the same units as the status bar height. show()
         * uses it to place the menu above or below the row.
         */
        private int anchorY;
        private ViewGroup imgContainer;
        private ViewGroup bottomContainer;
        private String newsTitle;
        private String newsLink = "";
        /**
         * Text used for copy, BigBang, the delete confirmation and the keeper's delete request; it
         * is not read from entity.
         */
        private String commentText;
        /**
         * Used in the copied deep link, the report form, sharing, the energy parameters and the
         * delete-mode screen.
         */
        private int newsId;
        private boolean lapin;
        private Drawable avatarDrawable;
        /**
         * Passed unchanged to CommentManager for the best, normal and worst actions.
         */
        private int operationId;
        private DialogueCallback dialogueCallback;
        /**
         * Both default to true. The block button also needs premium VIP and someone else's
         * comment; the report button also needs someone else's comment.
         */
        private boolean blockEnabled = true;
        private boolean reportEnabled = true;

        private CommentMenuBuilder() {
        }

        public CommentMenuBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CommentMenuBuilder setEntity(CommentFloorAllEntity entity) {
            this.entity = entity;
            return this;
        }

        public CommentMenuBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public CommentMenuBuilder setAnchorY(int anchorY) {
            this.anchorY = anchorY;
            return this;
        }

        public CommentMenuBuilder setImgContainer(ViewGroup imgContainer) {
            this.imgContainer = imgContainer;
            return this;
        }

        public CommentMenuBuilder setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
            return this;
        }

        public CommentMenuBuilder setLapin(boolean lapin) {
            this.lapin = lapin;
            return this;
        }

        public CommentMenuBuilder setAvatarDrawable(Drawable avatarDrawable) {
            this.avatarDrawable = avatarDrawable;
            return this;
        }

        public CommentMenuBuilder setCommentText(String commentText) {
            this.commentText = commentText;
            return this;
        }

        public CommentMenuBuilder setOperationId(int operationId) {
            this.operationId = operationId;
            return this;
        }

        public CommentMenuBuilder setDeleteListener(MenuActionListener deleteListener) {
            this.deleteListener = deleteListener;
            return this;
        }

        public CommentMenuBuilder setBestListener(BestCallback bestCallback) {
            this.bestCallback = bestCallback;
            return this;
        }

        public CommentMenuBuilder setNormalListener(NormalCallback normalCallback) {
            this.normalCallback = normalCallback;
            return this;
        }

        public CommentMenuBuilder setWorstListener(WorstCallback worstCallback) {
            this.worstCallback = worstCallback;
            return this;
        }

        public CommentMenuBuilder setTopListener(SetTopCallback setTopCallback) {
            this.setTopCallback = setTopCallback;
            return this;
        }

        public CommentMenuBuilder setBlockEnabled(boolean blockEnabled) {
            this.blockEnabled = blockEnabled;
            return this;
        }

        public CommentMenuBuilder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public CommentMenuBuilder setNewsLink(String newsLink) {
            this.newsLink = newsLink;
            return this;
        }

        public CommentMenuBuilder setBottomContainer(ViewGroup bottomContainer) {
            this.bottomContainer = bottomContainer;
            return this;
        }

        public CommentMenuBuilder setNewsId(int newsId) {
            this.newsId = newsId;
            return this;
        }

        public CommentMenuBuilder setDialogueListener(DialogueCallback dialogueCallback) {
            this.dialogueCallback = dialogueCallback;
            return this;
        }


        public CommentMenuBuilder setBlockListener(BlockResultCallback blockResultCallback) {
            this.blockResultCallback = blockResultCallback;
            return this;
        }

        /**
         * Builds and shows the dialog. Share and copy are always present, so itemCount starts at
         * 2. Each optional action either gets a listener and adds one to itemCount, or is hidden
         * and removed from the FlexboxLayout so the grid has no gaps. itemCount then sets the menu
         * height used to place the dialog next to anchorY. entity and activity must be set,
         * because both are used immediately.
         */
        public void show() {
            final Dialog dialog = new Dialog(activity, R.style.dialog_noframe);
            dialog.setContentView(R.layout.dialog_comment_item);
            dialog.setCanceledOnTouchOutside(true);
            // Computed once. Report, delete, block and the delete dialogs all use this value.
            final boolean isCurrentUser = UserInfoController.getInstance().isCurrentUser(this.entity.getM().getUi());
            int screenWidth = CommonUtils.getDisplayWidth(activity);
            int itemSpace = SizeUtils.dp2px(25);
            // Five buttons fit per row across the screen width minus 25 dp on each side. For
            // example, a 1080 px screen at 3x density gives (1080 - 2 * 75) / 5 = 186 px per
            // button.
            int itemWidth = (screenWidth - itemSpace * 2) / 5;
            int itemCount = 2;
            FlexboxLayout flexboxLayout = dialog.findViewById(R.id.fbl_container);
            // The width is set on every child, including those removed further down.
            for (int idx = 0; idx < flexboxLayout.getChildCount(); idx++) {
                View childView = flexboxLayout.getChildAt(idx);
                FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) childView.getLayoutParams();
                lp.width = itemWidth;
                childView.setLayoutParams(lp);
            }
            dialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // activity is cast to BaseActivity, and every context field of the builder is
                    // passed to the share task.
                    ShareTask.get((BaseActivity) activity, 11)
                            .setImgVg(imgContainer).setBottomViewRoot(bottomContainer)
                            .setNewsTitle(newsTitle).setNewsLink(newsLink)
                            .setAvatarDrawable(avatarDrawable)
                            .setCommentFloorAllEntity(entity).setLapin(lapin).setNewsId(newsId).share();
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.comment_share).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        if (!lapin) {
                            // Long-press copies a deep link built from getCi and newsId for
                            // non-lapin comments; for lapin comments it only dismisses the menu.
                            CommonUtils.copyToClipboard(activity, "ithome://commentfloor?id=" + entity.getM().getCi() + "&newsid=" + newsId + "&autoscroll=true");
                            Toast.makeText(activity, "评论链接已复制", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignore) {
                    }
                    dialog.dismiss();
                    return true;
                }
            });

            dialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Copies the builder's commentText, which may differ from the raw text
                        // held in entity.
                        CommonUtils.copyToClipboard(activity, commentText);
                        Toast.makeText(activity, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    dialog.dismiss();
                }
            });

            // showBigBangContextMenu is called twice: once for visibility, and once to decide
            // whether the button is removed or counted.
            dialog.findViewById(R.id.comment_bigbang).setVisibility(BigBangHelper.showBigBangContextMenu(activity) ? View.VISIBLE : View.GONE);
            if (!BigBangHelper.showBigBangContextMenu(activity)) {
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_bigbang));
            } else {
                itemCount++;
                dialog.findViewById(R.id.comment_bigbang).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BigBangHelper.boom(activity, commentText, null, -1, -1);
                        dialog.dismiss();
                    }
                });

            }


            // Editing goes through CommentActivity. On RESULT_OK, the new body and a timestamp
            // formatted from the current time reach deleteListener.onTextUpdated for this
            // position.
            if (canModifyComment(entity.getM().getT(), entity.getM().getUi())) {
                itemCount++;
                dialog.findViewById(R.id.comment_modify).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.comment_modify).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {

                        CommentFloorEntity mainFloor = entity.getM();
                        CommentActivity.launchEdit((BaseActivity) activity, mainFloor.getCi(), CommonUtils.decodeUnicodeEscapes(mainFloor.getC()), new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent resultData) {
                                if (resultCode == Activity.RESULT_OK) {
                                    String commentBody = resultData.getStringExtra("commentBody");
                                    if (deleteListener != null) {
                                        deleteListener.onTextUpdated(position, commentBody, CommonUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                                    }
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_modify).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_modify));
            }

            // Report is offered for other users' comments. The click acts only when avatarDrawable
            // is set. Login is requested first, and the report form opens if the user is logged in
            // when the result comes back, whatever the result code. type is 1 for lapin and 0
            // otherwise.
            if (reportEnabled && !isCurrentUser) {
                itemCount++;
                dialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentFloorEntity mainFloor = entity.getM();
                        if (mainFloor == null) {
                            return;
                        }
                        if (avatarDrawable != null) {
                            int type = (lapin ? 1 : 0);
                            BaseActivity.requestLoginForResult((BaseActivity) activity, 10, "举报评论", mainFloor.getCi(), new BaseActivity.ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent resultData) {
                                    if (UserInfoController.getInstance().isLoggedIn()) {
                                        ReportHelper.open(activity, type, mainFloor.getUi(), mainFloor.getCi(), CommonUtils.decodeUnicodeEscapes(mainFloor.getN()), CommonUtils.decodeUnicodeEscapes(mainFloor.getC()), newsTitle, newsId);
                                    }
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });

            } else {
                dialog.findViewById(R.id.comment_report).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_report));
            }


            //删除｜恢复==============
            TextView deleteTv = dialog.findViewById(R.id.comment_delete);
            boolean isBasicVip = UserInfoController.getInstance().isBasicVip();
            boolean canDisplay = false;
            // Own comments can be deleted when isCommentValid or isSh is true. A basic VIP sees
            // the button for any comment.
            if (isCurrentUser) {
                if (entity.getM().isCommentValid() || entity.getM().isSh()) {
                    canDisplay = true;
                }
            }

            // Delete takes the report button's slot. If the report view is still in the dialog, it
            // was already counted, so it is removed without changing itemCount. If it was removed
            // earlier, findViewById returns null and delete adds one.
            if (deleteListener != null && !lapin && (isBasicVip || canDisplay)) {
                View reportView = dialog.findViewById(R.id.comment_report);
                if (reportView != null) {
                    reportView.setVisibility(View.GONE);
                    flexboxLayout.removeView(reportView);
                } else {
                    itemCount++;
                }
                // Basic VIPs see the restore label on a comment whose isCommentValid is false;
                // everyone else always sees the delete label. The click handler compares this
                // label to choose between confirmDelete and confirmRestore, so the two strings
                // must match.
                deleteTv.setText(isBasicVip ? (entity.getM().isCommentValid() ? "删除" : "恢复") : "删除");
                deleteTv.setVisibility(View.VISIBLE);
                deleteTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        if (TextUtils.equals(deleteTv.getText().toString(), "删除")) {
                            confirmDelete(activity, deleteListener, entity, isCurrentUser);
                        } else {
                            confirmRestore(activity, deleteListener, entity, isCurrentUser);
                        }
                        dialog.dismiss();
                    }
                });


                // When a basic VIP long-presses someone else's comment inside
                // HotCommentViewActivity, the listener is told through onItemUpdated. Anywhere
                // else, that activity opens for this comment with deleteMode set.
                if (isBasicVip && !isCurrentUser) {
                    deleteTv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (activity instanceof HotCommentViewActivity) {
                                if (deleteListener != null) {
                                    deleteListener.onItemUpdated(position, entity);
                                }
                            } else {
                                CommentFloorEntity floorEntity = entity.getM();
                                Intent intent = HotCommentViewActivity.buildNewsIntent(activity, floorEntity.getCi(), newsId);
                                intent.putExtra("deleteMode", true);
                                activity.startActivity(intent);
                            }
                            dialog.dismiss();
                            return true;
                        }
                    });
                } else {
                    deleteTv.setOnLongClickListener(null);
                }
            } else {
                deleteTv.setVisibility(View.GONE);
                flexboxLayout.removeView(deleteTv);
            }

            //加入黑名单
            if (blockEnabled && UserInfoController.getInstance().isPremiumVip() && !isCurrentUser) {
                View blockView = dialog.findViewById(R.id.comment_block);
                blockView.setVisibility(View.VISIBLE);
                itemCount++;
                blockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CommentFloorEntity floor = entity.getM();
                        NeighborhoodCenterHelper.openUserManager(activity, "comment", NeighborhoodCenterHelper.TYPE.COMMENT,
                                entity.getM().getUi(),
                                entity.getM().getCi(),
                                entity.getM().getC(), entity, new NeighborhoodCenterHelper.MgrCallback() {
                                    @Override
                                    public void onResult(Object object) {
                                        handleFinish((UserManageFinish) object);
                                    }

                                    public void handleFinish(UserManageFinish finish) {
                                        if (blockResultCallback != null) {
                                            if (finish != null) {
                                                boolean needDeleteContent = finish.isNeedDeleteContent();
                                                blockResultCallback.onBlockResult(needDeleteContent);
                                            }
                                        }
                                    }
                                });
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_block).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_block));
            }

            // Staff or certified users viewing non-lapin comments get the best, normal and worst
            // actions. On success, getM().setCs stores 3 for best when operated and 1 when undone,
            // 1 for normal and 2 for worst. The toast text is shown whether or not the action
            // succeeded.
            if (!lapin && UserInfoController.getInstance().isStaffOrCertified()) {
                TextView bestTextView = dialog.findViewById(R.id.comment_best);
                itemCount++;
                bestTextView.setVisibility(View.VISIBLE);
                // The label switches on isCheckBest, so it reflects the state held in entity when
                // the menu opens.
                bestTextView.setText(entity.getM().isCheckBest() ? "取消" : "封神");

                bestTextView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        CommentManager.getInstance().setCommentBest(activity, operationId, entity, new CommentManager.CommentOperationCallback() {
                            @Override
                            public void onOperationResult(boolean success, boolean operated, String toast, CommentFloorAllEntity entity) {
                                if (success) {
                                    entity.getM().setCs(operated ? 3 : 1);
                                    if (bestCallback != null) {
                                        bestCallback.onBestResult(entity, position, operated);
                                    }
                                }
                                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                            }
                        });

                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_best).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_best));
            }


            if (!lapin && UserInfoController.getInstance().isStaffOrCertified()) {
                // Normal is offered only for comments that are already verified or marked worst.
                if (entity.getM().isCheckVerify() || entity.getM().isCheckWorst()) {
                    TextView normalTextView = dialog.findViewById(R.id.comment_normal);
                    itemCount++;
                    normalTextView.setVisibility(View.VISIBLE);
                    normalTextView.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            CommentManager.getInstance().setCommentNormal(activity, operationId, entity, new CommentManager.CommentOperationCallback() {
                                @Override
                                public void onOperationResult(boolean success, boolean operated, String toast, CommentFloorAllEntity entity) {
                                    if (success) {
                                        entity.getM().setCs(1);
                                        if (normalCallback != null) {
                                            normalCallback.onNormalResult(entity, position, operated);
                                        }
                                    }
                                    Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                                }
                            });

                            dialog.dismiss();
                        }
                    });
                } else {
                    dialog.findViewById(R.id.comment_normal).setVisibility(View.GONE);
                    flexboxLayout.removeView(dialog.findViewById(R.id.comment_normal));
                }
            } else {
                dialog.findViewById(R.id.comment_normal).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_normal));
            }

            // Worst is hidden for a comment that is already marked worst.
            if (!lapin && UserInfoController.getInstance().isStaffOrCertified() && !entity.getM().isCheckWorst()) {
                TextView worstTextView = dialog.findViewById(R.id.comment_worst);
                itemCount++;
                worstTextView.setVisibility(View.VISIBLE);
                worstTextView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        CommentManager.getInstance().setCommentWorst(activity, operationId, entity, new CommentManager.CommentOperationCallback() {
                            @Override
                            public void onOperationResult(boolean success, boolean operated, String toast, CommentFloorAllEntity entity) {
                                if (success) {
                                    entity.getM().setCs(2);
                                    if (worstCallback != null) {
                                        worstCallback.onWorstResult(entity, position);
                                    }
                                }
                                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                            }
                        });

                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_worst).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_worst));
            }


            // Energy is for certified users only. It opens the commentEnergyH5Url page with the
            // comment's user, text and parent news in a JSON object. A JSONException while filling
            // the object is printed, and the page opens with the fields added so far.
            if (!lapin && UserInfoController.getInstance().isCertified()) {
                TextView energyTextView = dialog.findViewById(R.id.comment_energy);
                itemCount++;
                energyTextView.setVisibility(View.VISIBLE);
                energyTextView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        String rawUrl = ServerInterfaceHelper.getInstance().get("commentEnergyH5Url");
                        JSONObject params = new JSONObject();
                        try {
                            String content = CommonUtils.decodeUnicodeEscapes(entity.getM().getC());
                            params.putOpt("userId", entity.getM().getUi());
                            params.putOpt("userNick", entity.getM().getN());
                            params.putOpt("contentId", entity.getM().getCi());
                            params.putOpt("contentBody", content);
                            params.putOpt("parentId", newsId);
                            params.putOpt("parentTitle", newsTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UriJumpHelper.handleJSSDKUrlJUmp(activity, rawUrl, params);
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_energy).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_energy));
            }

            // Set-top is available to any staff member. The label follows isTopComment; on success
            // only the callback reports the change, since no field is set here.
            if (!lapin && UserInfoController.getInstance().isAnyStaff()) {
                TextView settopTextView = dialog.findViewById(R.id.comment_settop);
                itemCount++;
                settopTextView.setVisibility(View.VISIBLE);
                settopTextView.setText(entity.isTopComment() ? "取消" : "置顶");
                settopTextView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        CommentManager.getInstance().setCommentTop(activity, entity, new CommentManager.CommentTopCallback() {
                            @Override
                            public void onTopResult(boolean success, boolean operated, String toast, CommentFloorAllEntity entity) {
                                if (success) {
                                    if (setTopCallback != null) {
                                        setTopCallback.onSetTopResult(entity, position, operated);
                                    }
                                }
                                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                            }
                        });
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_settop).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_settop));
            }
            if (!lapin) {
                TextView favoriteTextView = dialog.findViewById(R.id.comment_collect);
                favoriteTextView.setVisibility(View.VISIBLE);
                itemCount++;
                // The collected state is read once, when the menu is built, and decides between
                // collect and uncollect on click.
                final boolean collected = FavoriteManager.getInstance().isCommentCollected(entity.getM().getCi());
                favoriteTextView.setText(collected ? "已收藏" : "收藏");
                favoriteTextView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        BaseActivity.requestLoginForResult((BaseActivity) activity, 10, "收藏评论", entity.getM().getCi(), new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent resultData) {
                                // A cancelled or failed login returns before dismiss, so the menu
                                // stays open in that case. Toasts are skipped once the activity is
                                // finishing.
                                if (resultCode != Activity.RESULT_OK || !UserInfoController.getInstance().isLoggedIn()) return;
                                if (!collected) {
                                    FavoriteManager.getInstance().collectComment(entity.getM().getCi(), new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            showSuccessToast((String) result);
                                            //展示吐司
                                        }

                                        @Override
                                        public void onError(Object error) {
                                            String errorCodeDescription = (String) error;
                                            showErrorToast(errorCodeDescription);
                                            //展示吐司
                                        }

                                        public void showSuccessToast(String message) {
                                            if (activity != null && !activity.isFinishing()) {
                                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        public void showErrorToast(String message) {
                                            if (activity != null && !activity.isFinishing()) {
                                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    FavoriteManager.getInstance().uncollectComment(entity.getM().getCi(), new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            showSuccessToast((String) result);
                                            //展示吐司
                                        }

                                        @Override
                                        public void onError(Object error) {
                                            String errorCodeDescription = (String) error;
                                            showErrorToast(errorCodeDescription);
                                            //展示吐司
                                        }

                                        public void showSuccessToast(String message) {
                                            if (activity != null && !activity.isFinishing()) {
                                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        public void showErrorToast(String message) {
                                            if (activity != null && !activity.isFinishing()) {
                                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                dialog.findViewById(R.id.comment_collect).setVisibility(View.GONE);
                flexboxLayout.removeView(dialog.findViewById(R.id.comment_collect));
            }

            // Dialogue is offered only when a dialogueCallback was set. Otherwise the view is left
            // as the layout defines it and is not counted.
            if (!lapin && dialogueCallback != null) {
                itemCount++;
                TextView dialogueView = dialog.findViewById(R.id.comment_dialogue);
                dialogueView.setVisibility(View.VISIBLE);
                dialogueView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        dialogueCallback.onDialogueClick();
                        dialog.dismiss();
                    }
                });
            }

            // The dialog is shown before the window is positioned; the attributes set below then
            // update the visible window.
            dialog.show();

            // Height estimate in dp: 50 per row of five buttons, plus 30. For example, itemCount 7
            // gives 2 rows and 130 dp.
            int lines = (int) Math.ceil(itemCount / 5.0);
            int contentHeight = 20;
            int itemHeight = 50;

            int dpHeight = lines * itemHeight + contentHeight + 10;
            int menuHeight = CommonUtils.dpToPx(dialog.getContext(), dpHeight);
            int statusBarHeight = CommonUtils.getStatusBarHeight(dialog.getContext());
            int topOffset = anchorY - statusBarHeight;
            // If the space between the status bar and the anchor exceeds the menu height, the menu
            // sits above the anchor with the bottom triangle showing; otherwise it starts at the
            // anchor with the top triangle. For example, anchorY 900, a 60 px status bar and a 390
            // px menu give 840 > 390, so y = 450.
            final boolean isBottom = topOffset > menuHeight;
            dialog.findViewById(R.id.bottom_triangle).setVisibility(isBottom ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.top_triangle).setVisibility(isBottom ? View.GONE : View.VISIBLE);
            topOffset = (isBottom ? topOffset - menuHeight : topOffset);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_comment_item);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = topOffset;
                // With TOP gravity, lp.y is an offset from the top edge, which matches how
                // topOffset was computed.
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                dialogWindow.setAttributes(lp);
            }


        }


        /**
         * Abstract with empty defaults, so callers override only the hooks they need.
         * onItemChanged follows a delete, with deleted carrying isCurrentUser. onTextUpdated
         * follows an edit, onItemUpdated the long-press inside HotCommentViewActivity, and
         * onCollected a successful restore.
         */
        public abstract static class MenuActionListener {
            public void onItemChanged(CommentFloorAllEntity entity, int position, boolean deleted) {
            }

            public void onCollected(int position) {
            }

            public void onItemUpdated(int position, CommentFloorAllEntity entity) {
            }

            public void onTextUpdated(int position, String commentBody, String modifyTime) {
            }
        }

        /**
         * A basic VIP deleting someone else's comment goes through
         * NeighborhoodCenterHelper.openDeleteContent, and any result reports onItemChanged with
         * deleted false. Everyone else confirms in a dialog whose text comes from
         * buildDeleteConfirmText and quotes commentText. On confirm, CommentManager.deleteComment
         * runs, and a success shows a toast and reports onItemChanged.
         */
        private void confirmDelete(Activity activity, MenuActionListener deleteListener, CommentFloorAllEntity entity, boolean isCurrentUser) {
            if (UserInfoController.getInstance().isBasicVip() && !isCurrentUser) {
                NeighborhoodCenterHelper.openDeleteContent(activity, "commentList", NeighborhoodCenterHelper.TYPE.COMMENT,
                        entity.getM().getUi(), entity.getM().getCi(), commentText, entity, new NeighborhoodCenterHelper.MgrCallback() {
                            @Override
                            public void onResult(Object object) {
                                handleDeleteResult((JSONObject) object);
                            }

                            public void handleDeleteResult(JSONObject jsonObject) {
                                if (deleteListener != null) {
                                    deleteListener.onItemChanged(entity, position, isCurrentUser);
                                }
                            }
                        });

                return;
            }

            // The owner tip inside the message is added only for owners who are not moderators, as
            // buildDeleteConfirmText decides.
            AlertDialog deleteDialog = CommonUtils.createAlertDialogBuilder(activity).setTitle("删除评论").setMessage(CommentLoader.buildDeleteConfirmText("确认删除评论\"" + commentText + "\"？", entity.getM().getUi(), true)).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommentManager.getInstance().deleteComment(activity, entity.getM().getCi(), isCurrentUser, new CommentManager.DeleteCommentCallback() {
                        @Override
                        public void onDeleteSuccess(String result) {
                            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                            if (deleteListener != null) {
                                deleteListener.onItemChanged(entity, position, isCurrentUser);
                            }
                        }

                        @Override
                        public void onDeleteError(String error) {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).setNegativeButton("取消", null).create();
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.show();
        }

        /**
         * Only basic VIPs can restore. On confirm, a restore request carrying the user hash and
         * the encrypted getCi value is queued through Retrofit, and the dialog is dismissed at
         * once without waiting. Status 1 sets getM().setR(0) and calls onCollected. The result
         * text, or a fallback when it is empty, is shown as a toast for every successful response.
         */
        private void confirmRestore(Activity activity, MenuActionListener deleteListener, CommentFloorAllEntity entity, boolean isCurrentUser) {
            if (!UserInfoController.getInstance().isBasicVip()) return;
            AlertDialog deleteDialog = CommonUtils.createAlertDialogBuilder(activity).setTitle("确定恢复此评论？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String url = null;
                                url = ServerInterfaceHelper.getInstance().get("restoreUserComment") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                                String cid = CryptoUtil.encryptWithDefaultKey(String.valueOf(entity.getM().getCi()));
                                url = url + "&cid=" + cid;
                                ApiRequest.getService().restoreComment(url).enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                                        // An unsuccessful HTTP status, an empty body and a network
                                        // failure all show the same retry toast, and entity stays
                                        // unchanged.
                                        if (response.isSuccessful() && response.body() != null) {
                                            JsonObject jsonObject = response.body();
                                            int status = jsonObject.get("status").getAsInt();
                                            if (status == 1) {
                                                entity.getM().setR(0);
                                                if (deleteListener != null) {
                                                    deleteListener.onCollected(position);
                                                }
                                            }
                                            String rs = jsonObject.get("result").getAsString();
                                            if (TextUtils.isEmpty(rs)) {
                                                ToastHelper.showShort("恢复失败");
                                            } else {
                                                ToastHelper.showShort(rs);
                                            }
                                        } else {
                                            ToastHelper.showShort("数据请求错误，稍后再试");
                                        }
                                    }

                                    @Override
                                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                                        ToastHelper.showShort("数据请求错误，稍后再试");
                                    }
                                });
                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        }
                    }).create();
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.show();
        }

        /**
         * Called when the dialogue button is clicked, before the menu is dismissed.
         */
        public interface DialogueCallback {
            void onDialogueClick();
        }


        /**
         * The set-top, best, normal and worst callbacks fire only when CommentManager reports
         * success. They receive the entity CommentManager returned, and operated exactly as
         * CommentManager gave it.
         */
        public interface SetTopCallback {
            void onSetTopResult(CommentFloorAllEntity entity, int position, boolean operated);
        }

        public interface BestCallback {
            void onBestResult(CommentFloorAllEntity entity, int position, boolean operated);
        }

        public interface NormalCallback {
            void onNormalResult(CommentFloorAllEntity entity, int position, boolean operated);
        }

        public interface WorstCallback {
            void onWorstResult(CommentFloorAllEntity entity, int position);
        }


        /**
         * Receives the isNeedDeleteContent flag from the user manager's finish result.
         */
        public interface BlockResultCallback {
            void onBlockResult(boolean needDeleteContent);
        }

    }
}
