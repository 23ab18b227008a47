// Stand-in for the protobuf-generated ad-API message adapi.proto.Material (not served): a serializable POJO.
package adapi.proto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Material implements Serializable {
    public enum InteractionType {
        NO_INTERACTION, SURFING, DOWNLOAD, DIALING, MESSAGE, EMAIL, OPTIONAL
    }

    /** Raw bytes of a bytes field (protobuf's ByteString). */
    public static final class Bytes implements Serializable {
        private final byte[] bytes;

        public Bytes(byte[] bytes) {
            this.bytes = bytes != null ? bytes.clone() : new byte[0];
        }

        public byte[] toByteArray() {
            return bytes.clone();
        }
    }

    private final String clickUrl;
    private final String appPackage;
    private final InteractionType interactionType;
    private final Bytes key;
    private final List<String> impressionUrls;

    public Material(String clickUrl, String appPackage, InteractionType interactionType, byte[] key, List<String> impressionUrls) {
        this.clickUrl = clickUrl;
        this.appPackage = appPackage;
        this.interactionType = interactionType;
        this.key = new Bytes(key);
        this.impressionUrls = impressionUrls != null ? impressionUrls : new ArrayList<String>();
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public InteractionType getInteractionType() {
        return interactionType;
    }

    public Bytes getKey() {
        return key;
    }

    public String getImpressionUrl(int index) {
        return impressionUrls.get(index);
    }

    public int getImpressionUrlCount() {
        return impressionUrls.size();
    }
}
