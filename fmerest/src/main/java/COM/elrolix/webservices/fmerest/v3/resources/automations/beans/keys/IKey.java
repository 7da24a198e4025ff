/*
 * Defines the contract that every manual key type meets: name, prompt, type, whether a value is
 * required, a default value, and a JSON form. The ApiModel subtype list names the concrete key
 * classes that API docs show for this interface.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import org.json.JSONObject;

@Marshal(name = "key")
@ApiModel(
        subTypes = {
                BaseKey.class,
                GeometryKey.class,
                NumberKey.class,
                DateTimeKey.class,
                ColorKey.class
        }
)
public interface IKey {

    @ApiModelProperty(value = "Key name", required = true)
    String getName();

    @ApiModelProperty(value = "Key prompt", required = true)
    String getPrompt();

    @ApiModelProperty(value = "Key type", required = true)
    BaseKey.Type getType();

    @ApiModelProperty(value = "Whether a value is required for the key or not")
    boolean getRequired();

    @ApiModelProperty("Key default value")
    String getDefaultValue();

    // Keys.originalManualKeys passes this result as the last constructor argument of each
    // FMEAutomationKey, so subclasses add their own settings here.
    JSONObject asJSON();

}
