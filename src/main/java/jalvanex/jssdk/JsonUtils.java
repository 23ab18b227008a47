package jalvanex.jssdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the JSON the bridge exchanges with pages. Nested maps, lists, arrays and JSON values
 * are kept as JSON, and keys keep the map's iteration order.
 */
public class JsonUtils {

    public static JSONObject toJsonObject(Map<String, ?> map) {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                Object value = entry.getValue();
                jsonObject.put(entry.getKey(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static String toJsonString(Map<String, ?> map) {
        return toJsonObject(map).toString();
    }
}
