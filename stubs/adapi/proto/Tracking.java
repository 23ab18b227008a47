// Stand-in for the protobuf-generated ad-API message adapi.proto.Tracking (not served): a serializable POJO.
package adapi.proto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tracking implements Serializable {
    public enum Event {
        AD_CLICK, AD_EXPOSURE, AD_CLOSE, APP_AD_START_DOWNLOAD, APP_AD_DOWNLOAD, APP_AD_START_INSTALL, APP_AD_INSTALL, APP_AD_ACTIVE
    }

    private final Event event;
    private final List<String> urls;

    public Tracking(Event event, List<String> urls) {
        this.event = event;
        this.urls = urls != null ? urls : new ArrayList<String>();
    }

    public Event getEvent() {
        return event;
    }

    public List<String> getUrlList() {
        return urls;
    }
}
