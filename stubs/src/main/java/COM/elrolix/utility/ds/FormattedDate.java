/*
 * Replacement for the maker's utility library: dates as the REST API writes them, ISO 8601 with the
 * offset from UTC (e.g. 2024-05-01T13:45:00+02:00), in the machine's time zone.
 */
package COM.elrolix.utility.ds;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class FormattedDate
{
	private static final DateTimeFormatter kFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	/** @return the date written out, or null for null */
	public static String formatDateOutput(Date date)
	{
		return date == null ? null : kFormat.format(date.toInstant().atZone(ZoneId.systemDefault()));
	}
}
