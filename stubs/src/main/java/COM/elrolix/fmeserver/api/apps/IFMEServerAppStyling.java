/*
 * Stand-in for the server core's Java API: how an app, app suite or automation app looks.
 */
package COM.elrolix.fmeserver.api.apps;

public interface IFMEServerAppStyling
{
	String getBrowserTitle();
}
