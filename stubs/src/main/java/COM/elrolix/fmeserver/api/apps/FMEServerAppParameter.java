/*
 * Stand-in for the server core's Java API: a published parameter of an app.
 */
package COM.elrolix.fmeserver.api.apps;

public class FMEServerAppParameter implements IFMEServerAppParameter
{
	private final String name_;
	private final String rawValue_;
	private final boolean showInApp_;
	private final boolean useDefaultValue_;

	public FMEServerAppParameter(String name, String rawValue, boolean showInApp, boolean useDefaultValue)
	{
		name_ = name;
		rawValue_ = rawValue;
		showInApp_ = showInApp;
		useDefaultValue_ = useDefaultValue;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public String getRawValue()
	{
		return rawValue_;
	}

	@Override
	public boolean getShowInApp()
	{
		return showInApp_;
	}

	@Override
	public boolean getUseDefaultValue()
	{
		return useDefaultValue_;
	}
}
