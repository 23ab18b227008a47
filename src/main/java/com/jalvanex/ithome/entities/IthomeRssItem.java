/*
 * Models one news feed entry and builds it from the server's JSON. parseJson walks every key of a
 * JSON object and hands each value as text to setKeyValue, which converts it and calls the
 * matching setter, while parseJsonForITAccountDraft reads a fixed draft response shape instead.
 * The list row layout comes from itemType, which is set by the constructor, by the image list size
 * or by setSlink, which takes one id from a rotating pool of web view row types kept in static
 * state shared by all items. A second static list, loaded lazily from settings, records web view
 * row URLs the user chose to hide. commonNewsClickJump decides which screen a tapped entry opens.
 */
package com.jalvanex.ithome.entities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One feed entry. getItemType chooses the list row layout. Transient fields are dropped when the
 * item is serialized, so the display strings, read state, collected state, bundle and Xiaomi ad
 * must be set again afterwards.
 */
public class IthomeRssItem implements MultiItemEntity, Serializable {
    /**
     * Kept fixed so items serialized earlier can still be read back; changing it makes Java
     * serialization reject them.
     */
    private static final long serialVersionUID = 4471945220105453949L;

    /**
     * Values of itemType that choose the list row layout; the list adapter reads them through
     * getItemType.
     */
    public static final int NEWS_TYPE = 1;
    public static final int NEWS_TYPE_NIGHT = 2;
    public static final int SLIDE_TYPE = 3;
    public static final int SLIDE_TYPE_NIGHT = 4;
    public static final int RANK_HEADER_TYPE = 5;
    public static final int AD_TYPE = 6;
    public static final int AD_TYPE_LEFT = 7;
    public static final int ZHIDING_DIVIDER_LING = 8;
    /**
     * These rank values go into rankType, a separate field from itemType, so their overlap with
     * the layout numbers above does not mix the two.
     */
    public static final int RANK_TYPE_48HOUR = 1;
    public static final int RANK_TYPE_WEEK = 2;
    public static final int RANK_TYPE_COMMENT = 3;
    public static final int RANK_TYPE_MONTH = 4;
    public static final int ONE_IMG_TYPE = 11;  // 含图片的1列样式
    public static final int THREE_IMG_TYPE = 12;// 含图片的3列样式
    public static final int LAST_READ_POSITION = 13;
    public static final int TYPE_JINGDUHAOWEN = 14;    // 精读好文
    public static final int NEWS_TYPE_LEFT = 15;

    /**
     * Pool of eleven distinct web view row types; distinct view types keep RecyclerView from
     * reusing one web view row's view for another.
     */
    public static final int TYPE_WEBVIEW = 16;
    public static final int TYPE_WEBVIEW_1 = 1601;
    public static final int TYPE_WEBVIEW_2 = 1602;
    public static final int TYPE_WEBVIEW_3 = 1603;
    public static final int TYPE_WEBVIEW_4 = 1604;
    public static final int TYPE_WEBVIEW_5 = 1605;
    public static final int TYPE_WEBVIEW_6 = 1606;
    public static final int TYPE_WEBVIEW_7 = 1607;
    public static final int TYPE_WEBVIEW_8 = 1608;
    public static final int TYPE_WEBVIEW_9 = 1609;
    public static final int TYPE_WEBVIEW_10 = 1610;
    /**
     * getUnusedWebViewTypeId hands these out in this array order.
     */
    public static final int[] TYPE_WEBVIEW_IDS = new int[]{TYPE_WEBVIEW, TYPE_WEBVIEW_1, TYPE_WEBVIEW_2, TYPE_WEBVIEW_3,
        TYPE_WEBVIEW_4, TYPE_WEBVIEW_5, TYPE_WEBVIEW_6, TYPE_WEBVIEW_7, TYPE_WEBVIEW_8, TYPE_WEBVIEW_9, TYPE_WEBVIEW_10};

    public static final String ITHOME_AD_MASTER = "iam_0X010";

    /**
     * Static, so shared by every item in the process: the pool ids already handed out. Null until
     * the first id is assigned.
     */
    public static List<Integer> usedWebViewTypeIds;
    /**
     * Cached hidden web view row URLs; null means not yet loaded from settings, which isHidden
     * does on its first call.
     */
    public static List<String> hideWebviewLitemUrls;

