/*
 * Holds one connection parameter of a format family. Package code sets it through setGuiLine,
 * setDefaultValue, setSensitive and addLookup, and it is then read through the
 * IFMEConnectionParameter getters. Name and type are both derived from the GUI line, so they only
 * mean something after setGuiLine; until then the name is "" and the type is null.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.FMEGuiLineParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * A connection parameter described by a GUI line; its name (and key) and type come from that line.
 */
class FMEConnectionParameter implements IFMEConnectionParameter
{
	private String guiLine_;
	private String name_ = "";
	private String type_;
	private String defaultValue_ = "";
	private boolean sensitive_ = false;
	/**
	 * LOOKUP pairs of the connection definition, value to replacement.
	 */
	private Map<String, String> lookups_ = new LinkedHashMap<String, String>();

	FMEConnectionParameter()
	{
	}

	/**
	 * Sets the GUI line and takes the name and type from it. A line that does not parse gives the
	 * name "" and no type.
	 */
	void setGuiLine(String guiLine)
	{
		guiLine_ = guiLine;
		// A fresh parser for each call; the name serves as both getName and getKeyName, so a line
		// that fails to parse leaves the parameter keyed by "".
		Optional<FMEGuiLineParser.GuiLine> parsed = new FMEGuiLineParser().parseGuiLine(guiLine);
		name_ = parsed.isPresent() ? parsed.get().name : "";
		type_ = parsed.isPresent() ? parsed.get().type : null;
	}

	void setDefaultValue(String defaultValue)
	{
		defaultValue_ = defaultValue;
	}

	void setSensitive(boolean sensitive)
	{
		sensitive_ = sensitive;
	}

	void addLookup(String key, String value)
	{
		lookups_.put(key, value);
	}

	@Override
	public String getKeyName()
	{
		return name_;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getType()
	{
		return type_;
	}

	@Override
	public boolean valueIsEncrypted()
	{
		// This sensitive flag is what FMEDatabaseConnection reads to decide which values are
		// encrypted.
		return sensitive_;
	}

	@Override
	public String getGuiLine()
	{
		return guiLine_;
	}

	@Override
	public String getDefaultValue()
	{
		return defaultValue_;
	}
}
