/*
 * Pairs an org.json JSONObject with a string tag; both are public fields.
 */
package com.jalvanex.ithome.events;

import org.json.JSONObject;

public class TaggedJson {
    public String tag;
    public JSONObject json;

    public TaggedJson(String tag, JSONObject json){
        this.tag = tag;
        this.json = json;
    }
}
