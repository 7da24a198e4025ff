/*
 * Holds a color manual key: a color space and a component value type, which are added to the
 * shared key JSON. The color space is an enum and defaults to rgb. The value type is kept as a
 * plain string, and its setter accepts only the three ColorValue strings, so anything else falls
 * back to "int".
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Workflow color manual key.
 */
@Hide
@Marshal
public class ColorKey extends BaseKey {

    /** Supported color spaces. */
    enum ColorSpace {
        /**
         * Constant names are lowercase to match the keywords documented for clients.
         */
        rgb, hsv, cmyk, hsl
    }

    /** Supported color value representations. */
    enum ColorValue {
        /**
         * The lowercase string, not the constant name, is what the field stores and what
         * setComponentValueType compares against.
         */
        INT("int"),
        FLOAT("float"),
        HEX("hex");

        private final String value;

        ColorValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private ColorSpace colorSpace = ColorSpace.rgb;
    /**
     * Stored as the string "int" rather than the enum, so asJSON writes it unchanged.
     */
    private String componentValueType = ColorValue.INT.getValue();

    @ApiModelProperty("Keyword for color representation type. Can be 'rgb','hsv','cmyk','hsl'. Default is 'rgb'")
    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    @ApiModelProperty("Keyword for the component value types. Can be 'int' (range 0–255), 'float' (range 0.0–1.0), or 'hex' (range 00–FF). Default is 'int'")
    public String getComponentValueType() {
        return componentValueType;
    }

    /**
     * The match is exact and case-sensitive: "hex" is kept, but "HEX", "percent" or null all
     * become "int".
     */
    public void setComponentValueType(String componentValueType) {
        // check if valid
        this.componentValueType = Arrays.stream(ColorValue.values())
                .map(ColorValue::getValue)
                .collect(Collectors.toList())
                .contains(componentValueType)
                ? componentValueType : ColorValue.INT.getValue();
    }

    @Override
    public JSONObject asJSON() {
        // Starts from the base key JSON and adds the two color properties on top.
        JSONObject json = super.asJSON();
        json.put("colorSpace", colorSpace);
        json.put("componentValueType", componentValueType);
        return json;
    }

}
