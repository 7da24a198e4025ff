/*
 * Exposes a server property accessor as a read-only Map from category to property beans, so the
 * marshaler can write it like any map. get and entrySet both query the accessor on every call and
 * wrap each result in new Property beans, so nothing is cached and two reads can differ.
 * AbstractMap builds size, containsKey, iteration and the rest on entrySet, so each of them walks
 * every category, and put throws UnsupportedOperationException.
 */
package COM.elrolix.webservices.fmerest.v2.resources.core.propertyaccessor.beans;

import COM.elrolix.fmeserver.api.IFMEProperty;
import COM.elrolix.fmeserver.api.IFMEPropertyAccessor;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live view over a server property accessor: category name to the properties of that category.
 * Each read goes to the wrapped accessor; writes are unsupported.
 */
@Marshal(name = "properties")
public class PropertyAccessor extends AbstractMap<String, List<PropertyAccessor.Property>> {

    /**
     * One property: its name, value and attributes.
     */
    @Marshal(name = "property")
    public static class Property {

        private final IFMEProperty original;

        protected Property(IFMEProperty original) {
            this.original = original;
        }

        @ApiModelProperty(value = "Name of the property", required = true)
        public String getName() {
            return original.getName();
        }

        @ApiModelProperty(value = "Value of the property", required = true)
        public String getValue() {
            return original.getValue();
        }

        @ApiModelProperty(value = "Attributes of the property", required = true)
        public AttributesMap getAttributes() {
            // Built anew on every call from the wrapped property.
            return AttributesMap.create(original);
        }

    }

    private final IFMEPropertyAccessor original;

    protected PropertyAccessor(IFMEPropertyAccessor original) {
        this.original = original;
    }

    /**
     * A null accessor yields a null bean.
     */
    public static PropertyAccessor create(final IFMEPropertyAccessor original) {
        return original == null ? null : new PropertyAccessor(original);
    }

    @Override
    public List<Property> get(Object category) {
        final List<Property> properties = new ArrayList<>();
        // Overrides AbstractMap's lookup, so get never returns null, even for a category the
        // accessor does not list; a null key fails at toString with a NullPointerException.
        for (IFMEProperty property : original.getAllPropertyObjects(category.toString()))
            properties.add(new Property(property));
        return properties;
    }

    @Override
    public Set<Map.Entry<String, List<Property>>> entrySet() {
        // The linked set keeps the accessor's category order; each entry's list comes through get,
        // which makes one accessor call per category.
        final Set<Map.Entry<String, List<Property>>> entries = new LinkedHashSet<>();
        for (String category : original.getCategories())
            entries.add(new SimpleImmutableEntry<>(category, get(category)));
        return entries;
    }

}
