/*
 * Stand-in for the server core's Java API: the short form of a web service.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEServiceSummary
{
	String getName();
}
