/*
 * Wraps an IFMEService as a marshalable bean whose getters and setters pass straight through to
 * the wrapped object, so the bean holds no state beyond that reference. The registration flags are
 * rebuilt from the service each time they are read, and validate reports a blank name or display
 * name as a problem. The annotations hide the wrapped object from output and hide properties and
 * registration flags at low detail.
 */
package COM.elrolix.webservices.fmerest.v2.resources.services.beans;

import COM.elrolix.fmeserver.api.IFMEItem;
import COM.elrolix.fmeserver.api.IFMEService;
import COM.elrolix.utility.ds.FilteredCollection;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.def.DetailLevel;
import COM.elrolix.webservices.fmerest.v2.library.validation.IBeanValidator;
import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;
import COM.elrolix.webservices.fmerest.v2.library.validation.Reason;
import COM.elrolix.webservices.fmerest.v2.resources.core.propertyaccessor.beans.PropertyAccessor;

import com.wordnik.swagger.annotations.ApiAllowableValues;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Marshal (name = "service")
public class Service implements IBeanValidator {

    @Hide
    public final IFMEService original;

    // Instances are built through create, which keeps a null service from being wrapped.
    protected Service(IFMEService original) {
        this.original = original;
    }

    public static Service create(IFMEService original) {
        // A null service maps to a null bean rather than to a wrapper around null.
        return null == original ? null : new Service(original);
    }

    @ApiModelProperty (value = "Unique name of the service", required = true)
    public String getName() {
        return original.getName();
    }

    public void setName(String name) {
        original.setName(name);
    }

    @ApiModelProperty (value = "Friendly name of the service", required = true)
    public String getDisplayName() {
        return original.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        original.setDisplayName(displayName);
    }

    @ApiModelProperty (value = "Human readable description of the service", required = true)
    public String getDescription() {
        return original.getDescription();
    }

    public void setDescription(String description) {
        original.setDescription(description);
    }

    @Marshal (name = "url")
    @ApiModelProperty (value = "URL pattern for the web service.  The repository name and workspace name are appended to this URL "
            + "when invoking the service in the context of the workspace to which it is registered.", required = true)
    public String getURLPattern() {
        return original.getURLPattern();
    }

    public void setURLPattern(String urlPattern) {
        original.setURLPattern(urlPattern);
    }

    public boolean isEnabled() {
        return original.getIsEnabled();
    }

    public void setEnabled(boolean isEnabled) {
        original.setIsEnabled(isEnabled);
    }

    @Hide (detail = DetailLevel.low)
    @ApiModelProperty (value = "Properties defined for the service", required = true)
    public PropertyAccessor getProperties() {
        // A new PropertyAccessor is created on every call, built from the service's current
        // accessor.
        return PropertyAccessor.create(original.getPropertyAccessor());
    }

    @Hide (detail = DetailLevel.low)
    @Marshal (name = "registers")
    @ApiModelProperty (value = "The repository item types that may be registered with the service",
        allowableValues = @ApiAllowableValues (list = { "WORKSPACE", "CUSTOMFORMAT", "CUSTOMTRANSFORM", "TEMPLATE" }),
        required = true)
    public Map<String, Boolean> getRegisterItemFlags() {
        // AbstractMap needs only entrySet, so this map is a read-only view: put is unsupported,
        // and each lookup rebuilds the entries by querying the service, which keeps the flags
        // current.
        return new AbstractMap<String, Boolean>() {

            @Override
            public Set<Map.Entry<String, Boolean>> entrySet() {

                // Every IFMEItem.ItemType value goes through form, and the resulting entries are
                // copied into a HashSet for the map to search.
                return new HashSet<Map.Entry<String, Boolean>>(new FilteredCollection<Map.Entry<String, Boolean>, IFMEItem.ItemType>(Arrays.asList(IFMEItem.ItemType.values())) {

                    @Override
                    protected Map.Entry<String, Boolean> form(final IFMEItem.ItemType itemType) {

                        // The key is the enum constant's name, such as "WORKSPACE", and the value
                        // is whether the service allows items of that type to be registered.
                        return new SimpleImmutableEntry<>(
                                itemType.name(),
                                Service.this.original.getIsItemRegistrationAllowed(itemType));

                    }

                });

            }
        };
    }

    @Override
    public void validate(List<Problem> problems) {
        // Trimming means a whitespace-only name such as "  " counts as empty and is reported with
        // Reason.pattern.
        if (original.getName().trim().isEmpty())
            problems.add(Problem.of("name", Reason.pattern));
        if (original.getDisplayName().trim().isEmpty())
            problems.add(Problem.of("displayName", Reason.pattern));
    }

}
