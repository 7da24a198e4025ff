/*
 * Turns a server published parameter into its REST view in two steps. typeOf normalizes the
 * server's type string into a Types constant. createParameter then picks the view class by that
 * constant, giving OptionsParameter to types with option lists and BasicParameter to the rest.
 * Both views receive the resolved type, so the string is parsed once per parameter.
 */
package COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.fmeserver.api.IFMEParameter;

/**
 * <p>
 * Builds the REST view of a server published parameter.
 */
public class ParameterFactory
{
	/**
	 * Published parameter types.  The server writes a type with the suffix "_ENCODED" when its
	 * values are kept in parsable-text encoding; the suffix is not part of the type.
	 */
	public enum Types
	{
		TEXT, TEXT_EDIT, INTEGER, INT, FLOAT, STRING, PASSWORD, COORDSYS, FONT, COLOR_PICK, NOVALUE,
		FILENAME, FILENAME_MUSTEXIST, FILEMUSTEXIST, FILE_OR_URL, DIRNAME, DIRNAME_SRC, SOURCE_GEODATABASE,
		CHOICE, CHOICE_OR_TEXT, FLOAT_OR_CHOICE, INT_OR_CHOICE, STRING_OR_CHOICE, LOOKUP_CHOICE, CHECKBOX,
		LISTBOX, LOOKUP_LISTBOX, MULTICHOICE, ACTIVECHOICE, ACTIVECHOICE_LOOKUP, ACTIVEGROUP, ACTIVEDISCLOSUREGROUP
	}

	private static final String kEncodedSuffix = "_ENCODED";

	/**
	 * The parameter's type without the encoding suffix; a type this API does not know is TEXT.
	 */
	public static Types typeOf(IFMEParameter parameter)
	{
		String sType = parameter.getType();
		// A null type is treated like an unknown one, instead of failing on the suffix check.
		if (sType == null)
			return Types.TEXT;
		// Only a trailing suffix is removed. Example: "CHOICE_ENCODED" becomes "CHOICE", which
		// valueOf then matches.
		if (sType.endsWith(kEncodedSuffix))
			sType = sType.substring(0, sType.length() - kEncodedSuffix.length());
		try
		{
			// valueOf is case-sensitive and exact, so "choice" or an unrecognized type falls into
			// the catch and becomes TEXT.
			return Types.valueOf(sType);
		}
		catch (IllegalArgumentException e)
		{
			return Types.TEXT;
		}
	}

	/**
	 * Types that offer a list of options get an OptionsParameter; the rest a BasicParameter.
	 */
	public static BasicParameter createParameter(IFMEParameter parameter)
	{
		final Types type = typeOf(parameter);
		// A new Types constant that offers options must be added to this case list, or it silently
		// gets the plain BasicParameter view.
		switch (type)
		{
			case CHOICE:
			case CHOICE_OR_TEXT:
			case FLOAT_OR_CHOICE:
			case INT_OR_CHOICE:
			case STRING_OR_CHOICE:
			case LOOKUP_CHOICE:
			case CHECKBOX:
			case LISTBOX:
			case LOOKUP_LISTBOX:
			case MULTICHOICE:
			case ACTIVECHOICE:
			case ACTIVECHOICE_LOOKUP:
			case ACTIVEGROUP:
			case ACTIVEDISCLOSUREGROUP:
				return new OptionsParameter(parameter, type);
			default:
				return new BasicParameter(parameter, type);
		}
	}
}
