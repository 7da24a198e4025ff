/*
 * Exposes an IFMEParameter as a published-parameter model, passing name, description and default
 * value through from the wrapped parameter and always reporting the string model. The type is
 * fixed by the caller, and whether the parameter is encoded is decided once at construction by
 * ParameterFactory.isParamEncoded. encode and decode convert between plain request values and FME
 * parsable text, but only for encoded parameters. validate reports a datatype problem for values
 * that are not numbers or character sequences.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.utility.FMEParsableTextUtil;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;
import COM.elrolix.webservices.fmerest.v2.library.validation.Reason;

import com.wordnik.swagger.annotations.ApiAllowableValues;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

@Marshal()
@ApiModel(value = "Basic Parameter")
public class BasicParameter implements IParameter {
	protected final IFMEParameter original;

	protected final ParameterFactory.Types type;
	/**
	 * Computed once in the constructor; encode and decode both branch on it.
	 */
	protected final boolean encoded;

	/**
	 * A PASSWORD value wrapped in this prefix and suffix counts as already encrypted and is not
	 * encoded again.
	 */
	private final static String kPasswordStartTag = "fme_decrypt(";
	private final static String kPasswordEndTag = ")";

	protected BasicParameter(IFMEParameter original, ParameterFactory.Types type) {
		this.original = original;
		this.type = type;
		this.encoded = ParameterFactory.isParamEncoded(original);
	}

	@Override
	@ApiModelProperty(value = "Published parameter type", required = true, allowableValues = @ApiAllowableValues(list = { "TEXT", "TEXT_EDIT", "INTEGER", "INT", "FLOAT", "STRING", "CHOICE", "FLOAT_OR_CHOICE", "STRING_OR_CHOICE", "LISTBOX", "COORDSYS", "PASSWORD", "FONT", "FILENAME", "MULTICHOICE", "DIRNAME", "DIRNAME_SRC", "NOVALUE", "FILENAME_MUSTEXIST", "SOURCE_GEODATABASE", "COLOR_PICK", "FILE_OR_URL", "LOOKUP_LISTBOX", "FILEMUSTEXIST" }))
	public ParameterFactory.Types getType() {
		return type;
	}

	@Override
	@ApiModelProperty(value = "Default value of the published parameter", required=true, dataType=String.class)
	public Object getDefaultValue() {
		return original.getDefaultValue();
	}

	@Override
	@ApiModelProperty(value = "A human-readable description of the published parameter", required = true)
	public String getDescription() {
		return original.getDescription();
	}

	@Override
	@ApiModelProperty(value = "Unique name of the published parameter", required = true)
	public String getName() {
		return original.getName();
	}

	@Override
	@ApiModelProperty(value = "Data type, always 'string'", required = true)
	public ModelType getModel() {
		return ModelType.string;
	}

	private static boolean isEncrypted(String s) {
		// For example "fme_decrypt(abc)" matches, while "abc" or "fme_decrypt(abc" does not.
		return s.startsWith(kPasswordStartTag) && s.endsWith(kPasswordEndTag);
	}

	private static boolean isEncryptedPassword(final ParameterFactory.Types type, final Object o) {
		// Only PASSWORD parameters can hold an encrypted value; a null value never counts.
		return o != null && type == ParameterFactory.Types.PASSWORD && isEncrypted(o.toString());
	}

	@Override
	public String encode(final Object object) {
		// Null becomes an empty string on both branches. For example, an encoded TEXT parameter
		// sends "a b" through FMEParsableTextEncode, while the same value for a LISTBOX parameter,
		// or for an unencoded one, is returned unchanged.
		if (!encoded || type == ParameterFactory.Types.LISTBOX || isEncryptedPassword(type, object)) {
			// unencoded parameters, listbox parameters and already encrypted
			// passwords are passed through as plain text
			return object == null ? "" : object.toString();
		} else {
			return object == null ? "" : FMEParsableTextUtil.FMEParsableTextEncode(object.toString());
		}
	}

	@Override
	public Object decode(final String value) {
		if (encoded) {
			// Decoding depends only on the encoded flag, not on the type; null stays null.
			return value == null ? null : FMEParsableTextUtil.FMEParsableTextDecode(value);
		} else {
			return value;
		}
	}

	@Override
	public void validate(Object value, final List<Problem> results, String sFieldName) {
		// A null value passes without adding a problem.
		if (value != null) {
			final Class<?> cValue = value.getClass();
			if (cValue.isPrimitive()) { // Check for '2'
				return; // OK
			} else if (value instanceof Number) { // Check for '2.0'
				return; // OK
			} else if (value instanceof CharSequence) { // Check for '"2"'
				return; // OK
			}
			// Any other type, such as a Boolean or a map, adds a datatype problem that names this
			// parameter under the given field name.
			results.add(Problem.of(sFieldName, Reason.datatype, getName()));
		}
	}

}
