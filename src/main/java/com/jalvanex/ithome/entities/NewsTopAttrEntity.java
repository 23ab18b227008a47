/*
 * Holds the pin-to-top attributes of an item: the flag, a devices string, an end date string and a
 * title. copy returns an independent instance with all four fields.
 */
package com.jalvanex.ithome.entities;

public class NewsTopAttrEntity {
    private boolean istop;
    private String devices;
    private String enddate;
    private String title;

    /**
     * A field-by-field copy; the strings are shared but immutable, so changing the copy's fields
     * leaves the original unchanged.
     */
    public NewsTopAttrEntity copy(){
        NewsTopAttrEntity entity = new NewsTopAttrEntity();
        entity.setIstop(istop);
        entity.setEnddate(enddate);
        entity.setDevices(devices);
        entity.setTitle(title);
        return entity;
    }

    public boolean isIstop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
