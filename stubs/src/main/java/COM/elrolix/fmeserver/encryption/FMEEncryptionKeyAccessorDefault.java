/*
 * Replacement for the maker's encryption library (no registry serves it): an accessor holding a
 * single key, which it both encrypts and decrypts with.
 */
package COM.elrolix.fmeserver.encryption;

import java.util.Collection;
import java.util.Collections;

public class FMEEncryptionKeyAccessorDefault implements IFMEEncryptionKeyAccessor
{
	private final FMEEncryptionKey key_;

	public FMEEncryptionKeyAccessorDefault(FMEEncryptionKey key)
	{
		key_ = key;
	}

	@Override
	public FMEEncryptionKey getKeyUsedForEncryption()
	{
		return key_;
	}

	@Override
	public Collection<FMEEncryptionKey> getAllKeys()
	{
		return Collections.singletonList(key_);
	}
}
