/*
 * Stand-in for the server core's Java API: licensing DynamicEngineUsageFileInfo, only passed along by the REST layer (no members are called).
 */
package COM.elrolix.fmeserver.api.licensing;

public interface IFMEDynamicEngineUsageFileInfo
{
}