    // 依次分配未使用的网页列表类型，全部用完后清空并从头开始
    private static int getUnusedWebViewTypeId() {
        // Returns the first id in array order that is not yet recorded, and records it. Example:
        // after ten calls the list holds 16 and 1601 to 1609, so the next call returns 1610; the
        // call after that finds all eleven used, falls out of the loop, clears the list and
        // returns 16 without recording it, so the following call returns 16 again.
        for (int i : TYPE_WEBVIEW_IDS) {
            if (usedWebViewTypeIds != null && usedWebViewTypeIds.indexOf(i) != -1) {
                continue;
            }
            // Created lazily here, only when an id is actually handed out.
            if (usedWebViewTypeIds == null) {
                usedWebViewTypeIds = new ArrayList<>();
            }
            usedWebViewTypeIds.add(i);
            return i;
        }
        if (usedWebViewTypeIds != null) {
            usedWebViewTypeIds.clear();
        }
        return TYPE_WEBVIEW;
    }

    /**
     * Starts true, so entries parsed from JSON that carries no success key count as successful.
     */
    private boolean success = true;
    private String message;

    private String title;
    private String subtitle;
    private String url;
    private String postdate;
    private String orderdate;
    private int newsid;
    private int hitcount;
    private int commentcount;
    private String description;
    private String newsauthor;
    private String newssource;
    private String image;
    private List<String> imglist;
    private String detail;
    private String detailnew;
    private String otherlink; //其他链接
    private ITAccountEntity itaccount;
    private List<String> kwdlist;
    private String slink;
    private int sid;
    private int ui;
    private String z;
    private String c;
    private int lapinid;
    private int aid;
    private String device;
    /**
     * Milliseconds since the epoch; setSlink stamps the current time when the entry becomes a web
     * view row.
     */
    private long parseTime;
    private String v;
    private String cid;
    private boolean live;
    private boolean noDisplayGrade;
    private boolean showReward;
    private boolean forbidcomment;
    private boolean hideZebianErrorPick;
    private boolean isZhidingDividingLine;
    private boolean isZhiding;
    private boolean isLastZhiding;
    private boolean isLapinAd;
    private boolean hidecount;
    private transient String _itAccountPreviewFrom;
    private transient String _hitCountDisplay;
    private transient String _hitCountDes;
    private transient String _commentCountDisplay;
    private transient String _commentCountDes;
    private transient boolean _hasRead;

    /**
     * Set from the isad key and read by isIsad; separate from isAd(), which tests aid instead.
     */
    private boolean isad;

    private String tags;

    private transient Bundle bundle = null;

    private transient boolean collected;

    /**
     * -1 means the slink carried no viewheight parameter.
     */
    private int listWebviewHeight = -1;     // 网页列表高度
    private String listWebviewUrl;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Always overwrites, same as setItemType(value, true).
     */
    @Deprecated
    public void setItemType(int value) {
        setItemType(value, true);
    }

    /**
     * With direct false the value applies only while itemType is still 0, so a type chosen earlier
     * wins. Example: an entry with three images gets THREE_IMG_TYPE only if nothing set a type
     * before, while setSlink passes true and replaces any image-based type.
     */
    public void setItemType(int value, boolean direct) {
        if (direct || itemType == 0) {
            itemType = value;
        }
    }

    /**
     * 0 until set; the constructor, setSlink and the imagelist key set it.
     */
    private int itemType;

    //interal: 小米广告
    private transient XiaomiAdEntity xiaomiAdEntity;

    //interal: 列表排名
    private int rankNumber;

    //interal: 列表排名类型
    private int rankType;

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    public ITAccountEntity getItAccount() {
        return itaccount;
    }

    public void setItAccount(ITAccountEntity itaccount) {
        this.itaccount = itaccount;
    }

    public IthomeRssItem() {
    }

    /**
     * Sets itemType directly, so later setItemType(value, false) calls, such as the image-based
     * one, leave a nonzero value unchanged.
     */
    public IthomeRssItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns a fresh empty list when none was set, so adding to that result changes nothing
     * stored on the item.
     */
    public List<String> getKwdlist() {
        return kwdlist == null ? new ArrayList<String>() : kwdlist;
    }

