/*
 * Replacement for the maker's settings library (no registry serves it): reads one GUI line of a
 * connection definition,
 *   GUI [OPTIONAL] [IGNORE] <TYPE> <NAME> [<options>] <description ...>
 * e.g. "GUI OPTIONAL PASSWORD_ENCODED PASSWORD Password:" or "GUI LOOKUP_CHOICE MODE Read,r%Write,w Mode:".
 * Types that list options (choices, list boxes, check boxes, sliders, file names) take the token after
 * the name as their options; the rest of the line is the description.
 */
package COM.elrolix.fmeserver;

import java.util.Arrays;
import java.util.Optional;

public class FMEGuiLineParser
{
	/** optionsType of a type whose options are a %-separated list. */
	public static final String kOptionsList = "LIST";
	/** optionsType of a type whose options are %-separated caption,value pairs. */
	public static final String kOptionsLookup = "LOOKUP";

	public static class GuiLine
	{
		public String name;
		/** the type as written, e.g. "PASSWORD_ENCODED" */
		public String type;
		public String description;
		/** kOptionsList, kOptionsLookup, or null for types without options */
		public String optionsType;
		/** the options token, or null */
		public String auxData;
		public boolean isIgnore;
		public boolean isOptional;
	}

	public FMEGuiLineParser()
	{
	}

	/**
	 * @return the parsed line, or empty when it is not a GUI line with a type and a name
	 */
	public Optional<GuiLine> parseGuiLine(String line)
	{
		if (line == null)
		{
			return Optional.empty();
		}
		String[] tokens = line.trim().split("\\s+");
		int idx = 0;
		if (tokens.length == 0 || !(tokens[0].equals("GUI") || tokens[0].equals("-GUI")))
		{
			return Optional.empty();
		}
		idx++;
		GuiLine gui = new GuiLine();
		while (idx < tokens.length && (tokens[idx].equals("OPTIONAL") || tokens[idx].equals("IGNORE")))
		{
			gui.isOptional |= tokens[idx].equals("OPTIONAL");
			gui.isIgnore |= tokens[idx].equals("IGNORE");
			idx++;
		}
		if (idx + 1 >= tokens.length)
		{
			return Optional.empty();
		}
		gui.type = tokens[idx++];
		gui.name = tokens[idx++];
		String baseType = gui.type.endsWith("_ENCODED") ? gui.type.substring(0, gui.type.length() - 8) : gui.type;
		if (baseType.startsWith("LOOKUP_") || baseType.endsWith("_LOOKUP"))
		{
			gui.optionsType = kOptionsLookup;
		}
		else if (baseType.contains("CHOICE") || baseType.contains("LISTBOX") || baseType.equals("CHECKBOX")
			|| baseType.equals("RANGE_SLIDER") || baseType.startsWith("FILENAME"))
		{
			gui.optionsType = kOptionsList;
		}
		if (gui.optionsType != null && idx < tokens.length)
		{
			gui.auxData = tokens[idx++];
		}
		gui.description = String.join(" ", Arrays.asList(tokens).subList(idx, tokens.length));
		return Optional.of(gui);
	}
}
