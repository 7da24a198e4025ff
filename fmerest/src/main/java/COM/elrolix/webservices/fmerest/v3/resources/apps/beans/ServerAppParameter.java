/*
 * Bean for one app parameter that accepts a value of any type from the client. The value has a
 * setter but no getter, so rawValue is the only way it is read, always as a string.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * A published parameter of an app: its value, whether users see it, and whether the workspace
 * default is used instead of the value.
 */
@Marshal(name = "parameter")
public class ServerAppParameter implements IServerAppParameter {

    private String name;
    private Object value;
    /**
     * A parameter is shown in the app unless the client says otherwise; useDefaultValue starts
     * false.
     */
    private boolean showInApp = true;
    private boolean useDefaultValue;

    public ServerAppParameter() {}

    public ServerAppParameter(String name, Object value, boolean showInApp, boolean useDefaultValue) {
        this.name = name;
        this.value = value;
        this.showInApp = showInApp;
        this.useDefaultValue = useDefaultValue;
    }

    @Override
    @ApiModelProperty(value = "Name of the published parameter.", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * A list value is stored as its items separated by spaces; no value is stored as "".
     */
    @Override
    public String rawValue() {
        // Null yields an empty string, not "null".
        if (value == null)
            return "";
        if (value instanceof Iterable) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Iterable<?>) value) {
                // A space goes only between items, e.g. [a, b, c] gives "a b c" and an empty list
                // gives "". append prints a null item as "null".
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(item);
            }
            return sb.toString();
        }
        // Any other value uses its toString, e.g. the number 5 gives "5".
        return value.toString();
    }

    @Override
    @ApiModelProperty(value = "Whether the parameter is shown in the app.")
    public boolean getShowInApp() {
        return showInApp;
    }

    public void setShowInApp(boolean showInApp) {
        this.showInApp = showInApp;
    }

    @Override
    @ApiModelProperty(value = "Whether the workspace default is used in place of the value.")
    public boolean getUseDefaultValue() {
        return useDefaultValue;
    }

    public void setUseDefaultValue(boolean useDefaultValue) {
        this.useDefaultValue = useDefaultValue;
    }

}
