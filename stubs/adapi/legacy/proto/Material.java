// Stand-in for the protobuf-generated legacy ad-API message adapi.legacy.proto.Material (not served): a POJO.
package adapi.legacy.proto;

import java.io.Serializable;

public class Material implements Serializable {
    public enum InteractionType {
        NO_INTERACTION, SURFING, DOWNLOAD
    }

    private final String clickUrl;
    private final String appPackage;
    private final InteractionType interactionType;

    public Material(String clickUrl, String appPackage, InteractionType interactionType) {
        this.clickUrl = clickUrl;
        this.appPackage = appPackage;
        this.interactionType = interactionType;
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
}
