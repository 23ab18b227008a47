/*
 * Loads the comments of one product or article on a pool thread, flattens them into a single row
 * list for a list UI, and posts the result to the main thread through CommentListCallback.
 * loadComments first gathers the comment count, title and share url where the source type needs
 * them. Both loadComments and loadMore then go through requestComments, which builds the url,
 * parses and filters the response, and hands the list to arrangeComments. arrangeComments turns
 * each comment into a main row, inserts reply rows after it, and adds section header rows on a
 * first page. hasLoaded and lastCommentId carry over between calls: loadMore fetches nothing until
 * a load has returned comments, and each page continues below the last loaded comment's id.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsCommentNewEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Data controller for comment list logic.
 */
public class CommentListDataController {

    public static final String TAG = "CommentListDataControllerV2";

    private Context context;
    private int productId;
    /**
     * Picks where metadata and comments come from: 1 and 2 select the article and lapin metadata
     * loaders, and CommentListActivity.inflateContent(sourceType) selects the newsCommentNew
     * endpoint over lapinCommentList.
     */
    private int sourceType;
    /**
     * When set, loadComments regroups the first page locally instead of calling onCommentsLoaded.
     */
    private boolean floorMode;
    private CommentListCallback callback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though every load runs on a
     * ThreadPoolHelper thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // Loading callback interfaces
    public interface CommentListCallback {
        /**
         * hasMore carries hasLoaded, which is true only when the page still held comments after
         * filtering; msg carries noCommentRem, which only the newsCommentNew path sets, so it can
         * be null or left over from an earlier response.
         */
        void onCommentsLoaded(List<CommentFloorAllEntity> comments, int commentCount, 
                            String title, String shareUrl, boolean hasMore, String msg);
        /**
         * comments is null when no page has loaded yet, or when the request failed before a list
         * was parsed.
         */
        void onMoreCommentsLoaded(List<CommentFloorAllEntity> comments, boolean hasMore);
    }

    public interface CommentFloorCallback {
        void onFirstPageLoaded(List<CommentFloorAllEntity> comments, int commentCount, 
                             String title, String shareUrl, boolean hasMore);
    }

    /**
     * Written only by arrangeComments: true after a non-empty page, false after an empty or null
     * one; requestComments refuses to page while it is false.
     */
    private boolean hasLoaded;
    /**
     * Paging cursor: the ci of the last main comment of the latest non-empty page, read before
     * reply rows are appended, and sent as cid or commentidlessthan.
     */
    private int lastCommentId;
    /**
     * Taken from the newsCommentNew response on every request on that path and passed unchanged to
     * onCommentsLoaded.
     */
    private String noCommentRem;

    /**
     * callback may be null; every post checks it before calling.
     */
    public CommentListDataController(Context context, int productId, int sourceType, 
                                   boolean floorMode, CommentListCallback callback) {
        this.context = context;
        this.productId = productId;
        this.sourceType = sourceType;
        this.floorMode = floorMode;
        this.callback = callback;
    }

    /**
     * Runs on a pool thread: it gathers metadata according to sourceType, fetches the first page
     * through requestComments(isHot, false), then posts the page to onCommentsLoaded, or in floor
     * mode splits it at its header rows. needCommentCount only matters when sourceType is not 1
     * and inflateContent(sourceType) is false.
     */
    public void loadComments(boolean isHot, boolean needCommentCount) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // These stay empty and zero when no metadata branch runs, for example when
                // inflateContent(sourceType) is true or needCommentCount is false.
                String shareUrl = "";
                String title = "";
                int commentCount = 0;

