package com.jalvanex.ithome.entities.listad;

import java.io.Serializable;

/**
 * A list ad from the WoSou network: its type, landing url and the click-tracking urls.
 */
public class WoSouEntity implements Serializable {
    private String adType;
    private String click_url;
    private String[] clicker_url;

    public String getAdType() {
        return adType;
    }

    public String getClick_url() {
        return click_url;
    }

    public String[] getClicker_url() {
        return clicker_url;
    }
}
