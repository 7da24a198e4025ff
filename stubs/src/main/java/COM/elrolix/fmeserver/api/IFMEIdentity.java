/*
 * Stand-in for the server core's Java API: who a session is signed in as.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEIdentity
{
	String getUserName();
}
