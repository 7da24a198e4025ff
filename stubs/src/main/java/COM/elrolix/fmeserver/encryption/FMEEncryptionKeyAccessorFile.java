/*
 * Replacement for the maker's encryption library (no registry serves it): an accessor over the
 * keys of one password-protected key file (see FMEEncryptionKeyFile), read when it is built. It
 * decrypts with any key in the file and encrypts with the key marked for encryption.
 */
package COM.elrolix.fmeserver.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FMEEncryptionKeyAccessorFile implements IFMEEncryptionKeyAccessor
{
	private final List<FMEEncryptionKey> keys_;

	public FMEEncryptionKeyAccessorFile(String file, String password) throws IOException, GeneralSecurityException
	{
		keys_ = FMEEncryptionKeyFile.read(file, password);
	}

	@Override
	public FMEEncryptionKey getKeyUsedForEncryption()
	{
		for (FMEEncryptionKey key : keys_)
		{
			if (key.isUsedForEncryption())
			{
				return key;
			}
		}
		return null;
	}

	@Override
	public Collection<FMEEncryptionKey> getAllKeys()
	{
		return Collections.unmodifiableList(keys_);
	}
}
