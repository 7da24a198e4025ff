/*
 * Holds the fields that every key shares, exposes them through IKey getters and plain setters, and
 * writes them out with asJSON. Subclasses build on the object that asJSON returns. Type's constant
 * names are the exact strings the API reads and writes.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.web.marshaling.annotation.Marshal;

import org.json.JSONObject;

/**
 * Workflow manual key without type-specific settings; the typed keys extend it.
 */
@Marshal
public class BaseKey implements IKey {

    /**
     * Key types. The constant names are the strings the API reads and writes ("text",
     * "geometry", ...), which KeyObjectFactory matches to pick the key class.
     */
    public enum Type {
        text, geometry, number, datetime, color;

        /**
         * asJSON writes this value under "type"; for example, geometry gives "geometry".
         */
        @Override
        public String toString() {
            return name();
        }
    }

    private String name;
    private String prompt;
    private Type type;
    /**
     * Defaults to false, so a key whose flag is never set is optional.
     */
    private boolean required = false;
    private String defaultValue;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The common fields; the typed keys add their settings to this object.
     */
    @Override
    public JSONObject asJSON() {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("prompt", prompt);
        // A null name, prompt or type is put as null, and org.json's put then removes the key, so
        // such a field is left out of the output and not written as null.
        json.put("type", type == null ? null : type.toString());
        json.put("required", required);
        // defaultValue is left out by an explicit check, while required is always written as true
        // or false.
        if (defaultValue != null) {
            json.put("defaultValue", defaultValue);
        }
        return json;
    }

}
