// Stand-in for the protobuf-generated legacy ad-API message adapi.legacy.proto.Ad (not served): a serializable POJO.
package adapi.legacy.proto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ad implements Serializable {
    private final List<Material> materials;

    public Ad(List<Material> materials) {
        this.materials = materials != null ? materials : new ArrayList<Material>();
    }

    public Material getMaterial(int index) {
        return materials.get(index);
    }
}
