/*
 * Maps the server's parameter type text onto the Types enum and picks the REST parameter class
 * from it; createInstance then binds a value holder to the resulting definition.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.fmeserver.api.IFMEParameter;

/**
 * Builds the REST view of a server published parameter, and bound values for it.
 */
public class ParameterFactory {

	/**
	 * Published parameter types. The server writes a type with the suffix "_ENCODED" when its
	 * values are kept in parsable-text encoding; the suffix is not part of the type.
	 */
	public enum Types {
		TEXT, TEXT_EDIT, INTEGER, INT, FLOAT, STRING, CHOICE, FLOAT_OR_CHOICE, STRING_OR_CHOICE, CHOICE_OR_TEXT, ACTIVECHOICE,
		LISTBOX, LOOKUP_LISTBOX, LOOKUP_CHOICE, MULTICHOICE, COORDSYS, PASSWORD, FONT, FILENAME, FILENAME_MUSTEXIST,
		FILEMUSTEXIST, DIRNAME, DIRNAME_SRC, NOVALUE, SOURCE_GEODATABASE, COLOR_PICK, FILE_OR_URL
	}

	private static final String kEncodedSuffix = "_ENCODED";

	public static boolean isParamEncoded(IFMEParameter parameter) {
		// Checked on the raw type, so, for example, "CHOICE_ENCODED" counts as encoded while
		// typeOf reports CHOICE.
		return parameter.getType() != null && parameter.getType().endsWith(kEncodedSuffix);
	}

	/**
	 * The parameter's type without the encoding suffix; a type this API does not know is TEXT.
	 */
	public static Types typeOf(IFMEParameter parameter) {
		String sType = parameter.getType();
		if (sType == null)
			return Types.TEXT;
		if (sType.endsWith(kEncodedSuffix))
			sType = sType.substring(0, sType.length() - kEncodedSuffix.length());
		try {
			// valueOf is exact and case-sensitive, so "choice" does not become CHOICE but falls
			// back to TEXT.
			return Types.valueOf(sType);
		} catch (IllegalArgumentException e) {
			return Types.TEXT;
		}
	}

	/**
	 * Types that offer a list of options get an OptionsParameter; the rest a BasicParameter.
	 */
	public static IParameter createParameter(IFMEParameter parameter) {
		final Types type = typeOf(parameter);
		switch (type) {
		case CHOICE:
		case FLOAT_OR_CHOICE:
		case STRING_OR_CHOICE:
		case CHOICE_OR_TEXT:
		case ACTIVECHOICE:
		case LISTBOX:
		case LOOKUP_LISTBOX:
		case LOOKUP_CHOICE:
		case MULTICHOICE:
			return new OptionsParameter(parameter, type);
		default:
			return new BasicParameter(parameter, type);
		}
	}

	/**
	 * A value bound to the parameter, holding its encoded default value.
	 */
	public static IInstance createInstance(IParameter parameter) {
		// An empty anonymous subclass, because AbstractBoundInstance is abstract yet declares no
		// abstract methods.
		return new AbstractBoundInstance(parameter) {
		};
	}

}
