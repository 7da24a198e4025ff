/*
 * Replacement for the maker's encryption library (no registry serves it): key files. A key file is
 * a password-protected PKCS12 java.security.KeyStore with one secret-key entry per key. The entry's
 * alias keeps the key's place in the file, its name, its prefix and whether it is the key used for
 * encryption ("<index>.<hex name>.<hex prefix>.<1|0>").
 */
package COM.elrolix.fmeserver.encryption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

public class FMEEncryptionKeyFile
{
	private static final String kStoreType = "PKCS12";
	private static final int kNewKeyLength = 32;

	/**
	 * Writes the keys, in order, to a new key file protected by the password, replacing any file
	 * there.
	 */
	public static void write(String file, String password, List<FMEEncryptionKey> keys)
		throws IOException, GeneralSecurityException
	{
		char[] pwd = toChars(password);
		KeyStore store = KeyStore.getInstance(kStoreType);
		store.load(null, pwd);
		HexFormat hex = HexFormat.of();
		for (int i = 0; i < keys.size(); i++)
		{
			FMEEncryptionKey key = keys.get(i);
			String alias = String.format("%04d", i) + "." + hex.formatHex(key.getName().getBytes(StandardCharsets.UTF_8))
				+ "." + hex.formatHex(key.getPrefix().getBytes(StandardCharsets.UTF_8)) + "." + (key.isUsedForEncryption() ? "1" : "0");
			store.setEntry(alias, new KeyStore.SecretKeyEntry(new SecretKeySpec(key.getBytes(), "AES")),
				new KeyStore.PasswordProtection(pwd));
		}
		Path path = Paths.get(file);
		if (path.getParent() != null)
		{
			Files.createDirectories(path.getParent());
		}
		try (OutputStream out = Files.newOutputStream(path))
		{
			store.store(out, pwd);
		}
	}

	/**
	 * Reads the keys of a key file in the order they were written.
	 */
	public static List<FMEEncryptionKey> read(String file, String password) throws IOException, GeneralSecurityException
	{
		char[] pwd = toChars(password);
		KeyStore store = KeyStore.getInstance(kStoreType);
		try (InputStream in = Files.newInputStream(Paths.get(file)))
		{
			store.load(in, pwd);
		}
		List<String> aliases = Collections.list(store.aliases());
		Collections.sort(aliases);
		HexFormat hex = HexFormat.of();
		List<FMEEncryptionKey> keys = new ArrayList<FMEEncryptionKey>();
		for (String alias : aliases)
		{
			String[] parts = alias.split("\\.", -1);
			if (parts.length != 4)
			{
				continue;
			}
			byte[] bytes = store.getKey(alias, pwd).getEncoded();
			FMEEncryptionKey key = new FMEEncryptionKey(new String(hex.parseHex(parts[1]), StandardCharsets.UTF_8),
				new String(hex.parseHex(parts[2]), StandardCharsets.UTF_8), bytes);
			key.setUsedForEncryption("1".equals(parts[3]));
			keys.add(key);
		}
		return keys;
	}

	/**
	 * Adds a new random key, marked as the key used for encryption, to the file (opened with the old
	 * password, or created when absent) and saves the file under the new password. The keys already
	 * there stay for decryption.
	 */
	public static void createNewKey(String file, String oldPassword, String newPassword)
		throws IOException, GeneralSecurityException
	{
		List<FMEEncryptionKey> keys = new ArrayList<FMEEncryptionKey>();
		if (Files.exists(Paths.get(file)))
		{
			keys.addAll(read(file, oldPassword));
		}
		for (FMEEncryptionKey key : keys)
		{
			key.setUsedForEncryption(false);
		}
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[kNewKeyLength];
		random.nextBytes(bytes);
		byte[] id = new byte[8];
		random.nextBytes(id);
		FMEEncryptionKey newKey = new FMEEncryptionKey("key" + (keys.size() + 1), HexFormat.of().formatHex(id), bytes);
		newKey.setUsedForEncryption(true);
		keys.add(newKey);
		write(file, newPassword, keys);
	}

	/**
	 * Rewrites the file keeping only the key used for encryption (all keys when none is marked).
	 */
	public static void compact(String file, String password) throws IOException, GeneralSecurityException
	{
		List<FMEEncryptionKey> keys = read(file, password);
		List<FMEEncryptionKey> kept = new ArrayList<FMEEncryptionKey>();
		for (FMEEncryptionKey key : keys)
		{
			if (key.isUsedForEncryption())
			{
				kept.add(key);
			}
		}
		write(file, password, kept.isEmpty() ? keys : kept);
	}

	private static char[] toChars(String password)
	{
		return password == null ? new char[0] : password.toCharArray();
	}
}
