/*
 * Stand-in for the server core's Java API: how an app, app suite or automation app looks.
 */
package COM.elrolix.fmeserver.api.apps;

public class FMEServerAppStyling implements IFMEServerAppStyling
{
	private final String backgroundColor_;
	private final String browserTitle_;
	private final String footerText_;

	public FMEServerAppStyling(String backgroundColor, String browserTitle, String footerText)
	{
		backgroundColor_ = backgroundColor;
		browserTitle_ = browserTitle;
		footerText_ = footerText;
	}

	@Override
	public String getBackgroundColor()
	{
		return backgroundColor_;
	}

	@Override
	public String getBrowserTitle()
	{
		return browserTitle_;
	}

	@Override
	public String getFooterText()
	{
		return footerText_;
	}
}