    public void setKwdlist(List<String> kwdlist) {
        this.kwdlist = kwdlist;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    /**
     * True for any nonzero aid, negative ones included.
     */
    public boolean isAd() {
        return this.aid != 0;
    }

    public long getParseTime() {
        return parseTime;
    }

    public void setParseTime(long parseTime) {
        this.parseTime = parseTime;
    }

    public String getListWebviewUrl() {
        return this.listWebviewUrl;
    }

    public void setListWebviewUrl(String value) {
        this.listWebviewUrl = value;
    }

    public int getListWebviewHeight() {
        return this.listWebviewHeight;
    }

    public void setListWebviewHeight(int value) {
        this.listWebviewHeight = value;
    }

    public boolean isCollect() {
        return collected;
    }

    public void setCollect(boolean collected) {
        this.collected = collected;
    }

    /**
     * Returns an empty string for null or empty so callers need no null check; getDetailnew,
     * getMessage and the underscore display getters do not do this.
     */
    public String getC() {
        return !TextUtils.isEmpty(c) ? c : "";
    }

    public void setC(String value) {
        this.c = value;
    }

    public String getTitle() {
        return !TextUtils.isEmpty(title) ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return !TextUtils.isEmpty(subtitle) ? subtitle : "";
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPostdate() {
        return !TextUtils.isEmpty(postdate) ? postdate : "";
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    public int getHitcount() {
        return hitcount;
    }

    public void setHitcount(int hitcount) {
        this.hitcount = hitcount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    /**
     * Not the stored value: each call passes the raw url through CommonUtils.buildShareUrl, so the
     * result may differ from what setUrl received.
     */
    public String getUrl() {
        return CommonUtils.buildShareUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return TextUtils.isEmpty(image) ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDetail() {
        return !TextUtils.isEmpty(detail) ? detail : "";
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailnew() {
        return detailnew;
    }

    public void setDetailnew(String detailnew) {
        this.detailnew = detailnew;
    }

    public String getNewssource() {
        return !TextUtils.isEmpty(newssource) ? newssource : "";
    }

    public void setNewssource(String newssource) {
        this.newssource = newssource;
    }

    public int getNewsid() {
        return newsid;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters.
     */
    public IthomeRssItem setNewsid(int newsid) {
        this.newsid = newsid;
        return this;
    }

    public String getDescription() {
        return !TextUtils.isEmpty(description) ? description : "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int type) {
        this.rankType = type;
    }

    public String getNewsauthor() {
        return !TextUtils.isEmpty(newsauthor) ? newsauthor : "";
    }

    public void setNewsauthor(String newsauthor) {
        this.newsauthor = newsauthor;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getTags() {
        return !TextUtils.isEmpty(tags) ? tags : "";
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getV() {
        return !TextUtils.isEmpty(v) ? v : "";
    }

    public void setV(String value) {
        this.v = value;
    }

    public boolean isNoDisplayGrade() {
        return noDisplayGrade;
    }

    public void setNoDisplayGrade(boolean value) {
        this.noDisplayGrade = value;
    }

    public boolean isShowReward() {
        return showReward;
    }

    public void setShowReward(boolean value) {
        this.showReward = value;
    }

    public boolean isHideZebianErrorPick() {
        return hideZebianErrorPick;
    }

    public void setHideZebianErrorPick(boolean value) {
        this.hideZebianErrorPick = value;
    }

    public boolean isZhidingDividingLine() {
        return isZhidingDividingLine;
    }

    public void setZhidingDividingLine(boolean dividingLine) {
        isZhidingDividingLine = dividingLine;
    }

    public boolean isZhiding() {
        return isZhiding;
    }

    public void setZhiding(boolean value) {
        isZhiding = value;
    }

    public String getCid() {
        return !TextUtils.isEmpty(cid) ? cid : "";
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getOtherlink() {
        return !TextUtils.isEmpty(otherlink) ? otherlink : "";
    }

    public void setOtherlink(String otherlink) {
        this.otherlink = otherlink;
    }

    public boolean isForbidcomment() {
        return forbidcomment;
    }

    public void setForbidcomment(boolean value) {
        this.forbidcomment = value;
    }

    public boolean isHidecount() {
        return hidecount;
    }

    public void setHidecount(boolean value) {
        this.hidecount = value;
    }

    public String get_hitCountDisplay() {
        return _hitCountDisplay;
    }

    public void set_hitCountDisplay(String value) {
        this._hitCountDisplay = value;
    }

    public String get_hitCountDes() {
        return _hitCountDes;
    }

    public void set_hitCountDes(String value) {
        this._hitCountDes = value;
    }

    public String get_commentCountDisplay() {
        return _commentCountDisplay;
    }

    public void set_commentCountDisplay(String value) {
        this._commentCountDisplay = value;
    }

    public String get_commentCountDes() {
        return _commentCountDes;
    }

    public void set_commentCountDes(String value) {
        this._commentCountDes = value;
    }

    public String getITAccountPreviewFrom() {
        return TextUtils.isEmpty(_itAccountPreviewFrom) ? "" : _itAccountPreviewFrom;
    }

    public void setITAccountPreviewFrom(String value) {
        this._itAccountPreviewFrom = value;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

    public XiaomiAdEntity getXiaomiAdEntity() {
        return xiaomiAdEntity;
    }

    public void setXiaomiAdEntity(XiaomiAdEntity xiaomiAdEntity) {
        this.xiaomiAdEntity = xiaomiAdEntity;
    }

    /**
     * True when lapinid is positive or the flag from cid was set; either source alone is enough.
     */
    public boolean isLapinAd() {
        return lapinid > 0 || isLapinAd;
    }

    public void setLapinAd(boolean value) {
        this.isLapinAd = value;
    }

    public int getLapinid() {
        return lapinid;
    }

    public void setLapinid(int lapinid) {
        this.lapinid = lapinid;
    }

    public String getZ() {
        return !TextUtils.isEmpty(z) ? z : "";
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getDevice() {
        return !TextUtils.isEmpty(device) ? device : "";
    }

    public void setDevice(String value) {
        device = value;
    }

    public String getOrderdate() {
        return !TextUtils.isEmpty(orderdate) ? orderdate : "";
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public boolean isIsad() {
        return isad;
    }

    public void setIsad(boolean value) {
        this.isad = value;
    }

    public String getSlink() {
        return !TextUtils.isEmpty(slink) ? slink : "";
    }

    public void setSlink(String slink) {
        this.slink = slink;
        // Besides storing the link, turns the entry into a web view row when the link has a
        // listviewforitapp query parameter starting with http: it takes a pool type, that URL, the
        // optional viewheight and the current time.
        try {
            // Uri.parse of null and getQueryParameter on a non-hierarchical link throw; the catch
            // then leaves slink stored but the type and web view fields unchanged.
            Uri slinkUri = Uri.parse(slink);
            String listWebviewUrl = slinkUri.getQueryParameter("listviewforitapp");
            if (!TextUtils.isEmpty(listWebviewUrl) && listWebviewUrl.startsWith("http")) {
                int viewHeight = -1;
                if (!TextUtils.isEmpty(slinkUri.getQueryParameter("viewheight"))) {
                    // Integer.valueOf throws on non-numeric text; the catch then skips the
                    // remaining steps, so the item keeps its previous type and no web view fields
                    // are set.
                    viewHeight = Integer.valueOf(slinkUri.getQueryParameter("viewheight"));
                }
                // Each slink parsed with this parameter consumes another pool id, even when it is
                // the same entry parsed again.
                setItemType(getUnusedWebViewTypeId(), true);
                setListWebviewUrl(listWebviewUrl);
                setListWebviewHeight(viewHeight);
                setParseTime(new Date().getTime());
            }
        } catch (Exception e) {
        }
    }


    public boolean isLastZhiding() {
        return isLastZhiding;
    }

    /**
     * Sets isLastZhiding, not isZhidingDividingLine, despite the parameter name.
     */
    public void setLastZhiding(boolean dividingLine) {
        isLastZhiding = dividingLine;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    /**
     * Same sid test that commonNewsClickJump uses to open the topic screen.
     */
    public boolean isTopic() {
        return sid > 0;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public AuthorBean getAuthor() {
        // Creates and keeps an empty AuthorBean on demand, so the result is never null, even after
        // setAuthor(null).
        if (user == null) {
            user = new AuthorBean();
        }
        return user;
    }

    public void setAuthor(AuthorBean user) {
        this.user = user;
    }

    public boolean isHasRead() {
        return _hasRead;
    }

    public void setHasRead(boolean value) {
        this._hasRead = value;
    }

    public boolean useLapinComment() {
        // Needs both a Lapin ad and the useLapinCommentInNews setting, which defaults to false.
        return isLapinAd() && (Boolean) SettingsStore.getValue("useLapinCommentInNews", false);
    }

    private AuthorBean user;

    /**
     * Filled by a default Gson from the user key, so the JSON field names must match UserId,
     * UserNick and M exactly, case included.
     */
    public static class AuthorBean implements Serializable {

        int UserId;
        String UserNick;
        int M;

        public AuthorBean() {
        }


        public AuthorBean(int userId, String userNick, int m) {
            UserId = userId;
            UserNick = userNick;
            M = m;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getUserNick() {
            return TextUtils.isEmpty(UserNick) ? "" : UserNick;
        }

        public void setUserNick(String userNick) {
            UserNick = userNick;
        }

        public int getM() {
            return M;
        }
    }

    public static boolean isHidden(String itemUrl){
        // Loads from the ignoreWebviewUrls setting only once per process; later calls use the
        // cached list even if the setting changes elsewhere.
        if(hideWebviewLitemUrls== null) {
            String ignoreUrlsJson = (String) SettingsStore.getValue("ignoreWebviewUrls", "");
            if (!TextUtils.isEmpty(ignoreUrlsJson)) {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<List<String>>() {}.getType();
                hideWebviewLitemUrls = gson.fromJson(ignoreUrlsJson, collectionType);
                try {
                    // Keeps only the last twelve entries. Example: fifteen stored URLs give
                    // subList(3, 15), dropping the three oldest.
                    if (hideWebviewLitemUrls.size() > 12) {
                        hideWebviewLitemUrls = hideWebviewLitemUrls.subList(hideWebviewLitemUrls.size() - 12, hideWebviewLitemUrls.size());
                    }
                } catch (Exception ignored) {
                }
            }else{
                // No saved setting gives an empty list, so every URL counts as shown.
                hideWebviewLitemUrls = new ArrayList<>();
            }
        }
        // Exact, case-sensitive string match.
        return hideWebviewLitemUrls.indexOf(itemUrl) != -1;
    }


    public static void addIgnoreWebviewItemUrl(String itemUrl) {
        if (hideWebviewLitemUrls == null) {
            hideWebviewLitemUrls = new ArrayList<>();
        }
        // Appends without checking for duplicates, then writes the whole in-memory list back to
        // the setting as JSON, replacing the stored value; after isHidden has trimmed the list,
        // what is saved is the trimmed list plus this URL.
        hideWebviewLitemUrls.add(itemUrl);
        SettingsStore.putValue("ignoreWebviewUrls", new Gson().toJson(hideWebviewLitemUrls));
    }


    @Nullable
    public static IthomeRssItem parseJson(String json) {
        // Returns null for null or empty input, and also for malformed JSON or any exception from
        // setKeyValue, so callers get either a whole item or nothing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        IthomeRssItem item = null;
        try {
            item = new IthomeRssItem();
            JSONObject obj = new JSONObject(json);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every value is read with optString, so numbers, booleans, arrays and nested
                // objects all arrive as text for setKeyValue to convert. Keys are applied in
                // iterator order; the direct flag in setItemType makes a valid slink web view type
                // win whether slink or imagelist comes first.
                setKeyValue(item, key, obj.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }


    @Nullable
    public static IthomeRssItem parseJsonForITAccountDraft(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        IthomeRssItem item = null;
        try {
            item = new IthomeRssItem();
            JSONObject obj = new JSONObject(json);
            // Reads a fixed shape: success and message at the top level, the draft under
            // content.draft.
            boolean success = obj.optBoolean("success");
            String message = obj.optString("message");
            JSONObject contentObj = obj.optJSONObject("content");
            boolean hasDraft = false;
            if (contentObj != null) {
                JSONObject draftObj = contentObj.optJSONObject("draft");
                if (draftObj != null) {
                    // Draft fields map onto the item's news fields: id to newsid, newstitle to
                    // title, newscontent to detail and addtime to postdate.
                    item.setNewsid(draftObj.optInt("id"));
                    item.setTitle(draftObj.optString("newstitle"));
                    item.setDetail(draftObj.optString("newscontent"));
                    item.setPostdate(draftObj.optString("addtime"));
                    hasDraft = true;
                    int accountId = draftObj.optInt("accountid");
                    String accountName = draftObj.optString("accountname");
                    int userId = draftObj.optInt("userid");

                    ITAccountEntity itAccountEntity = new ITAccountEntity();
                    itAccountEntity.setAccountId(accountId);
                    itAccountEntity.setAccountName(accountName);
                    // The avatar URL is derived from the account id by CommonUtils, not read from
                    // the response.
                    itAccountEntity.setAvatarUrl(CommonUtils.getAccountAvatarUrl(accountId));
                    itAccountEntity.setUserId(userId);

                    item.setItAccount(itAccountEntity);

                    // These three flags are set for every draft item, whatever the response
                    // contains.
                    item.setNoDisplayGrade(true);
                    item.setHideZebianErrorPick(true);
                    item.setForbidcomment(true);
                }
            }
            // Success needs both the server flag and a draft object; with no draft the item is
            // still returned with success false and the message, so a non-null result alone does
            // not mean a draft was found.
            item.setSuccess(success && hasDraft);
            item.setMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }


    private static void setKeyValue(IthomeRssItem item, String key, String value) {
        // Unknown keys fall through the switch and are ignored; most keys map to the setter of the
        // same name, while client, imagelist, ndg and reward go to device, imglist, noDisplayGrade
        // and showReward.
        if (TextUtils.isEmpty(key)) return;
        switch (key) {
            case "title":
                item.setTitle(value.trim());
                break;
            case "subtitle":
                item.setSubtitle(value.trim());
                break;
            case "url":
                item.setUrl(value);
                break;
            case "postdate":
                item.setPostdate(value);
                break;
            case "orderdate":
                item.setOrderdate(value);
                break;
            case "newsid":
                // parseInt throws on non-numeric text for newsid, hitcount and commentcount, which
                // makes parseJson return null; lapinid, aid, sid and ui instead fall back to 0.
                item.setNewsid(Integer.parseInt(value));
                break;
            case "hitcount":
                item.setHitcount(Integer.parseInt(value));
                break;
            case "commentcount":
                item.setCommentcount(Integer.parseInt(value));
                break;
            case "description":
                item.setDescription(value.trim());
                break;
            case "image":
                item.setImage(value);
                break;
            case "detail":
                item.setDetail(value.trim());
                break;
            case "detailnew":
                item.setDetailnew(value.trim());
                break;
            case "newssource":
                item.setNewssource(value);
                break;
            case "newsauthor":
                item.setNewsauthor(value);
                break;
            case "forbidcomment":
                // Case-insensitive match on true; any other text means false.
                item.setForbidcomment(value.equalsIgnoreCase("true"));
                break;
            case "hidecount":
                item.setHidecount(value.equalsIgnoreCase("true"));
                break;
            case "tags":
                item.setTags(value);
                break;
            case "ndg":
                // Only the exact text 1 turns this flag on; reward and live follow the same rule.
                item.setNoDisplayGrade("1".equals(value));
                break;
            case "reward":
                item.setShowReward("1".equals(value));
                break;
            case "c":
                item.setC(value);
                break;
            case "v":
                // The text 000 is stored as null, so getV then returns an empty string.
                if ("000".equals(value)) {
                    item.setV(null);
                } else {
                    item.setV(value);
                }
                break;
            case "otherlink":
                item.setOtherlink(value);
                break;
            case "z":
                item.setZ(value);
                break;
            case "lapinid":
                int lapinid = 0;
                try {
                    // Bad or missing numbers leave lapinid at 0, which isLapinAd treats as not
                    // set.
                    lapinid = Integer.valueOf(value);
                } catch (Exception e) {
                }
                item.setLapinid(lapinid);
                break;
            case "cid":
                item.setCid(value);
                // The Lapin flag is true only when cid is exactly 166, so isLapinAd can hold even
                // without a lapinid.
                item.setLapinAd(TextUtils.equals(value, "166"));
                break;
            case "aid":
                int aid = 0;
                try {
                    aid = Integer.valueOf(value);
                } catch (Exception e) {
                }
                item.setAid(aid);
                break;
            case "live":
                item.setLive("1".equals(value));
                break;
            case "imagelist":
                List<String> imageList = new ArrayList<>();
                try {
                    // A value that is not a JSON array leaves the list empty instead of failing;
                    // blank entries are dropped.
                    JSONArray jsonArray = new JSONArray(value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String img = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(img)) {
                            imageList.add(img);
                        }
                    }
                } catch (Exception e) {
                }
                item.setImglist(imageList);
                // Exactly one or three images pick the matching layout, but only when no type was
                // set yet; any other count, two for example, leaves itemType unchanged.
                if(imageList.size() == 1) {
                    item.setItemType(ONE_IMG_TYPE, false);
                } else if(imageList.size() == 3) {
                    item.setItemType(THREE_IMG_TYPE, false);
                }
                break;
            case "client":
                item.setDevice(value);
                break;
            case "isad":
                item.setIsad(value.equalsIgnoreCase("true"));
                break;
            case "slink":
                // setSlink may also assign a web view row type here.
                item.setSlink(value);
                break;
            case "sid":
                int sid = 0;
                try {
                    sid = Integer.valueOf(value);
                } catch (Exception ignored) {
                }
                item.setSid(sid);
                break;
            case "ui":
                int ui = 0;
                try {
                    ui = Integer.valueOf(value);
                } catch (Exception ignored) {
                }
                item.setUi(ui);
                break;
            case "user":
                if (!TextUtils.isEmpty(value)) {
                    // Invalid JSON in the user or itaccount value throws from Gson, and parseJson
                    // then returns null.
                    item.setAuthor(new Gson().fromJson(value, AuthorBean.class));
                }
                break;
            case "itaccount":
                if (!TextUtils.isEmpty(value)) {
                    ITAccountEntity itAccount = GsonUtils.fromJson(value, ITAccountEntity.class);
                    item.setItAccount(itAccount);
                }
                break;
            case "success":
                // Boolean.parseBoolean gives true only for the text true, ignoring case.
                item.setSuccess(Boolean.parseBoolean(value));
                break;
            case "message":
                item.setMessage(value);
                break;
            case "kwdlist":
                // Same tolerant parsing as imagelist: bad JSON gives an empty list and blank
                // keywords are skipped.
                List<String> kwdlist = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String kwd = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(kwd)) {
                            kwdlist.add(kwd);
                        }
                    }
                } catch (Exception e) {
                }
                item.setKwdlist(kwdlist);
                break;
        }
    }

    public static void commonNewsClickJump(Context context, IthomeRssItem rssItem) {
        if (context == null || rssItem == null) return;
        boolean hasHandled = false;
        // Tries the targets in a fixed order and stops at the first that applies: slink through
        // UriJumpHelper, then the topic screen for a positive sid, then the live screen, then
        // otherlink, and finally the news detail screen.
        if (!TextUtils.isEmpty(rssItem.getSlink())) {
            hasHandled = UriJumpHelper.handleJump(context, rssItem.getSlink());
        }
        if (!hasHandled) {
            int sid = rssItem.getSid();
            if (sid > 0) {
                NewsTopicActivity.start(context, sid);
            } else if (rssItem.isLive() && (Boolean) SharePrefUtils.getPreference(context, "enterNewLive", Boolean.valueOf(true))) {
                LiveActivity.start(context, rssItem.getNewsid());
            } else if (!UriJumpHelper.handleJump(context, rssItem.getOtherlink())) {
                NewsInfoActivity.startWithItem(context, rssItem);
            }
        }
    }
}
