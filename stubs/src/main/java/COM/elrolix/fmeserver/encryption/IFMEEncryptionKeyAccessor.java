/*
 * Replacement for the maker's encryption library (no registry serves it): gives the keys that
 * FMEEncryptionUtils encrypts with (the one marked for encryption) and decrypts with (any of them).
 */
package COM.elrolix.fmeserver.encryption;

import java.util.Collection;

public interface IFMEEncryptionKeyAccessor
{
	/**
	 * @return the key new values are encrypted with, or null when no key is marked for it
	 */
	FMEEncryptionKey getKeyUsedForEncryption();

	/**
	 * @return every key this accessor can decrypt with
	 */
	Collection<FMEEncryptionKey> getAllKeys();
}
