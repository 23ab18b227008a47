/*
 * Carries one event's data and adapts it to the EventInfo interface, whose getC* methods map onto
 * the event's fields with small conversions. Fields marked @Expose take part in Gson only when
 * Gson is built to require that annotation. In that case day and alertMinutesBefore, which lack
 * it, are skipped, and MemoHtml is read but never written.
 */
package com.jalvanex.ithome.entities;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.Expose;
import com.jalvanex.ithome.utils.CommonUtils;

import java.io.Serializable;

import jalvanex.jssdk.EventInfo;

public class EventEntity implements Serializable, EventInfo {
    @Expose
    private int ID;
    @Expose
    private String Title;
    @Expose
    private String Memo;
    @Expose
    private String EventDate;
    @Expose
    private String EventTime;
    @Expose
    private String EventPlace;
    @Expose
    private String RealTime;
    @Expose
    private String AddTime;
    @Expose
    private String Editor;
    @Expose
    private boolean IsApproved;
    @Expose
    private String Tags;
    @Expose
    private String EndTime;


    /** 非 @Expose 字段 */
    private int day;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    /**
     * Null comes back as an empty string, as in getEventTime and getEventPlace. getCAddress relies
     * on this to avoid returning null.
     */
    public String getEventDate() {
        return EventDate == null ? "" : EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getEventTime() {
        return EventTime == null ? "" : EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public String getEventPlace() {
        return EventPlace == null ? "" : EventPlace;
    }

    public void setEventPlace(String eventPlace) {
        EventPlace = eventPlace;
    }

    public String getRealTime() {
        return RealTime;
    }

    public void setRealTime(String realTime) {
        RealTime = realTime;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getEditor() {
        return Editor;
    }

    public void setEditor(String editor) {
        Editor = editor;
    }

    public boolean isIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(boolean isApproved) {
        IsApproved = isApproved;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getMemoHtml() {
        return MemoHtml;
    }

    public void setMemoHtml(String memoHtml) {
        MemoHtml = memoHtml;
    }
    /**
     * 指定该字段不转化为GSON数据字符串
     */

    @Expose(serialize = false)
    private String MemoHtml;

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    @Override
    public String getCTitle() {
        return getTitle();
    }

    @Override
    public String getCNotes() {
        // Strips HTML tags from Memo before handing it over as notes. The raw Memo, tags included,
        // stays in the field.
        return CommonUtils.stripHtmlTags(getMemo());
    }

    @Override
    public String getCAddress() {
        return getEventPlace();
    }

    @Override
    public String getCUrl() {
        return "";
    }

    @Override
    public String getCStartTime() {
        return getRealTime();
    }

    @Override
    public String getCEndTime() {
        // Falls back to RealTime when EndTime is null or empty, so an event with EndTime "" ends
        // at its start time. A non-empty EndTime is returned as is.
        return EndTime == null || EndTime.isEmpty() ? getRealTime() : EndTime;
    }

    @Override
    public int getCAlertMinutes() {
        return alertMinutesBefore;
    }

    @Override
    public String getPackageName() {
        // The package name comes from the Application object held by the utilcode Utils class.
        return Utils.getApp().getPackageName();
    }

    private int alertMinutesBefore;

    public void setAlertMinutesBefore(int alertMinutesBefore) {
        this.alertMinutesBefore = alertMinutesBefore;
    }

}
