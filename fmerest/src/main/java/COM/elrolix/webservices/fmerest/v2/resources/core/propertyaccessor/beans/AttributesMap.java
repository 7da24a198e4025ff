/*
 * Presents the attributes of a wrapped IFMEProperty as a Map<String, String>, marshalled under the
 * name "attributes". Each read and write goes straight to the property through
 * getAllAttributeNames, getAttribute, setAttribute and removeAttribute, so results track the
 * property's current state rather than a snapshot. create maps a null property to a null map.
 * clear and containsValue are not supported and throw.
 */
package COM.elrolix.webservices.fmerest.v2.resources.core.propertyaccessor.beans;

import COM.elrolix.fmeserver.api.IFMEProperty;
import COM.elrolix.utility.ds.FilteredCollection;
import COM.elrolix.web.marshaling.annotation.Marshal;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Marshal(name = "attributes")
public class AttributesMap implements Map<String, String> {
	private final IFMEProperty original;

	protected AttributesMap(IFMEProperty original) {
		this.original = original;
	}

	/**
	 * A null property yields a null result rather than a map around nothing, so callers must allow
	 * for null.
	 */
	public static AttributesMap create(final IFMEProperty original) {
		return original == null ? null : new AttributesMap(original);
	}

	@Override
	public int size() {
		return original.getAllAttributeNames().size();
	}

	@Override
	public boolean isEmpty() {
		return original.getAllAttributeNames().isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return original.getAllAttributeNames().contains(key);
	}

	@Override
	public String get(Object key) {
		// The key is turned into a string with toString before lookup, so a null key throws here.
		return original.getAttribute(key.toString());
	}

	@Override
	public Set<String> keySet() {
		return original.getAllAttributeNames();
	}

	@Override
	public Collection<String> values() {
		// form turns each attribute name into its value by asking the property, so values follow
		// the order of the name set.
		return new FilteredCollection<String, String>(original.getAllAttributeNames()) {
			@Override
			protected String form(String key) {
				return original.getAttribute(key);
			}
		};
	}

	@Override
	public Set<java.util.Map.Entry<String, String>> entrySet() {
		// The entries are copied into a new HashSet; each entry keeps only its key and reads its
		// value from the property on every getValue call.
		return new HashSet<Entry<String, String>>(new FilteredCollection<java.util.Map.Entry<String, String>, String>(original.getAllAttributeNames()) {
			@Override
			protected java.util.Map.Entry<String, String> form(final String key) {
				return new java.util.Map.Entry<String, String>() {
					@Override
					public String getKey() {
						return key;
					}

					@Override
					public String getValue() {
						return original.getAttribute(key);
					}

					@Override
					public String setValue(String value) {
						// Entries are read-only; changes must go through put.
						throw new UnsupportedOperationException();
					}

				};
			}
		});
	}

	@Override
	public String put(String key, String value) {
		// The old value is read before it is overwritten so that it can be returned, as Map.put
		// requires; an attribute that was absent gives whatever getAttribute reports for it.
		String sPreviousAttributeValue = original.getAttribute(key);
		original.setAttribute(key, value);
		return sPreviousAttributeValue;
	}

	@Override
	public void putAll(Map<? extends String, ? extends String> m) {
		// Unlike put, no previous values are read.
		for (final Map.Entry<? extends String, ? extends String> e : m.entrySet()) {
			original.setAttribute(e.getKey(), e.getValue());
		}
	}

	@Override
	public String remove(Object key) {
		// The value is captured before removal because it can no longer be read afterwards; it is
		// returned only when removeAttribute reports success, otherwise null.
		final String sPreviousAttributeValue = original.getAttribute((String) key);
		if (original.removeAttribute((String) key)) {
			return sPreviousAttributeValue;
		}
		return null;
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}
}
