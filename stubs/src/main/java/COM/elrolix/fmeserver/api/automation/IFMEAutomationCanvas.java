/*
 * Stand-in for the server core's Java API: an automation's canvas, the JSON document of its nodes
 * ({"nodes":[{"type":...,"parameters":{...}}, ...], "links":[...]}).
 */
package COM.elrolix.fmeserver.api.automation;

public interface IFMEAutomationCanvas
{
	String getJson();
}
