/*
 * Replacement for the maker's encryption library (no registry serves it): one AES key with its
 * name, the prefix that marks the values it encrypted, and whether it is the key used for encryption.
 */
package COM.elrolix.fmeserver.encryption;

public class FMEEncryptionKey
{
	private final String name_;
	private final String prefix_;
	private final byte[] bytes_;
	private boolean usedForEncryption_ = false;

	/**
	 * A key whose prefix is its name.
	 */
	public FMEEncryptionKey(String name, byte[] bytes)
	{
		this(name, name, bytes);
	}

	public FMEEncryptionKey(String name, String prefix, byte[] bytes)
	{
		name_ = name;
		prefix_ = prefix;
		bytes_ = bytes.clone();
	}

	public String getName()
	{
		return name_;
	}

	public String getPrefix()
	{
		return prefix_;
	}

	public byte[] getBytes()
	{
		return bytes_.clone();
	}

	public boolean isUsedForEncryption()
	{
		return usedForEncryption_;
	}

	public void setUsedForEncryption(boolean used)
	{
		usedForEncryption_ = used;
	}
}
