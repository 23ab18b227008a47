/*
 * Holds position, interval, mode, click-behaviour and tag settings as plain fields with getters
 * and setters, and has no logic of its own.
 */
package com.jalvanex.ithome.entities;

public class LapinInfoAdMetaEntity {
    /**
     * startPosition and interval are plain ints with no range check, so 0 or negative values pass
     * through unchanged to whatever reads them.
     */
    private int startPosition;
    private int interval;
    private String mode;
    private String c;
    private boolean removeAfterClick;
    private boolean changeAfterClick;

    /**
     * These are the only two fields with non-default starting values. An instance whose source
     * omits them shows the tag and uses position 1, while every other field starts at 0, false or
     * null.
     */
    private boolean showLapinTag = true;
    private int adTagPosition = 1;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public boolean isRemoveAfterClick() {
        return removeAfterClick;
    }

    public void setRemoveAfterClick(boolean removeAfterClick) {
        this.removeAfterClick = removeAfterClick;
    }

    public boolean isChangeAfterClick() {
        return changeAfterClick;
    }

    public void setChangeAfterClick(boolean changeAfterClick) {
        this.changeAfterClick = changeAfterClick;
    }

    public boolean isShowLapinTag() {
        return showLapinTag;
    }

    public void setShowLapinTag(boolean showLapinTag) {
        this.showLapinTag = showLapinTag;
    }

    public int getAdTagPosition() {
        return adTagPosition;
    }

    public void setAdTagPosition(int adTagPosition) {
        this.adTagPosition = adTagPosition;
    }
}
