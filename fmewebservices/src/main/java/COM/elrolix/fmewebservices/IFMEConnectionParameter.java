/*
 * A read-only view of one connection parameter, whose name, key and type all come from its GUI
 * line.
 */
package COM.elrolix.fmewebservices;

/**
 * One parameter of a service's connections, described by a GUI line.
 */
public interface IFMEConnectionParameter
{
	/**
	 * @return the key the parameter's value is stored under; the same as getName()
	 */
	String getKeyName();

	/**
	 * @return the parameter name from the GUI line
	 */
	String getName();

	/**
	 * @return the parameter type from the GUI line, or null when the line does not parse
	 */
	String getType();

	/**
	 * @return true if the value is secret and kept encrypted
	 */
	boolean valueIsEncrypted();

	String getGuiLine();

	/**
	 * The parser writes a null default as an empty string, so after a round trip it reads back as
	 * "".
	 */
	String getDefaultValue();
}
