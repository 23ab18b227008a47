/*
 * Carries one live item's data as a serializable bean: id, title, memo, author, state and number,
 * banner, preview time, begin and end values of unspecified type, and a comment flag, followed by
 * page content such as HTML, images, thumbnail, url and several video addresses and lists. Every
 * member is a plain getter or setter except getThumbnail, which turns a missing thumbnail into an
 * empty string. Nothing checks values on the way in, so any int, null string or null list is
 * stored and read back unchanged.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LiveIntroduceEntity implements Serializable {

    /**
     * Fixed stream version for Java serialization, so changing it makes earlier serialized
     * instances fail to deserialize. Default serialization also records field names, so renaming
     * any field below changes the serialized form as well.
     */
    private static final long serialVersionUID = 4471945220105453949L;

    /**
     * These constants are for comparison with the value held in NewsState, but nothing in this
     * class links the two, so setNewsState accepts any int, not just 1 to 3.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_LIVING = 2;
    public static final int STATE_LIVED = 3;

    private boolean success;
    private int id;
    private String NewsTitle;
    private String NewsMemo;
    private String NewsAuthor;
    private int NewsState;
    private int NewsNo;
    private String BannerPicture;
    private String PreviewTime;
    /**
     * Typed as Object, so the value is stored exactly as given and callers must check its runtime
     * type before casting; EndTime works the same way.
     */
    private Object BeginTime;
    private Object EndTime;
    private boolean ForbidComment;

    private String html;//主体内容源码
    private List<String> images;//图片列表
    private String thumbnail;//缩略图
    private String url;//原地址对应url
    private String videostream;//视频流
    private String videourl;

    private String videoAndroid;//Android视频地址
    /**
     * Kept apart from videoAndroid and VideoArray; setting one of them leaves the others
     * unchanged.
     */
    private List<String> VideoArray;
    private List<String> VideoAndroidArray;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        NewsTitle = newsTitle;
    }

    public String getNewsMemo() {
        return NewsMemo;
    }

    public void setNewsMemo(String newsMemo) {
        NewsMemo = newsMemo;
    }

    public String getNewsAuthor() {
        return NewsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        NewsAuthor = newsAuthor;
    }

    public int getNewsState() {
        return NewsState;
    }

    public void setNewsState(int newsState) {
        NewsState = newsState;
    }

    public int getNewsNo() {
        return NewsNo;
    }

    public void setNewsNo(int newsNo) {
        NewsNo = newsNo;
    }

    public String getBannerPicture() {
        return BannerPicture;
    }

    public void setBannerPicture(String bannerPicture) {
        BannerPicture = bannerPicture;
    }

    public String getPreviewTime() {
        return PreviewTime;
    }

    public void setPreviewTime(String previewTime) {
        PreviewTime = previewTime;
    }

    public Object getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(Object beginTime) {
        BeginTime = beginTime;
    }

    public Object getEndTime() {
        return EndTime;
    }

    public void setEndTime(Object endTime) {
        EndTime = endTime;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so this never returns
     * null: a null or "" thumbnail comes back as "", and any other value comes back unchanged.
     */
    public String getThumbnail() {
        return TextUtils.isEmpty(thumbnail) ? "" : thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideostream() {
        return videostream;
    }

    public void setVideostream(String videostream) {
        this.videostream = videostream;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public boolean isForbidComment() {
        return ForbidComment;
    }

    public void setForbidComment(boolean forbidComment) {
        ForbidComment = forbidComment;
    }

    public String getVideoAndroid() {
        return videoAndroid;
    }

    public void setVideoAndroid(String videoAndroid) {
        this.videoAndroid = videoAndroid;
    }

    public List<String> getVideoArray() {
        return VideoArray;
    }

    public void setVideoArray(List<String> videoArray) {
        VideoArray = videoArray;
    }

    public List<String> getVideoAndroidArray() {
        return VideoAndroidArray;
    }

    public void setVideoAndroidArray(List<String> videoAndroidArray) {
        VideoAndroidArray = videoAndroidArray;
    }

}
