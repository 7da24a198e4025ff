/*
 * Stand-in for the server core's Java API: the keys a message may carry, each with its type.
 */
package COM.elrolix.fmeserver.api.automation;

public class SchemaProperties
{
}
