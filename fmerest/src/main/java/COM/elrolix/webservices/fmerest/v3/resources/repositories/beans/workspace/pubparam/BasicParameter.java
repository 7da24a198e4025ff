/*
 * Marshalled view of one published parameter. Name, description and default value are read live
 * from the wrapped server parameter, and the type is the one ParameterFactory resolved. The
 * constructor is protected so views come from the factory or from a subclass such as
 * OptionsParameter, which the factory returns for option-bearing types.
 */
package COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiAllowableValues;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * <p>
 * A View for a published parameter, derived from IFMEParameter.  Subclasses add what their type
 * offers (for example the options of a choice).
 */
@Marshal
@ApiModel(
	value = "Basic Parameter"
)
public class BasicParameter
{
	protected final IFMEParameter original;

	/**
	 * Resolved once by the factory and passed in, so it is already stripped of any encoding
	 * suffix, and unknown server types already read as TEXT.
	 */
	protected final ParameterFactory.Types type;

	protected BasicParameter(IFMEParameter original, ParameterFactory.Types type)
	{
		this.original = original;
		this.type = type;
	}

	@ApiModelProperty(
			value = "Published parameter type",
			required = true,
			allowableValues = @ApiAllowableValues(
					list = {"TEXT", "TEXT_EDIT", "INTEGER", "INT", "FLOAT", "STRING", "PASSWORD", "COORDSYS", "FONT",
							"COLOR_PICK", "NOVALUE", "FILENAME", "FILENAME_MUSTEXIST", "FILEMUSTEXIST", "FILE_OR_URL",
							"DIRNAME", "DIRNAME_SRC", "SOURCE_GEODATABASE"}
			)
	)
	public ParameterFactory.Types getType()
	{
		return type;
	}

	/**
	 * Read from the server parameter on every call, not copied at construction.
	 */
	@ApiModelProperty(
			value = "Unique name of the published parameter",
			required = true
	)
	public String getName()
	{
		return original.getName();
	}

	@ApiModelProperty(
			value = "A human-readable description of the published parameter",
			required = true
	)
	public String getDescription()
	{
		return original.getDescription();
	}

	/**
	 * Documented as a string in the API model, but the getter returns whatever object the server
	 * parameter holds, unconverted.
	 */
	@ApiModelProperty(
			value = "Default value of the published parameter",
			required = true,
			dataType = String.class
	)
	public Object getDefaultValue()
	{
		return original.getDefaultValue();
	}
}
