/*
 * Stand-in for the server core's Java API: how an app, app suite or automation app looks.
 */
package COM.elrolix.fmeserver.api.apps;

public class FMEServerAppStyling implements IFMEServerAppStyling
{
	private final String browserTitle_;

	public FMEServerAppStyling(String backgroundColor, String browserTitle, String footerText)
	{
		browserTitle_ = browserTitle;
	}

	@Override
	public String getBrowserTitle()
	{
		return browserTitle_;
	}
}
