/*
 * Holds a number manual key with optional constraints: a multiple, a minimum and a maximum, plus a
 * flag for each bound that makes it exclusive. The three numeric limits are nullable Doubles,
 * while both flags default to false. asJSON writes each limit only when it has been set but always
 * writes both flags.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import org.json.JSONObject;

/**
 * Workflow number manual key.
 */
@Hide
@Marshal
public class NumberKey extends BaseKey {

    /**
     * Null means no constraint, and asJSON then leaves the property out. The setters take a
     * primitive double, so once a value is set it cannot be cleared back to null through them.
     */
    private Double multipleOf;
    private Double minimum;
    private boolean minimumExclusive = false;
    private Double maximum;
    private boolean maximumExclusive = false;

    @ApiModelProperty("Restricts the number to be a multiple of this value")
    public Double getMultipleOf() {
        return multipleOf;
    }

    public void setMultipleOf(double multipleOf) {
        this.multipleOf = multipleOf;
    }

    @ApiModelProperty("The minimum acceptable number x >= minimum")
    public Double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    @ApiModelProperty("The number has to be greater than this x > minimumExclusive")
    public boolean getMinimumExclusive() {
        return minimumExclusive;
    }

    public void setMinimumExclusive(boolean minimumExclusive) {
        this.minimumExclusive = minimumExclusive;
    }

    @ApiModelProperty("The maximum acceptable number x <= maximum")
    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    @ApiModelProperty("The number has to be less than this x < maximumExclusive")
    public boolean getMaximumExclusive() {
        return maximumExclusive;
    }

    public void setMaximumExclusive(boolean maximumExclusive) {
        this.maximumExclusive = maximumExclusive;
    }

    @Override
    public JSONObject asJSON() {
        // With only minimum 0 and minimumExclusive true set, the result adds minimum,
        // minimumExclusive true and maximumExclusive false, and has no maximum or multipleOf.
        JSONObject json = super.asJSON();

        if (multipleOf != null) {
            json.put("multipleOf", multipleOf);
        }
        if (minimum != null) {
            json.put("minimum", minimum);
        }
        // Both flags are written even when their bound is absent, so clients always see a boolean.
        json.put("minimumExclusive", minimumExclusive);
        if (maximum != null) {
            json.put("maximum", maximum);
        }
        json.put("maximumExclusive", maximumExclusive);
        return json;
    }

}
