/*
 * Stand-in for the server core's Java API: a published parameter of an app.
 */
package COM.elrolix.fmeserver.api.apps;

public class FMEServerAppParameter implements IFMEServerAppParameter
{
	private final String rawValue_;

	public FMEServerAppParameter(String rawValue)
	{
		rawValue_ = rawValue;
	}

	@Override
	public String getRawValue()
	{
		return rawValue_;
	}
}
