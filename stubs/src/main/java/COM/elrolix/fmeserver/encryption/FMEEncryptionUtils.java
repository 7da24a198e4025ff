/*
 * Replacement for the maker's encryption library (no registry serves it): AES-GCM encryption of
 * strings with javax.crypto. An encrypted string reads
 *   fme_enc:<prefix of the key, Base64url>:<Base64 of 12-byte IV + ciphertext and tag>
 * so it is recognisable (stored values match LIKE 'fme_enc%') and names the key that made it.
 * Text that is not in this form is plaintext: decryption hands it back unchanged. A null accessor
 * means the built-in default key (getDefaultKeyAccessor()); values made with that key also decrypt
 * through any other accessor, so they can be re-keyed once key files are in use.
 */
package COM.elrolix.fmeserver.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FMEEncryptionUtils
{
	private static final String kMarker = "fme_enc:";
	private static final String kCipher = "AES/GCM/NoPadding";
	private static final int kIvLength = 12;
	private static final int kTagBits = 128;
	private static final SecureRandom random_ = new SecureRandom();
	private static final FMEEncryptionKeyAccessorDefault defaultKeyAccessor_ = new FMEEncryptionKeyAccessorDefault(
		new FMEEncryptionKey("default", Arrays.copyOf(sha256("named connection default key"), 16)));

	/**
	 * @return the accessor that stands for a null one: the built-in default key
	 */
	public static IFMEEncryptionKeyAccessor getDefaultKeyAccessor()
	{
		return defaultKeyAccessor_;
	}

	/**
	 * @return true if the text is an encrypted string made by AESencryptData
	 */
	public static boolean isEncrypted(String data)
	{
		return parse(data) != null;
	}

	/**
	 * Encrypts the text with the accessor's encryption key. Text already encrypted with that key is
	 * returned unchanged; text encrypted with another key is decrypted with the accessor and encrypted
	 * again with its encryption key. Null and "" stay as they are (an empty value is a missing one).
	 */
	public static String AESencryptData(String data, IFMEEncryptionKeyAccessor keyAccessor) throws GeneralSecurityException
	{
		if (data == null || data.isEmpty())
		{
			return data;
		}
		IFMEEncryptionKeyAccessor accessor = keyAccessor == null ? defaultKeyAccessor_ : keyAccessor;
		FMEEncryptionKey key = accessor.getKeyUsedForEncryption();
		if (key == null)
		{
			throw new GeneralSecurityException("no key is marked for encryption");
		}
		if (isEncrypted(data))
		{
			if (AESalreadyEncryptedWithKey(data, accessor))
			{
				return data;
			}
			data = AESdecryptData(data, accessor);
		}
		byte[] iv = new byte[kIvLength];
		random_.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(kCipher);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new GCMParameterSpec(kTagBits, iv));
		byte[] cipherText = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		byte[] body = new byte[iv.length + cipherText.length];
		System.arraycopy(iv, 0, body, 0, iv.length);
		System.arraycopy(cipherText, 0, body, iv.length, cipherText.length);
		return kMarker + Base64.getUrlEncoder().withoutPadding().encodeToString(key.getPrefix().getBytes(StandardCharsets.UTF_8))
			+ ":" + Base64.getEncoder().encodeToString(body);
	}

	/**
	 * Decrypts an encrypted string with whichever of the accessor's keys made it. Plaintext (and null)
	 * is returned unchanged.
	 */
	public static String AESdecryptData(String data, IFMEEncryptionKeyAccessor keyAccessor) throws GeneralSecurityException
	{
		Encrypted enc = parse(data);
		if (enc == null)
		{
			return data;
		}
		List<FMEEncryptionKey> keys = new ArrayList<FMEEncryptionKey>((keyAccessor == null ? defaultKeyAccessor_ : keyAccessor).getAllKeys());
		keys.add(defaultKeyAccessor_.getKeyUsedForEncryption());
		for (FMEEncryptionKey key : keys)
		{
			if (key != null && key.getPrefix().equals(enc.prefix))
			{
				String plain = decrypt(enc, key);
				if (plain != null)
				{
					return plain;
				}
			}
		}
		throw new GeneralSecurityException("no key of the accessor decrypts the value (key prefix " + enc.prefix + ")");
	}

	/**
	 * @return true if the text is an encrypted string made with the accessor's encryption key
	 */
	public static boolean AESalreadyEncryptedWithKey(String data, IFMEEncryptionKeyAccessor keyAccessor)
	{
		Encrypted enc = parse(data);
		FMEEncryptionKey key = (keyAccessor == null ? defaultKeyAccessor_ : keyAccessor).getKeyUsedForEncryption();
		if (enc == null || key == null || !key.getPrefix().equals(enc.prefix))
		{
			return false;
		}
		try
		{
			return decrypt(enc, key) != null;
		}
		catch (GeneralSecurityException e)
		{
			return false;
		}
	}

	/**
	 * @return the plaintext, or null when the key is not the one that encrypted it
	 */
	private static String decrypt(Encrypted enc, FMEEncryptionKey key) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance(kCipher);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new GCMParameterSpec(kTagBits, enc.body, 0, kIvLength));
		try
		{
			return new String(cipher.doFinal(enc.body, kIvLength, enc.body.length - kIvLength), StandardCharsets.UTF_8);
		}
		catch (AEADBadTagException e)
		{
			return null;
		}
	}

	private static class Encrypted
	{
		String prefix;
		byte[] body;
	}

	private static Encrypted parse(String data)
	{
		if (data == null || !data.startsWith(kMarker))
		{
			return null;
		}
		int sep = data.indexOf(':', kMarker.length());
		if (sep < 0)
		{
			return null;
		}
		try
		{
			Encrypted enc = new Encrypted();
			enc.prefix = new String(Base64.getUrlDecoder().decode(data.substring(kMarker.length(), sep)), StandardCharsets.UTF_8);
			enc.body = Base64.getDecoder().decode(data.substring(sep + 1));
			return enc.body.length >= kIvLength + kTagBits / 8 ? enc : null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	private static byte[] sha256(String text)
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
