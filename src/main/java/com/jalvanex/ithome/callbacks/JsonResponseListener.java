package com.jalvanex.ithome.callbacks;

import org.json.JSONObject;

/**
 * Receives a result code, a message and the JSON content of a response.
 */

public interface JsonResponseListener {
    /**
     * result is a boxed Integer, so it can be null.
     */
    void onResponse(Integer result, String message, JSONObject jsonContent);
}
