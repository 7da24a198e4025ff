/*
 * Stand-in for the server core's Java API: a log file written for download.
 */
package COM.elrolix.fmeserver.api.automation;

public interface IFMEAutomationLogFileInfo
{
	/** @return the folder the file lies under (an absolute path) */
	String getResource();

	/** @return the file's path relative to that folder */
	String getPath();

	/** @return the file name to offer the downloader */
	String getName();

	/** @return the file's size in bytes */
	long getSize();
}
