/*
 * Holds one splash screen entry: whether it is an ad, start and end times, a resource URL and
 * type, a click behavior, a size check string, a display duration, a fullscreen mode and a file
 * name. Setters store values exactly as given. isImg is the only derived result, and it sorts the
 * resource type into image or not. The class is Serializable, so an instance can be written or
 * passed as one object.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SplashDisplayEntity implements Serializable {

    /**
     * Fixed value, so the serialized form stays readable across builds while the fields stay
     * compatible; changing it makes instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = 4471945220105453949L;

    public static final int SPLASH_TYPE_NO_FULLSCREEN = 0;
    public static final int SPLASH_TYPE_FULLSCREEN = 1;

    public static final String RESOURCE_TYPE_JPG = "jpg";
    public static final String RESOURCE_TYPE_GIF = "gif";
    public static final String RESOURCE_TYPE_MP4 = "mp4";

    /**
     * Both annotations use SOURCE retention, so they only guide lint checks at call sites; at
     * runtime any int or String can still be stored.
     */
    @IntDef({SPLASH_TYPE_NO_FULLSCREEN, SPLASH_TYPE_FULLSCREEN})
    @Retention(value = RetentionPolicy.SOURCE)
    @interface SplashType {
    }

    @StringDef({RESOURCE_TYPE_JPG, RESOURCE_TYPE_GIF, RESOURCE_TYPE_MP4})
    @Retention(value = RetentionPolicy.SOURCE)
    @interface ResourceType {
    }

    private boolean isad;
    private long startDate;
    private long endDate;

    private String resourceType;

    private String url;
    private String clickBehavior;

    private String sizeVerify;

    private int duration;
    /**
     * Starts as the non-fullscreen mode when no value is set.
     */
    private int splashType = SPLASH_TYPE_NO_FULLSCREEN;

    private String filename;

    public boolean isAd() {
        return isad;
    }

    public void setIsad(boolean isad) {
        this.isad = isad;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClickBehavior() {
        return clickBehavior;
    }

    public void setClickBehavior(String clickBehavior) {
        this.clickBehavior = clickBehavior;
    }

    public String getSizeVerify() {
        return sizeVerify;
    }

    public void setSizeVerify(String sizeVerify) {
        this.sizeVerify = sizeVerify;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(@ResourceType String resourceType) {
        this.resourceType = resourceType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @SplashType
    public int getSplashType() {
        return splashType;
    }

    public void setSplashType(@SplashType int splashType) {
        this.splashType = splashType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * True for "jpg" or "gif"; false for "mp4", any other string, or null, since TextUtils.equals
     * accepts a null resourceType without a separate check.
     */
    public boolean isImg() {
        return TextUtils.equals(resourceType, RESOURCE_TYPE_JPG) || TextUtils.equals(resourceType, RESOURCE_TYPE_GIF);
    }
}
