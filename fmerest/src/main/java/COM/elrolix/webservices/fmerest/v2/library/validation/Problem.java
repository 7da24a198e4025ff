/*
 * Immutable validation entry marshaled as "problem"; it is built through the two of factories, and
 * the shorter one leaves item null.
 */
package COM.elrolix.webservices.fmerest.v2.library.validation;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * One validation problem: the field it concerns, the reason, and optionally the item (for
 * example a published parameter name) the problem was found in.
 */
@Marshal(name = "problem")
public class Problem {

    private final String name;

    private final Reason reason;

    private final String item;

    /**
     * Protected, so outside this package and its subclasses the of factories are the way to build
     * one.
     */
    protected Problem(String name, Reason reason, String item) {
        this.name = name;
        this.reason = reason;
        this.item = item;
    }

    public static Problem of(String name, Reason reason) {
        return new Problem(name, reason, null);
    }

    public static Problem of(String name, Reason reason, String item) {
        return new Problem(name, reason, item);
    }

    @ApiModelProperty(value = "Name of the field with the problem", required = true)
    public String getName() {
        return name;
    }

    @ApiModelProperty(value = "Reason the field is invalid", required = true)
    public Reason getReason() {
        return reason;
    }

    @ApiModelProperty(value = "The item within the field that is invalid, if any")
    public String getItem() {
        return item;
    }

    @Override
    public String toString() {
        // The item part appears only when it is set; for example, of("name", Reason.missing) gives
        // "name: missing", and of("params", Reason.pattern, "SRC") gives "params: pattern (SRC)".
        return name + ": " + reason + (item == null ? "" : " (" + item + ")");
    }

}
