/*
 * Stand-in for the server core's Java API: a dataset a workspace reads or writes.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEDataset
{
	String getName();
}
