/*
 * Holds a published parameter's value as raw text next to its definition. getValue decodes through
 * the definition on every call, and equality and hashing use only the name and the raw text.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;

/**
 * A value for a published parameter whose definition is known: the raw text is held, and the
 * definition (meta) turns it into a value and back.
 */
@Marshal(name = "parameter")
public abstract class AbstractBoundInstance implements IInstance {
	@Hide
	public final IParameter meta;

	private String rawValue;

	/**
	 * Starts out holding the encoded default value of the parameter.
	 */
	protected AbstractBoundInstance(IParameter meta) {
		this.meta = meta;
		// Encoding the default here fills the raw value before any setRawValue call; meta is
		// dereferenced at once, so it must not be null.
		this.rawValue = meta.encode(meta.getDefaultValue());
	}

	@Override
	public String getName() {
		return meta.getName();
	}

	@Override
	@Hide
	public String getRawValue() {
		return rawValue;
	}

	@Override
	public void setRawValue(String sRawValue) {
		this.rawValue = sRawValue;
	}

	/**
	 * The raw text decoded by the definition.
	 */
	public Object getValue() {
		return meta.decode(rawValue);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IInstance))
			return false;
		IInstance other = (IInstance) obj;
		// Compares through IInstance, so a RawInstance with the same name and raw text is equal;
		// RawInstance uses the same rule and the same hash, which keeps equality symmetric.
		return java.util.Objects.equals(getName(), other.getName()) && java.util.Objects.equals(rawValue, other.getRawValue());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(getName(), rawValue);
	}

	@Override
	public String toString() {
		return getName() + '=' + rawValue;
	}

}
