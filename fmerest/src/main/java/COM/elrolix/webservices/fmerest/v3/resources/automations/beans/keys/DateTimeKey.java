/*
 * Holds a datetime manual key whose only extra setting is the format, datetime or date. The format
 * defaults to datetime and is added to the base key JSON.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import org.json.JSONObject;

/**
 * Workflow datetime manual key.
 */
@Hide
@Marshal
public class DateTimeKey extends BaseKey {

    enum Format {
        datetime, date
    }

    private Format format = Format.datetime;

    // Getters/Setters

    @ApiModelProperty("One of 'datetime' (yyyymmddHHMMSS format) or 'date' (yyyymmdd format). Default is 'datetime'")
    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public JSONObject asJSON() {
        JSONObject json = super.asJSON();
        // The format is always written, so a key built without setFormat still records datetime.
        json.put("format", format);
        return json;
    }

}
