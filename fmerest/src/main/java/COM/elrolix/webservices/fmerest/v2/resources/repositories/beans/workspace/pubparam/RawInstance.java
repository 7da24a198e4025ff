/*
 * Value holder for a published parameter known only by name. Its raw text is marshaled under
 * "value", and it matches bound instances by name and raw text.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.web.marshaling.annotation.Marshal;

/**
 * A value for a published parameter whose definition is unknown, so only its raw text is held.
 */
@Marshal(name = "parameter")
public class RawInstance implements IInstance {
	private final String name;

	private String rawValue;

	public RawInstance(String sName) {
		// Without a value, the raw text stays null until setRawValue is called, and toString shows
		// "name=null".
		this(sName, null);
	}

	public RawInstance(String sName, String sRawValue) {
		this.name = sName;
		this.rawValue = sRawValue;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	@Marshal(name = "value")
	public String getRawValue() {
		return rawValue;
	}

	@Override
	public void setRawValue(String sRawValue) {
		this.rawValue = sRawValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IInstance))
			return false;
		IInstance other = (IInstance) obj;
		// Equality with any IInstance, bound ones included, rests on name and raw text alone,
		// matching AbstractBoundInstance.
		return java.util.Objects.equals(name, other.getName()) && java.util.Objects.equals(rawValue, other.getRawValue());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(name, rawValue);
	}

	@Override
	public String toString() {
		return name + '=' + rawValue;
	}

}
