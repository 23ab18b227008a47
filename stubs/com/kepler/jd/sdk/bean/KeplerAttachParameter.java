// Stand-in for JD Kepler SDK (com.kepler.jd.sdk.bean.KeplerAttachParameter): not served.
package com.kepler.jd.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/** Extra parameters (customer info, position id) sent with a Kepler page request. */
public class KeplerAttachParameter {
    private final Map<String, String> params = new HashMap<>();

    public void putKeplerAttachParameter(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }
}
