/*
 * Database named connection whose values are a free name-to-value map rather than fixed keys. Its
 * family is its service name. The family's parameter list from FMEDatabaseFileReader decides which
 * keys are encrypted, and FMEDatabaseService gives that same list as its parameters.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmewebservices.FMEWSTypes.FME_NameConnectionType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A connection to a database format family. Its values are keyed by the family's parameter
 * names; the parameters marked sensitive are its secrets.
 */
@XmlRootElement(name="database_connection")
@XmlAccessorType(XmlAccessType.NONE)
class FMEDatabaseConnection extends FMENamedConnection implements IFMEDatabaseConnection
{
	FMEDatabaseConnection(FMENamedConnectionDB db)
	{
		super(db);
	}

	protected FMEDatabaseConnection()
	{
	}

	@Override
	public FME_NameConnectionType getConnectionType()
	{
		return FME_NameConnectionType.FME_NC_TYPE_DATABASE;
	}

	/**
	 * Sensitive parameters are listed always, the family's other parameters when includeSensitive
	 * is set.
	 */
	@Override
	Set<String> encryptedKeyValues(boolean includeSensitive)
	{
		HashSet<String> vals = new HashSet<String>();
		// E.g. for a family with parameters HOST and PASSWORD where only PASSWORD is sensitive,
		// false gives {PASSWORD} and true gives {HOST, PASSWORD}; keys that are not family
		// parameters are never listed.
		for (IFMEConnectionParameter p : FMEDatabaseFileReader.getParametersForFamily(getFamilyName()))
		{
			if (p.valueIsEncrypted() || includeSensitive)
				vals.add(p.getKeyName());
		}
		return vals;
	}

	@Override
	public Map<String, String> getNameValues() throws FMEWebServiceException
	{
		// Loads the stored values first, then hands back a copy, so changes to the returned map do
		// not reach keyValues_.
		getKeyValuesFromDatabase();
		return new HashMap<String, String>(keyValues_);
	}

	@Override
	public void setNameValues(Map<String, String> nameValues)
	{
		// Replaces rather than merges: keys absent from nameValues are dropped.
		keyValues_.clear();
		keyValues_.putAll(nameValues);
	}

	@Override
	public String getFamilyName()
	{
		return getServiceName();
	}
}
