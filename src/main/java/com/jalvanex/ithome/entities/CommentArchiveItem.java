/*
 * Holds one archived entry made of the fields I, T, HL, NU, M and R, plus two flags kept only in
 * memory. The date getters all derive from the T string of M. getStamp turns that string into
 * epoch milliseconds through CommonUtils.toMillis, and each getter formats the result with a new
 * SimpleDateFormat in the default locale and time zone.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import com.jalvanex.ithome.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommentArchiveItem {

    private int I;
    private String T;
    private Boolean HL;
    private String NU;

    private CommentFloorEntity M;


    private List<CommentFloorEntity> R;


    /**
     * The transient modifier keeps this flag out of the serialized form, so it lives only in
     * memory.
     */
    private transient boolean collect;

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }


    /**
     * Also transient; callers set it, and it is never computed here from the dates.
     */
    private transient boolean isFirstCommentInTheSameDay;

    public boolean isFirstCommentInTheSameDay() {
        return isFirstCommentInTheSameDay;
    }

    public void setFirstCommentInTheSameDay(boolean firstCommentInTheSameDay) {
        isFirstCommentInTheSameDay = firstCommentInTheSameDay;
    }

    public Boolean getHL() {
        return HL;
    }

    public void setHL(Boolean highlight) {
        this.HL = highlight;
    }

    public int getI() {
        return I;
    }

    public void setI(int index) {
        this.I = index;
    }

    public String getT() {
        return T;
    }

    public void setT(String time) {
        this.T = time;
    }

    public CommentFloorEntity getM() {
        return M;
    }

    public void setM(CommentFloorEntity commentFloorEntity) {
        this.M = commentFloorEntity;
    }

    public List<CommentFloorEntity> getR() {
        return R;
    }

    public void setR(List<CommentFloorEntity> replies) {
        this.R = replies;
    }

    /**
     * Returns 0 when M is null or its T is empty, so the date getters then format the epoch
     * instant instead of failing.
     */
    private long getStamp() {
        if (M != null && !TextUtils.isEmpty(M.getT())) {
            return CommonUtils.toMillis(M.getT());
        } else {
            return 0;
        }
    }

    public String getYear() {
        long stamp = getStamp();
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(stamp);
    }

    public String getDay() {
        long stamp = getStamp();
        return new SimpleDateFormat("dd", Locale.getDefault()).format(stamp);
    }

    public String getMonth() {
        long stamp = getStamp();
        return new SimpleDateFormat("MM", Locale.getDefault()).format(stamp);
    }

    /**
     * Formats a four-digit year, a two-digit month and a two-digit day joined by hyphens, using a
     * new formatter on each call.
     */
    public String getYYMMDD() {
        long stamp = getStamp();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(stamp);
    }

    public String getNU() {
        return NU;
    }

    public void setNU(String userName) {
        this.NU = userName;
    }
}
