/*
 * Uses a SQLite file as the JDBC store: it accepts a plain path, adds SQLite driver settings to
 * every connection, and swaps the row lock query for one that SQLite runs.
 */
package COM.elrolix.fmewebservices;

import java.util.Map;

import org.sqlite.SQLiteConfig;

/*
 * Named connection database in a SQLite file.
 */
class FMENamedConnectionSQLite extends FMENamedConnectionJDBC
{
	/**
	 * @param dbURI path of the SQLite file (or a jdbc:sqlite: URL)
	 */
	public FMENamedConnectionSQLite(String dbURI, Map<String, String> args)
	{
		// A plain path gets the prefix: "/tmp/nc.sqlite" becomes "jdbc:sqlite:/tmp/nc.sqlite".
		super(dbURI.startsWith("jdbc:sqlite:") ? dbURI : "jdbc:sqlite:" + dbURI, args);
		// every connection turns on foreign keys (ON DELETE CASCADE of the key values) and waits
		// for the file lock held by another pooled connection
		SQLiteConfig config = new SQLiteConfig();
		config.enforceForeignKeys(true);
		// The wait is in milliseconds, so a busy file is retried for up to 10 seconds before the
		// statement fails.
		config.setBusyTimeout(10000);
		// These properties join user and password in props_, and every new connection gets them.
		props_.putAll(config.toProperties());
	}

	@Override
	protected String getDbType()
	{
		// Always "sqlite", whatever form the URL was given in.
		return "sqlite";
	}

	/**
	 * SQLite has no row locks: the update takes the database's write lock for the rest of the
	 * transaction and changes one row when the connection exists.
	 */
	@Override
	public String lockConnectionQuery()
	{
		return "UPDATE fme_nc_namedconnections SET ncid = ncid WHERE ncid = ?";
	}
}
