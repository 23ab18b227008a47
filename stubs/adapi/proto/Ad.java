// Stand-in for the protobuf-generated ad-API message adapi.proto.Ad (not served): a serializable POJO with the
// getters NewsListFragment2 reads.
package adapi.proto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ad implements Serializable {
    private final List<Material> materials;
    private final List<Tracking> trackings;

    public Ad(List<Material> materials, List<Tracking> trackings) {
        this.materials = materials != null ? materials : new ArrayList<Material>();
        this.trackings = trackings != null ? trackings : new ArrayList<Tracking>();
    }

    public Material getMaterial(int index) {
        return materials.get(index);
    }

    public int getMaterialCount() {
        return materials.size();
    }

    public List<Tracking> getTrackingList() {
        return trackings;
    }
}
