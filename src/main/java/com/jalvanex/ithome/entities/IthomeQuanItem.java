/*
 * A community-post list row that also serves as a browsing-history entry and can be serialized; it
 * holds the raw server fields plus transient display caches. processListItem is the preparation
 * step: it builds the cached abstract, sets the collect flag from FavoriteManager, builds the
 * cached title and records the like state in the sign of sc before formatting the like count. The
 * title and abstract caches are filled lazily by their getters when empty. Because they are
 * transient, they come back null after deserialization and are rebuilt on the next access. isIC
 * and isYou read switch positions of flag through VipHelper rather than stored booleans.
 */
package com.jalvanex.ithome.entities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class IthomeQuanItem implements MultiItemEntity, HistoryItem, Serializable {


    /**
     * Returns a constant false; the vip field set by setVip is not consulted here.
     */
    public boolean isVip(){
        return false;
    }

    @Override
    public HistoryType getHistoryType() {
        return HistoryType.TYPE_QUAN_POST;
    }

    /**
     * Returns the raw t field, so it may be null or untrimmed, unlike getT, which trims and maps
     * null to "".
     */
    @Override
    public String getTitle() {
        return t;
    }

    /**
     * Row layouts for the multi-type adapter come in day/night pairs. A pair differs by one, e.g.
     * POST_TYPE 4 and POST_TYPE_NIGHT 5, and getItemType returns whichever was stored.
     */
    public final static int SECTION_TYPE = 0;
    public final static int SECTION_TYPE_NIGHT = 1;
    public final static int HOT_HEADER_TYPE = 2;
    public final static int HOT_HEADER_TYPE_NIGHT = 3;
    public final static int POST_TYPE = 4;
    public final static int POST_TYPE_NIGHT = 5;
    public final static int ZHIDING_DIVIDER_LING = 6;//置顶容器分界线
    public final static int TYPE_CONTRIBUTE = 7;
    public final static int TYPE_CONTRIBUTE_NIGHT = 8;
    private int itemType;
    /**
     * When true, generateSpannableTitle appends the handled suffix to the title and tints it.
     */
    private boolean IH;
    /**
     * isIC does not read this field; it derives its answer from flag.
     */
    private boolean IC;
    /**
     * Transient, so it is false after deserialization; collect is refreshed by processListItem
     * from FavoriteManager.
     */
    private transient boolean isFollow;
    private transient boolean collect;
    /**
     * Defaults to true for items built without an explicit approval value.
     */
    private boolean isapproved=true;
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private transient CharSequence _spannableTitle;

    /**
     * Builds from getT() only while the cache is empty. An empty title leaves it null, so this
     * returns null and retries on every call.
     */
    public CharSequence get_spannableTitle() {
        if (TextUtils.isEmpty(_spannableTitle)) {
            generateSpannableTitle(getT());
        }
        return _spannableTitle;
    }

    private transient String _likeNumber;

    /**
     * When IH is set, the suffix is appended before emoji conversion and its three characters are
     * tinted with the accent color. For example, "Screen flickers" becomes "Screen flickers(已处理)"
     * and the span starts at the lastIndexOf match, which is the appended suffix even if the title
     * already contained the word. A failed setSpan is swallowed, so the title is still cached,
     * just untinted.
     */
    public void generateSpannableTitle(String Title) {
        if (TextUtils.isEmpty(Title)) {
            return;
        }
        if (isIH()) {
            Title = Title.concat("(已处理)");
        }
        SpannableString spanTitle = EmojiManager.toSpannable(Utils.getApp(), Title);
        if (isIH()) {
            try {
                int start = Title.toLowerCase().lastIndexOf("已处理".toLowerCase());
                spanTitle.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()), start, start + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {

            }
        }
        _spannableTitle = spanTitle;
    }

    /**
     * Formatted like count written by processListItem from the absolute value of sc.
     */
    public String get_likeNumber() {
        return _likeNumber;
    }

    public void set_likeNumber(String _likeNumber) {
        this._likeNumber = _likeNumber;
    }

    /**
     * Delegates to setAbsShowInList, which computes only when the cache is empty, then returns the
     * cache.
     */
    public CharSequence get_absShowInList(Context mContext) {
        setAbsShowInList(mContext);
        return _absShowInList;

    }

    private transient CharSequence _absShowInList;

    /**
     * Caches the abstract from getContent(). Empty content yields null, so the cache stays empty
     * and is recomputed on each call.
     */
    public void setAbsShowInList(Context mContext) {

        if (TextUtils.isEmpty(_absShowInList)) {
            _absShowInList = getAbsSpannableString(getContent(), mContext);
        }

    }


    /**
     * Returns null for null or empty text. Otherwise it removes newlines and literal "<br>" tags,
     * turns the HTML into plain text and converts emoji. If the trimmed result ends in "..." it
     * appends "全文" and tints those two characters. For example, "Hello<br>world..." becomes
     * "Helloworld...全文" with the span covering indexes 13 to 15.
     */
    @Nullable
    public static SpannableString getAbsSpannableString(String text, Context mContext) {
        SpannableString ss = null;
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("\\n", "").replaceAll("<br>", "");
            boolean isEllipsized = false;//是否被处理过
            text = Html.fromHtml(text).toString();
            // The check uses the trimmed text but the suffix is appended to the untrimmed text, so
            // trailing spaces stay in front of "全文".
            if (text.trim().endsWith("...")) {
                text = text + "全文";
                isEllipsized = true;
            }
            ss = EmojiManager.toSpannable(mContext, text);
            if (isEllipsized) {
                try {
                    int start = text.toLowerCase().lastIndexOf("全文".toLowerCase());
                    ss.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getAdditionalTextColor(mContext)), start, start + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                }
            }
        }
        return ss;
    }

    /**
     * Marks a row that draws the divider for the pinned section rather than a post.
     */
    private boolean isZhidingDividingLine;

    public boolean isZhidingDividingLine() {
        return isZhidingDividingLine;
    }

    public void setZhidingDividingLine(boolean zhidingDividingLine) {
        isZhidingDividingLine = zhidingDividingLine;
    }

    private int TTL;

    public boolean isOpenusecdn() {
        return openusecdn;
    }

    public void setOpenusecdn(boolean openusecdn) {
        this.openusecdn = openusecdn;
    }

    private boolean openusecdn;

    private int id;
    private String t;//标题
    private String content;//摘要
    private String c;
    private String cn;
    private int cid;
    private int uid;
    private String un;
    private int m;
    private int r;
    private int vip;
    private String rn;
    private String pt;
    private String rt;
    private int vc;
    private int rc;
    private int ltype;
    private int gtype;

    /**
     * Transient, so it is not serialized and is null after deserialization.
     */
    private transient Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    private int flag;
    private String city;
    private int sc;

    public boolean isIH() {
        return IH;
    }


    public void setIH(boolean handled) {
        this.IH = handled;
    }


    /**
     * True when switch position 4 of flag is on, as reported by VipHelper.
     */
    public boolean isIC() {
        if (VipHelper.getSwitchByPosition(4, flag)) {
            return true;
        }
        return false;
    }
    /**
     * Same check as isIC but on switch position 3.
     */
    public boolean isYou() {
        if (VipHelper.getSwitchByPosition(3, flag)) {
            return true;
        }
        return false;
    }


    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getGtype() {
        return gtype;
    }

    public int getM() {
        return m;
    }

    public void setLtype(int ltype) {
        this.ltype = ltype;
    }

    public String getRt() {
        return TextUtils.isEmpty(rt) ? "" : rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getT() {
        return TextUtils.isEmpty(t) ? "" : t.trim();
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content.trim();
    }

    /**
     * Writes "" back into c when it is empty, then strips every percent-encoded line feed "%0A"
     * from the returned copy.
     */
    public String getC() {
        c = TextUtils.isEmpty(c) ? "" : c;
        return c.replaceAll("%0A", "");
    }

    public void setC(String c) {
        this.c = c;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUn() {
        return TextUtils.isEmpty(un) ? "" : un;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getRn() {
        return TextUtils.isEmpty(rn) ? "" : rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getPt() {
        return TextUtils.isEmpty(pt) ? "" : pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getLtype() {
        return ltype;
    }

    public String getTa() {
        return TextUtils.isEmpty(ta) ? "" : ta;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public int getTTL() {
        return TTL;
    }

    public void setTTL(int TTL) {
        this.TTL = TTL;
    }

    public String getTRU() {
        return TRU;
    }

    public void setTRU(String TRU) {
        this.TRU = TRU;
    }

    public String getTRT() {
        return TRT;
    }

    public void setTRT(String TRT) {
        this.TRT = TRT;
    }

    public String getTRR() {
        return TRR;
    }

    public void setTRR(String TRR) {
        this.TRR = TRR;
    }

    public String getTRP() {
        return TRP;
    }

    public void setTRP(String TRP) {
        this.TRP = TRP;
    }

    public int getTRS() {
        return TRS;
    }

    public void setTRS(int TRS) {
        this.TRS = TRS;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public ArrayList<String> getImageList() {
        return imagelist;
    }

    public int getClient() {
        return client;
    }

    public int getR() {
        return r;
    }

    public void setR(int replies) {
        this.r = replies;
    }

    public boolean isApproved() {
        return isapproved;
    }
    public void setApproved(boolean isapproved) {
        this.isapproved = isapproved;
    }

    public int getSc() {
        return sc;
    }

    /**
     * After processListItem a negative sc means the current user liked the post; magnitude is the
     * count.
     */
    public void setSc(int score) {
        this.sc = score;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    private transient String _avatarAddress;

    private ArrayList<String> imagelist;
    private List<String> thumbnails;
    private String TRP;
    private String TRU;
    private String ta;
    private int client;
    private int TRS;
    private String ot;
    private String TRT;
    private String TRR;


    /**
     * 对IthomeQuanItem做预加工
     *
     * @param ithomeQuanItem
     */
    public static void processListItem(IthomeQuanItem ithomeQuanItem) {
        ithomeQuanItem.setAbsShowInList(Utils.getApp());
        ithomeQuanItem.setCollect(FavoriteManager.getInstance().isPostCollected(ithomeQuanItem.getId()));
        ithomeQuanItem.generateSpannableTitle(ithomeQuanItem.getTitle());
        int sc = ithomeQuanItem.getSc();
        // Both conditions are needed: the user must be logged in and PostActions must hold a
        // record for this id before isLiked is consulted.
        if (UserInfoController.getInstance().isLoggedIn() && PostActions.hasLiked(ithomeQuanItem.getId())) {
            if (PostActions.isLiked(ithomeQuanItem.getId())) {

                // 已点赞时以负值标记
                if (sc >= 0) {
                    sc = sc == 0 ? sc + 1 : sc;
                    sc = -sc;
                    ithomeQuanItem.setSc(sc);
                }
            }
        }
        // Math.abs removes the liked marker, so a liked item with sc -12 still shows a count of
        // 12.
        ithomeQuanItem.set_likeNumber(CommonUtils.formatCountWanEmptyIfZero(Math.abs(ithomeQuanItem.getSc())));
    }



}