                if (sourceType == 1) {
                    IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(context, 
                        String.valueOf(productId), 1, false);
                    commentCount = ithomeRssItem.getCommentcount();
                    title = ithomeRssItem.getTitle();
                    shareUrl = ithomeRssItem.getUrl();
                } else if (!CommentListActivity.inflateContent(sourceType) && needCommentCount) {
                    try {
                        String getCountUrl = ServerInterfaceHelper.getInstance().get("lapinGetCommentCount") + 
                            "?productid=" + productId + "&from=0";
                        Logger.logError("TAG", getCountUrl);
                        JSONObject jsonObject = new JSONObject(HttpUtils.postBody(getCountUrl, 5000, null));
                        commentCount = jsonObject.getInt("result");
                    } catch (Exception ignored) {
                    }

                    // sourceType 2 takes its title and share url from the lapin content; any other
                    // type reloads the article item, whose comment count replaces the one just
                    // fetched.
                    if (sourceType == 2) {
                        LapinContent lapinContent = HttpUtils.loadLapinContent(context, productId);
                        title = lapinContent.getProductName();
                        shareUrl = lapinContent.getShareurl();
                    } else {
                        IthomeRssItem ithomeRssItem = HttpUtils.loadArticleItem(context, 
                            String.valueOf(productId), 1, false);
                        commentCount = ithomeRssItem.getCommentcount();
                        title = ithomeRssItem.getTitle();
                        shareUrl = ithomeRssItem.getUrl();
                    }
                }

                // Besides returning the rows, this call updates hasLoaded, lastCommentId and
                // noCommentRem, which the post below then reads.
                final List<CommentFloorAllEntity> list = requestComments(isHot, false);

