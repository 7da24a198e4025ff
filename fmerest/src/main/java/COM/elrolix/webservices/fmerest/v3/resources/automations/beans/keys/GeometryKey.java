/*
 * Holds a geometry manual key with an optional map of bounds. The bounds are added to the base key
 * JSON only when all four edges are present.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Map;

import org.json.JSONObject;

/**
 * Workflow geometry manual key.
 */
@Hide
@Marshal
public class GeometryKey extends BaseKey {

    private Map<String, Double> bounds;

    // Getters/Setters

    @ApiModelProperty("The coordinates used to center the map picker on startup")
    public Map<String, Double> getBounds() {
        return bounds;
    }

    public void setBounds(Map<String, Double> bounds) {
        this.bounds = bounds;
    }

    @Override
    public JSONObject asJSON() {
        JSONObject json = super.asJSON();
        // Bounds are written only when top, left, bottom and right are all present. A map holding
        // just top and left is dropped entirely, while extra entries in a complete map are copied
        // through.
        if (bounds != null && bounds.containsKey("top") && bounds.containsKey("left")
                && bounds.containsKey("bottom") && bounds.containsKey("right")) {
            json.put("bounds", new JSONObject(bounds));
        }
        return json;
    }

}
