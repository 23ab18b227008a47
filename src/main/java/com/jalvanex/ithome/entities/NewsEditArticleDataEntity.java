/*
 * Holds the editable state of one news article (title, content, and display, comment and
 * moderation flags) and turns it into a URL-encoded form string with generateData. Gson reads and
 * writes the fields marked @Expose. The class also implements Serializable. generateData reads the
 * current user from UserInfoController on each call. It may also fill LastUpdateUser as a side
 * effect, so calling it before copy changes what the copy holds. copy duplicates only part of the
 * fields.
 */
package com.jalvanex.ithome.entities;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.jalvanex.ithome.account.UserInfoController;

import java.io.Serializable;
import java.util.HashMap;

public class NewsEditArticleDataEntity implements Serializable{
    /**
     * A fixed id for Java serialization, so stored or passed instances stay readable while the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 4471945220105453949L;

    /**
     * Field names are used as-is in the key=value pairs that generateData builds, so renaming a
     * field changes what is sent.
     */
    @Expose private int NewsID;
    @Expose private String NewsTitle;
    @Expose private String NewsContent;
    //显示在列表
    @Expose private boolean IsShowIndex;
    //关闭评论
    @Expose private boolean CloseComment;
    //禁止查看评论
    @Expose private boolean FobidComment;
    //文章当前状态
    @Expose private boolean IsApproved;
    //置顶
    @Expose private boolean IsTop;
    //操作者昵称
    @Expose private String LastUpdateUser;
    //赞赏
    @Expose private boolean IsReward;
    //商业推广
    @Expose private boolean IsAdNews;
    //移动商业化
    @Expose private boolean IsLapinAd;
    //原创
    @Expose private boolean IsOriginal;
    /**
     * IsDelUser and DelReason are sent by generateData but not carried over by copy, so a copy has
     * false and null here.
     */
    @Expose private boolean IsDelUser;
    @Expose private String DelReason;

    /**
     * generateData sends the hash from UserInfoController, not this field. Setting this value has
     * no effect on the form string.
     */
    @Expose private String UserHash;
    private HashMap<String, String> iframeHtmlMap;

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        NewsTitle = newsTitle;
    }

    public String getNewsContent() {
        return NewsContent;
    }

    public void setNewsContent(String newsContent) {
        NewsContent = newsContent;
    }

    public boolean isIsShowIndex() {
        return IsShowIndex;
    }

    public void setIsShowIndex(boolean isShowIndex) {
        IsShowIndex = isShowIndex;
    }

    public boolean isCloseComment() {
        return CloseComment;
    }

    public void setCloseComment(boolean closeComment) {
        CloseComment = closeComment;
    }

    public boolean isFobidComment() {
        return FobidComment;
    }

    public void setFobidComment(boolean fobidComment) {
        FobidComment = fobidComment;
    }

    public boolean isIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(boolean isApproved) {
        IsApproved = isApproved;
    }

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public boolean isIsReward() {
        return IsReward;
    }

    public void setIsReward(boolean isReward) {
        IsReward = isReward;
    }

    public boolean isIsAdNews() {
        return IsAdNews;
    }

    public void setIsAdNews(boolean isAdNews) {
        IsAdNews = isAdNews;
    }

    public boolean isIsLapinAd() {
        return IsLapinAd;
    }

    public void setIsLapinAd(boolean isLapinAd) {
        IsLapinAd = isLapinAd;
    }

    public String getLastUpdateUser() {
        return LastUpdateUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        LastUpdateUser = lastUpdateUser;
    }

    public String getUserHash() {
        return UserHash;
    }

    public void setUserHash(String userHash) {
        UserHash = userHash;
    }

    public HashMap<String, String> getIframeHtmlMap() {
        return iframeHtmlMap;
    }

    public void setIframeHtmlMap(HashMap<String, String> iframeHtmlMap) {
        this.iframeHtmlMap = iframeHtmlMap;
    }

    public boolean isOriginal() {
        return IsOriginal;
    }

    public void setOriginal(boolean original) {
        IsOriginal = original;
    }

    public boolean isDelUser() {
        return IsDelUser;
    }

    public void setDelUser(boolean delUser) {
        IsDelUser = delUser;
    }

    public String getDelReason() {
        return DelReason;
    }

    public void setDelReason(String delReason) {
        DelReason = delReason;
    }

    /**
     * Builds key=value pairs joined by '&'. Strings pass through Uri.encode, null strings become
     * empty values, booleans print as true/false and NewsID prints in decimal. Example: NewsID 42
     * with title "A B" gives "&NewsID=42&NewsTitle=A%20B".
     */
    public String generateData(){
        // Fills the operator nickname only when it is empty and a user is logged in. This writes
        // to the field, so later calls and copies keep that nickname.
        if (TextUtils.isEmpty(LastUpdateUser) && UserInfoController.getInstance().isLoggedIn()){
            LastUpdateUser = UserInfoController.getInstance().getUserInfo().getNickName();
        }
        // Fetched on every call. A null hash yields "UserHash=" with an empty value instead of the
        // text "null".
        String usrHash = UserInfoController.getInstance().getUserHashOrCredentials();
        return "UserHash=" + (usrHash != null ? Uri.encode(usrHash) : "") +
                "&NewsID=" + NewsID +
                "&NewsTitle=" + (NewsTitle != null ? Uri.encode(NewsTitle) : "") +
                "&NewsContent=" + (NewsContent != null ? Uri.encode(NewsContent) : "") +
                "&IsShowIndex=" + IsShowIndex +
                "&CloseComment=" + CloseComment +
                "&FobidComment=" + FobidComment +
                "&IsApproved=" + IsApproved +
                "&IsTop=" + IsTop +
                "&LastUpdateUser=" + (LastUpdateUser != null ? Uri.encode(LastUpdateUser) : "") +
                "&IsReward=" + IsReward +
                "&IsAdNews=" + IsAdNews +
                "&IsLapinAd=" + IsLapinAd +
                "&IsOriginal=" + IsOriginal +
                "&IsDelUser=" + IsDelUser +
                "&DelReason=" + (DelReason != null ? Uri.encode(DelReason) : "");
    }

    /**
     * The copy is shallow; the strings are shared, which is harmless because they are immutable.
     * UserHash, IsDelUser, DelReason and iframeHtmlMap are not copied and keep their defaults.
     */
    public NewsEditArticleDataEntity copy(){
        NewsEditArticleDataEntity entity = new NewsEditArticleDataEntity();
        entity.setNewsID(NewsID);
        entity.setNewsTitle(NewsTitle);
        entity.setNewsContent(NewsContent);
        entity.setIsShowIndex(IsShowIndex);
        entity.setCloseComment(CloseComment);
        entity.setFobidComment(FobidComment);
        entity.setIsApproved(IsApproved);
        entity.setIsTop(IsTop);
        entity.setLastUpdateUser(LastUpdateUser);
        entity.setIsReward(IsReward);
        entity.setIsAdNews(IsAdNews);
        entity.setIsLapinAd(IsLapinAd);
        entity.setOriginal(IsOriginal);
        return entity;
    }
}
