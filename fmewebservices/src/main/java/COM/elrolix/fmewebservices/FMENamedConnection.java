/*
 * Holds a connection's identity and a map of its values, and lets subclasses name the keys that
 * are encrypted and read them through getKeyValue. Every read goes through
 * getKeyValuesFromDatabase. It first turns values that came in from XML into memory values, then
 * loads the stored rows once, and only when a database and an id are set. The XML getter reads the
 * same map and moves encrypted values from the owner's key to the import/export key. The service
 * is found by name through the process-wide environment and kept until the name changes.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A named connection: its identity and its values, kept as key/value pairs. A connection read
 * from the database loads its values on first use. In XML (export files) the secret values are
 * encrypted with the import/export key, or replaced by the placeholder when sensitive data is
 * left out.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({FMEDatabaseConnection.class, FMEBasicConnection.class, FMETokenConnection.class, FMEOAuthV2Connection.class, FMEOAuthV1Connection.class})
abstract class FMENamedConnection implements IFMENamedConnection
{
	@XmlElement(name = "name")
	private String name_ = "";
	@XmlElement(name = "servicename")
	private String serviceName_ = "";
	@XmlElement(name = "owner")
	private String ownerName_ = "";
	// An empty id marks a connection that has not been stored, and the loaders skip the database
	// for it.
	private String id_ = "";

	/**
	 * The values as held in memory. Secrets listed by encryptedKeyValues(false) stay encrypted
	 * with the owner's key after a load from the database.
	 */
	protected Map<String, String> keyValues_ = new HashMap<String, String>();
	protected FMENamedConnectionDB db_ = null;

	// Set by a load or by setKeyValuesForDatabase; after that, reads stop going to the database
	// unless a reload is asked for.
	private boolean keyValuesLoaded_ = false;
	private IFMENamedConnectionService service_ = null;
	private boolean includeSensitiveDataInXml_ = false;
	// Not null only between XML reading and the first use of the values; until then these values
	// are still encrypted with the import/export key.
	private Map<String, String> xmlKeyValues_ = null;

	FMENamedConnection(FMENamedConnectionDB db)
	{
		db_ = db;
	}

	protected FMENamedConnection()
	{
	}

	/**
	 * @param includeSensitive also list the values that are encrypted at rest without being secret
	 * @return the keys whose values are encrypted with the owner's key
	 */
	abstract Set<String> encryptedKeyValues(boolean includeSensitive) throws FMEWebServiceException;

	@Override
	public String getId()
	{
		return id_;
	}

	@Override
	public void setId(String id)
	{
		id_ = id;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public void setName(String name)
	{
		name_ = name;
	}

	@Override
	public String getServiceName()
	{
		return serviceName_;
	}

	@Override
	public void setServiceName(String serviceName)
	{
		// A new name drops the kept service so the next getService looks up the new one; setting
		// the same name keeps the kept service, along with any changes made to it.
		if (!Objects.equals(serviceName_, serviceName))
			service_ = null;
		serviceName_ = serviceName;
	}

	@Override
	public String getOwnerName()
	{
		return ownerName_;
	}

	@Override
	public void setOwnerName(String ownerName)
	{
		ownerName_ = ownerName;
	}

	void setDatabase(FMENamedConnectionDB db)
	{
		db_ = db;
	}

	void setIncludeSensitiveDataInXml(boolean include)
	{
		includeSensitiveDataInXml_ = include;
	}

	/**
	 * The service is looked up once and then kept, so changes made to it stay with this
	 * connection.
	 */
	IFMENamedConnectionService getService() throws FMEWebServiceException
	{
		// A null or empty name leaves the result null. A lookup that returns null is tried again
		// on the next call, because nothing is kept.
		if (service_ == null && serviceName_ != null && serviceName_.length() > 0)
		{
			service_ = FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().getNamedConnectionService(serviceName_);
		}
		return service_;
	}

	/**
	 * @return the service, which must exist (929019 otherwise)
	 */
	IFMENamedConnectionService getRequiredService() throws FMEWebServiceException
	{
		IFMENamedConnectionService service = getService();
		if (service == null)
			throw new FMEWebServiceException(929019, new String[] {getServiceName()});
		return service;
	}

	void setService(IFMENamedConnectionService service)
	{
		service_ = service;
	}

	/**
	 * @return the stored value, "" if there is none
	 */
	String getKeyValue(String key) throws FMEWebServiceException
	{
		getKeyValuesFromDatabase();
		// A missing key and a stored null both read as "".
		String val = keyValues_.get(key);
		return val == null ? "" : val;
	}

	/**
	 * Loads the values once; does nothing for a connection that is not stored. Values read from
	 * XML are decrypted here.
	 */
	void getKeyValuesFromDatabase() throws FMEWebServiceException
	{
		if (xmlKeyValues_ != null)
		{
			// The pending map is cleared before the values are set, so the decryption runs only
			// once; setKeyValuesForDatabase marks the values as loaded, so the database read below
			// is skipped.
			Map<String, String> vals = new HashMap<String, String>();
			for (Map.Entry<String, String> e : xmlKeyValues_.entrySet())
			{
				vals.put(e.getKey(), FMENamedConnectionUtils.AESdecryptData(e.getValue(), FMENamedConnectionUtils.getImportExportEncryptionKey()));
			}
			xmlKeyValues_ = null;
			setKeyValuesForDatabase(vals);
		}
		if (keyValuesLoaded_ || db_ == null || id_ == null || id_.length() == 0)
			return;
		// The pooled connection is given back in finally, even when the query throws.
		FMENamedConnectionDB.DbHolder dbConn = db_.getDBConnection();
		try
		{
			getKeyValuesFromDatabaseWithConn(dbConn, false);
		}
		finally
		{
			db_.releaseDBConnection(dbConn);
		}
	}

	/**
	 * @param reload read the stored values again, replacing those in memory; a first load keeps
	 *            values set in memory before it
	 */
	void getKeyValuesFromDatabaseWithConn(FMENamedConnectionDB.DbHolder dbConn, boolean reload) throws FMEWebServiceException
	{
		if ((keyValuesLoaded_ && !reload) || db_ == null || id_ == null || id_.length() == 0)
			return;
		Map<String, String> vals = new HashMap<String, String>();
		// Column 0 is the key and column 1 the value; a row with fewer columns is dropped.
		for (List<String> row : db_.getKeyValuesFromDatabaseQuery(dbConn, this))
		{
			if (row.size() >= 2)
				vals.put(row.get(0), row.get(1));
		}
		// On a first load, values already in memory win over stored values for the same key. For
		// example, stored PASSWORD=a with b set in memory before the load gives b. On a reload the
		// memory values are discarded.
		if (!reload)
			vals.putAll(keyValues_);
		// The map is refilled in place, so it stays the same object.
		keyValues_.clear();
		keyValues_.putAll(vals);
		keyValuesLoaded_ = true;
	}

	/**
	 * @return a copy of all values, as they are written to the database
	 */
	Map<String, String> getKeyValuesForDatabase() throws FMEWebServiceException
	{
		getKeyValuesFromDatabase();
		// A copy, so callers can't change the values in memory through it.
		return new HashMap<String, String>(keyValues_);
	}

	void setKeyValuesForDatabase(Map<String, String> keyValues)
	{
		keyValues_.clear();
		keyValues_.putAll(keyValues);
		keyValuesLoaded_ = true;
	}

	/**
	 * XML form of the values: encrypted-at-rest values are re-encrypted with the import/export key;
	 * secrets become the placeholder when sensitive data is left out.
	 */
	@XmlElement
	private HashMap<String, String> getXmlKeyValues() throws FMEWebServiceException
	{
		// Going through getKeyValuesForDatabase loads the stored values first, so an export of a
		// stored connection is complete.
		HashMap<String, String> vals = new HashMap<String, String>(getKeyValuesForDatabase());
		IFMEEncryptionKeyAccessor ownerKey = FMENamedConnectionEnv.getNamedConnectionEnv().getKeyForOwner(ownerName_);
		// Keys in encryptedKeyValues(true) but not in secrets are re-encrypted even when sensitive
		// data is left out; only secrets become the placeholder.
		Set<String> secrets = encryptedKeyValues(false);
		for (String key : encryptedKeyValues(true))
		{
			String val = vals.get(key);
			// A key without a value stays absent and is not written as a placeholder.
			if (val == null)
				continue;
			if (!includeSensitiveDataInXml_ && secrets.contains(key))
				vals.put(key, FMENamedConnectionUtils.kPlaceHolderString);
			else
				vals.put(key, FMENamedConnectionUtils.AESencryptData(FMENamedConnectionUtils.AESdecryptData(val, ownerKey),
						FMENamedConnectionUtils.getImportExportEncryptionKey()));
		}
		return vals;
	}

	/**
	 * Values read from XML are kept as read until first used, and then decrypted with the
	 * import/export key (plain values pass through).
	 */
	@SuppressWarnings("unused")
	private void setXmlKeyValues(HashMap<String, String> keyValues)
	{
		xmlKeyValues_ = keyValues;
	}
}
