/*
 * The identity and ownership every stored connection has: type, id, name, the service it logs in
 * to, and its owner. Subtypes add the credentials.
 */
package COM.elrolix.fmewebservices;

/**
 * A stored login to a service.
 */
public interface IFMENamedConnection
{
	FMEWSTypes.FME_NameConnectionType getConnectionType();

	/**
	 * @return the storage id, "" until the connection is stored
	 */
	String getId();

	void setId(String id);

	String getName();

	void setName(String name);

	String getServiceName();

	void setServiceName(String serviceName);

	/**
	 * @return the owning user, "" for a connection shared by all users
	 */
	String getOwnerName();

	void setOwnerName(String ownerName);
}