                if (!floorMode) {
                    // Copied into finals so the anonymous Runnable can capture them.
                    final int finalCommentCount = commentCount;
                    final String finalShareUrl = shareUrl;
                    final String finalTitle = title;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // hasLoaded is read when the posted Runnable runs, after
                                // requestComments has already set it on the pool thread.
                                callback.onCommentsLoaded(list, finalCommentCount, finalTitle, 
                                    finalShareUrl, hasLoaded, noCommentRem);
                            }
                        }
                    });
                } else {
                    // Floor mode stops when there is nothing to split, or when the page opens with
                    // the 'all' header, which arrangeComments places first when the page has
                    // neither top nor hot comments.
                    if (list == null || list.isEmpty() || list.get(0).getItemType() == CommentFloorAllEntity.TYPE_HEADER_ALL) {
                        return;
                    }
                    int hotHeaderIndex = -1;
                    int allHeaderIndex = -1;
                    List<CommentFloorAllEntity> header = null;
                    List<CommentFloorAllEntity> topContainer = null;
                    List<CommentFloorAllEntity> mainContainer = null;
                    
                    // Records the last hot header before the first 'all' header and stops at that
                    // 'all' header, so allHeaderIndex stays -1 when the page has none.
                    for (int index = 0; index < list.size(); index++) {
                        if (list.get(index).getItemType() == CommentFloorAllEntity.TYPE_HEADER_HOT) {
                            hotHeaderIndex = index;
                        } else if (list.get(index).getItemType() == CommentFloorAllEntity.TYPE_HEADER_ALL) {
                            allHeaderIndex = index;
                            break;
                        }
                    }
                    if (hotHeaderIndex > 0) {
                        try {
                            header = list.subList(0, hotHeaderIndex);
                            new ArrayList<>(header);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With rows [TOP, t1, HOT, h1, h2, ALL, c1], hotHeaderIndex is 2 and
                    // allHeaderIndex is 5, so this copies h1 and h2 into mainContainer.
                    if (hotHeaderIndex >= 0 && allHeaderIndex > 0) {
                        try {
                            header = list.subList(hotHeaderIndex + 1, allHeaderIndex);
                            mainContainer = new ArrayList<>(header);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Takes every row after the 'all' header, which is c1 in the same example;
                        // when allHeaderIndex is -1 the range starts at 0 and covers the whole
                        // list.
                        header = list.subList(allHeaderIndex + 1, list.size());
                        topContainer = new ArrayList<>(header);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The same live header instance is prepended to each container that is
                    // non-empty.
                    CommentFloorAllEntity liveHeaderEntry = new CommentFloorAllEntity();
                    liveHeaderEntry.setItemType(CommentFloorAllEntity.TYPE_HEADER_LIVE);
                    if (topContainer != null && !topContainer.isEmpty()) {
                        topContainer.add(0, liveHeaderEntry);
                    }
                    if (mainContainer != null && !mainContainer.isEmpty()) {
                        mainContainer.add(0, liveHeaderEntry);
                    }
                }
            }
        });
    }

    /**
     * Fetches the next page on a pool thread and posts it with hasLoaded, which turns false once a
     * page comes back empty, telling the UI there is nothing more.
     */
    public void loadMore(boolean isHot) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final List<CommentFloorAllEntity> list = requestComments(isHot, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMoreCommentsLoaded(list, hasLoaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the arranged rows, or null when paging is asked for before a successful load or when
     * the request or parsing fails before a list exists. Any exception is caught and printed, and
     * whatever list had been assigned by then is returned.
     */
    private List<CommentFloorAllEntity> requestComments(boolean isHot, boolean isMore) {
        List<CommentFloorAllEntity> list = null;
        String productIdInString = String.valueOf(productId);
        // Paging needs lastCommentId from an earlier non-empty page, so it is refused until one
        // has loaded.
        if (isMore && !hasLoaded) {
            return null;
        }
        try {
            String url = "";
            if (!isMore) {
                if (isHot) {
                    // The lapin endpoint gets sort=2 when isHot and sort=1 otherwise, plus from=0
                    // for sourceType 2 and from=1 for every other type; the news endpoint adds
                    // latest=1 only when isHot is false.
                    int fromValue = sourceType == 2 ? 0 : 1;
                    if (CommentListActivity.inflateContent(sourceType)) {
                        url = ServerInterfaceHelper.getInstance().get("newsCommentNew") + "?sn=" + 
                            CryptoUtil.encryptWithDefaultKey(String.valueOf(productId));
                    } else {
                        url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + 
                            "?code=" + CryptoUtil.encryptWithDefaultKey(productIdInString) + 
                            "&sort=2&from=" + fromValue;
                    }
                } else {
                    if (CommentListActivity.inflateContent(sourceType)) {
                        url = ServerInterfaceHelper.getInstance().get("newsCommentNew") + "?sn=" +
                                CryptoUtil.encryptWithDefaultKey(String.valueOf(productId)) + "&latest=1";
                    } else {
                        int fromValue = sourceType == 2 ? 0 : 1;
                        url = ServerInterfaceHelper.getInstance().get("lapinCommentList") +
                                "?code=" + CryptoUtil.encryptWithDefaultKey(productIdInString) +
                                "&sort=1&from=" + fromValue;
                    }
                }
            } else {
                // Failures while building the paging url are ignored; the empty url is used
                try {
                    // Paging sends lastCommentId as cid to the news endpoint and as
                    // commentidlessthan to the lapin endpoint, keeping the same sort or latest
                    // flag but sending no from.
                    if (isHot) {
                        if (CommentListActivity.inflateContent(sourceType)) {
                            url = ServerInterfaceHelper.getInstance().get("newsCommentNew") + "?sn=" +
                                CryptoUtil.encryptWithDefaultKey(String.valueOf(productId)) + "&cid=" + lastCommentId;
                        } else {
                            url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + "?code=" +
                                    CryptoUtil.encryptWithDefaultKey(productIdInString) + 
                                    "&sort=2&commentidlessthan=" + lastCommentId;
                        }
                    } else {
                        if (CommentListActivity.inflateContent(sourceType)) {
                            url = ServerInterfaceHelper.getInstance().get("newsCommentNew") + "?sn=" +
                                    CryptoUtil.encryptWithDefaultKey(String.valueOf(productId)) + "&cid=" + lastCommentId + "&latest=1";
                        } else {
                            url = ServerInterfaceHelper.getInstance().get("lapinCommentList") + "?code=" +
                                    CryptoUtil.encryptWithDefaultKey(productIdInString) + "&sort=1&commentidlessthan=" + lastCommentId;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Every url, first page or paging, gets the app version appended.
            String finalUrl = new UrlBuilder(url).addAppVersion().toString();
            Logger.logError("TAG", "url: " + finalUrl);
            String listJson;
            // The news endpoint is read with fetchWithTimeout and the lapin endpoint with postBody
            // and a null body, each with a 10 second timeout; the lapin reply wraps the list JSON
            // in a 'result' string that is unwrapped next.
            if (CommentListActivity.inflateContent(sourceType)) {
                listJson = HttpUtils.fetchWithTimeout(finalUrl, 10000);
            } else {
                listJson = HttpUtils.postBody(finalUrl, 10000, null);
            }
            if (!CommentListActivity.inflateContent(sourceType)) {
                String resultName = "result";
                listJson = (new JSONObject(listJson)).getString(resultName);
            }
            Type type = new TypeToken<List<CommentFloorAllEntity>>() {}.getType();
            boolean hasMoreHot = false;
            // The news reply splits comments into tlist, hlist and clist; a first page
            // concatenates them in that order, flagging tlist items as top and hlist items as hot
            // and copying each one's SF from M, while paging uses clist alone.
            if (CommentListActivity.inflateContent(sourceType)) {
                NewsCommentNewEntity newsCommentNewEntity =
                        new Gson().fromJson(listJson, NewsCommentNewEntity.class);
                list = new ArrayList<>();
                List<Integer> tIdList = new ArrayList<>();
                boolean containsTComment = false;
                if (!isMore && newsCommentNewEntity.getTlist() != null) {
                    for (CommentFloorAllEntity item : newsCommentNewEntity.getTlist()) {
                        item.setTopComment(true);
                        item.setSF(item.getM().getSF());
                        tIdList.add(item.getM().getCi());
                        containsTComment = true;
                    }
                    list.addAll(newsCommentNewEntity.getTlist());
                }
                if (!isMore && newsCommentNewEntity.getHlist() != null) {
                    List<CommentFloorAllEntity> tList = new ArrayList<>();
                    for (CommentFloorAllEntity item : newsCommentNewEntity.getHlist()) {
                        // A hot item whose ci matches a top item is skipped, so that comment
                        // appears only once, in the top section.
                        if (containsTComment && tIdList.contains(item.getM().getCi())) {
                            continue;
                        }
                        item.setH(true);
                        item.setSF(item.getM().getSF());
                        tList.add(item);
                    }
                    list.addAll(tList);
                    // Compares the full hlist size, counted before duplicates are skipped, with
                    // the hc total; for example, 5 hot items against hc 12 sets hasMoreHot.
                    if (newsCommentNewEntity.getHlist().size() < newsCommentNewEntity.getHc()) {
                        hasMoreHot = true;
                    }
                }
                if (newsCommentNewEntity.getClist() != null) {
                    list.addAll(newsCommentNewEntity.getClist());
                }
                noCommentRem = newsCommentNewEntity.getNoCommentRem();
            } else {
                // The lapin list carries no top or hot sections, so its rows are only flagged if
                // Gson fills those fields from the JSON.
                list = new Gson().fromJson(listJson, type);
            }
            // Blocked, hidden and keyword-matched comments are removed in that order before any
            // rows are built.
            CommentLoader.removeBlockedItems(list, new CommentFloorEntity());
            CommentLoader.removeHiddenComments(list);
            CommentLoader.removeKeywordComments(list);
            boolean containsTComment = false;
            boolean containsHComment = false;
            // The flags are recomputed after filtering because filtering can remove every top or
            // hot item; on paging both stay false.
            if (!isMore) {
                for (CommentFloorAllEntity item : list) {
                    if (item.isTopComment()) {
                        containsTComment = true;
                    }
                    if (item.isH()) {
                        containsHComment = true;
                    }
                }
            }
            // The row for loading more hot comments is offered only when a hot item survived
            // filtering.
            if (!containsHComment) {
                hasMoreHot = false;
            }
            arrangeComments(list, isMore, hasMoreHot, containsTComment, containsHComment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rewrites the list in place into display rows: every fetched comment becomes a main row
     * followed by its reply rows, and a first page also gets top, hot and 'all' headers. It also
     * sets hasLoaded and lastCommentId, which the next requestComments call depends on.
     */
    private void arrangeComments(List<CommentFloorAllEntity> list, boolean isMore,
                               boolean hasMoreHot, boolean containsTComment, boolean containsHComment) {
        if (list != null && !list.isEmpty()) {
            // Read before any reply row is inserted, so this is the ci of the last main comment.
            hasLoaded = true;
            lastCommentId = list.get(list.size() - 1).getM().getCi();
            for (CommentFloorAllEntity item : list) {
                item.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                // Hot items use the SF copied onto the wrapper in requestComments; every other
                // item uses M's own SF.
                if (item.isH()) {
                    item.getM().setRealFloor(item.getSF());
                } else {
                    item.getM().setRealFloor(item.getM().getSF());
                }
            }
            List<CommentFloorAllEntity> floorAllEntityList = new ArrayList<>();
            // Walks backwards, so inserting reply rows after index does not move the main comments
            // that are still to be visited.
            for (int index = list.size() - 1; index >= 0; index--) {
                CommentFloorAllEntity item = list.get(index);
                List<CommentFloorEntity> floorEntityList = item.getR();
                if (floorEntityList == null || floorEntityList.isEmpty()) {
                    continue;
                }
                for (CommentFloorEntity floor : floorEntityList) {
                    // A reply's floor is the main comment's SF plus the reply's own SF, so main SF
                    // 12 and reply SF 3 give 15; each reply also records the main commenter's Ui.
                    floor.setRealFloor(item.getM().getSF() + floor.getSF());
                    floor.setMainFloorUi(item.getM().getUi());
                }
                int floorSize = floorEntityList.size();
                // With more than 4 replies, the first becomes a top row and the next three item
                // rows, followed by an unfold row whose foldType holds the main ci and the hidden
                // count; 7 replies under ci 900 give 'ci_900_5_3'.
                if (floorSize > 4) {
                    floorAllEntityList.clear();
                    for (int j = 0; j < 4; j++) {
                        CommentFloorEntity floorEntity = floorEntityList.get(j);
                        CommentFloorAllEntity floorAllEntity = new CommentFloorAllEntity();
                        if (j == 0) {
                            floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                        } else {
                            floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                        }
                        floorAllEntity.setM(floorEntity);
                        floorAllEntityList.add(floorAllEntity);
                    }
                    CommentFloorAllEntity foldItem = new CommentFloorAllEntity();
                    foldItem.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD);
                    CommentFloorEntity foldEntity = new CommentFloorEntity();
                    foldEntity.setFoldType("ci_" + item.getM().getCi() + "_5_" + (floorSize - 4));
                    foldItem.setM(foldEntity);
                    floorAllEntityList.add(foldItem);
                    // floorAllEntityList is reused for every comment, so it is cleared first;
                    // addAll copies its elements into list.
                    list.addAll(index + 1, floorAllEntityList);
                } else {
                    floorAllEntityList.clear();
                    // A single reply becomes one whole row; 2 to 4 replies become a top row, item
                    // rows and a bottom row, so 3 replies give top, item, bottom.
                    if (floorSize == 1) {
                        CommentFloorAllEntity floorAllEntity = new CommentFloorAllEntity();
                        CommentFloorEntity floorEntity = floorEntityList.get(0);
                        floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                        floorAllEntity.setM(floorEntity);
                        floorAllEntityList.add(floorAllEntity);
                    } else {
                        for (int j = 0; j < floorSize; j++) {
                            CommentFloorAllEntity floorAllEntity = new CommentFloorAllEntity();
                            CommentFloorEntity floorEntity = floorEntityList.get(j);
                            if (j == 0) {
                                floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                            } else if (j == floorSize - 1) {
                                floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            } else {
                                floorAllEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                            }
                            floorAllEntity.setM(floorEntity);
                            floorAllEntityList.add(floorAllEntity);
                        }
                    }
                    list.addAll(index + 1, floorAllEntityList);
                }
            }
            // Header rows are added only to a first page; paged rows are appended below rows that
            // already have headers.
            if (!isMore) {
                if (containsTComment || containsHComment) {
                    // The hot header goes at 0 when there are no top items, otherwise at the first
                    // row whose isTopComment is false.
                    int startIndex = 0;
                    if (containsHComment) {
                        if (containsTComment) {
                            for (int j = 0; j < list.size(); j++) {
                                if (!list.get(j).isTopComment()) {
                                    startIndex = j;
                                    break;
                                }
                            }
                        }
                        CommentFloorAllEntity item = new CommentFloorAllEntity();
                        item.setItemType(CommentFloorAllEntity.TYPE_HEADER_HOT);
                        list.add(startIndex, item);
                    }
                    // The first main comment after startIndex that is neither hot nor top ends the
                    // section. The last main comment before it gets foldType "h", and a type 7 row
                    // is inserted there.
                    for (int j = startIndex + 1; j < list.size(); j++) {
                        CommentFloorAllEntity floorAllEntity = list.get(j);
                        if (floorAllEntity != null && floorAllEntity.getItemType() == CommentFloorAllEntity.TYPE_MAIN_FLOOR
                                && !floorAllEntity.isH() && !floorAllEntity.isTopComment()) {
                            int lastMainIndex = j - 1;
                            // Steps back over reply and unfold rows to the nearest main row. When
                            // no main row after startIndex is neither hot nor top, the loop ends
                            // with no 'all' header and no fold marker.
                            while (list.get(lastMainIndex).getItemType() != CommentFloorAllEntity.TYPE_MAIN_FLOOR) {
                                lastMainIndex--;
                            }
                            CommentFloorAllEntity lastHComment = list.get(lastMainIndex);
                            lastHComment.getM().setFoldType("h");
                            CommentFloorAllEntity tailItem = new CommentFloorAllEntity();
                            tailItem.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                            list.add(j, tailItem);
                            if (hasMoreHot) {
                                CommentFloorAllEntity loadMoreHotItem = new CommentFloorAllEntity();
                                loadMoreHotItem.setItemType(CommentFloorAllEntity.TYPE_SHOW_ALL_HOT_COMMENT);
                                loadMoreHotItem.setLastHotCommentCid(lastHComment.getM().getCi());
                                // Inserted at the same index after the type 7 row, so it ends up
                                // just before it and carries the ci of the last hot or top main
                                // comment.
                                list.add(j, loadMoreHotItem);
                            }
                            break;
                        }
                    }
                    // The top header is inserted last, at index 0, so it sits above every row
                    // including the hot header.
                    if (containsTComment) {
                        CommentFloorAllEntity item = new CommentFloorAllEntity();
                        item.setItemType(CommentFloorAllEntity.TYPE_HEADER_TOP);
                        list.add(0, item);
                    }
                } else {
                    // With no top or hot items a single 'all' header opens the page, which is the
                    // case where floor mode in loadComments stops.
                    CommentFloorAllEntity tailItem = new CommentFloorAllEntity();
                    tailItem.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                    list.add(0, tailItem);
                }
            }
        } else {
            // An empty or null page clears hasLoaded, so loadMore returns null until a first page
            // loads again.
            hasLoaded = false;
        }
    }
}
