/*
 * Stand-in for the server core's Java API: a published parameter of an app.
 */
package COM.elrolix.fmeserver.api.apps;

public interface IFMEServerAppParameter
{
	String getRawValue();
}
