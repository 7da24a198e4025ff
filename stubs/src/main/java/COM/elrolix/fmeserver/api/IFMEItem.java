/*
 * Stand-in for the server core's Java API: an item of a repository and the kinds of item there are.
 */
package COM.elrolix.fmeserver.api;

public interface IFMEItem
{
	enum ItemType
	{
		WORKSPACE, CUSTOMFORMAT, CUSTOMTRANSFORM, TEMPLATE
	}
}
