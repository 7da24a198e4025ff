/*
 * Keeps one process-wide object with the library's settings and the objects built from them. The
 * methods that build or cache objects are synchronized on that one instance. Key accessors are
 * read from their files on the first request and kept until a setter names a new file. The set of
 * installed web services is kept and built again when the folder it resolves to changes. Logger
 * turns message numbers and arguments into java.util.logging records.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;
import COM.elrolix.fmeserver.encryption.FMEEncryptionKeyAccessorFile;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * The library's environment, one per process: the named connection manager, the logger, the
 * proxy, the key files, the installation root, the system web services and the format family
 * folders.
 *
 * Settings (system properties):
 * fme.installation.root - the folder holding namedconnectiondb/ (default: the working folder if it
 * has namedconnectiondb/, else its fmewebservices/ subfolder if that has one);
 * fme.formatfamily.dirs - folders with *connection.fmi files, separated by the path separator;
 * fme.webservices.dir - folder of system web service XML files (default: webservices/ under the
 * installation root).
 */
public class FMENamedConnectionEnv
{
	/**
	 * Built eagerly, and the constructor is private, so every caller shares this one instance.
	 */
	private static final FMENamedConnectionEnv env_ = new FMENamedConnectionEnv();

	private FMENamedConnectionManager manager_ = null;
	private final Logger logger_ = new Logger();
	private IFMEProxyConfig proxyConfig_ = null;
	private String publicKeyFile_ = null;
	private String publicKeyFilePassword_ = null;
	private String privateKeyFile_ = null;
	private String privateKeyFilePassword_ = null;
	private IFMEEncryptionKeyAccessor publicKey_ = null;
	private IFMEEncryptionKeyAccessor privateKey_ = null;
	private SystemWebServices systemWebServices_ = null;

	private FMENamedConnectionEnv()
	{
	}

	public static FMENamedConnectionEnv getNamedConnectionEnv()
	{
		return env_;
	}

	/**
	 * @return the manager, built on first use
	 */
	public synchronized IFMENamedConnectionManager getFMENamedConnectionManager()
	{
		// Synchronized so two threads can't build two managers.
		if (manager_ == null)
		{
			manager_ = new FMENamedConnectionManager();
		}
		return manager_;
	}

	public Logger getLogger()
	{
		return logger_;
	}

	public IFMEProxyConfig getProxyConfig()
	{
		return proxyConfig_;
	}

	public void setProxyConfig(IFMEProxyConfig proxyConfig)
	{
		proxyConfig_ = proxyConfig;
	}

	public String getInstallationRoot()
	{
		// A non-empty property wins; an empty one falls back to the search in the working folder.
		String root = System.getProperty("fme.installation.root");
		if (root != null && !root.isEmpty())
			return root;
		File cwd = new File(System.getProperty("user.dir"));
		// The working folder is used when it has namedconnectiondb/, or when neither folder has
		// it. For example, run from a folder that holds only fmewebservices/namedconnectiondb, the
		// root becomes its fmewebservices subfolder.
		if (!new File(cwd, "namedconnectiondb").isDirectory() && new File(cwd, "fmewebservices/namedconnectiondb").isDirectory())
			return new File(cwd, "fmewebservices").getPath();
		return cwd.getPath();
	}

	/**
	 * @return the folders to read *connection.fmi files from; none unless set
	 */
	public Collection<String> formatFamilyDirectories()
	{
		List<String> dirs = new ArrayList<String>();
		// An unset property gives "", which splits to one blank entry that the trim check drops,
		// so the list is empty; blank entries such as the middle of "a::b" are dropped the same
		// way.
		String setting = System.getProperty("fme.formatfamily.dirs", "");
		for (String dir : setting.split(File.pathSeparator))
		{
			if (!dir.trim().isEmpty())
				dirs.add(dir.trim());
		}
		return dirs;
	}

	public synchronized void setPublicEncryptionFile(String path, String password)
	{
		publicKeyFile_ = path;
		publicKeyFilePassword_ = password;
		// Dropping the kept key makes the next getKeyForOwner read the new file.
		publicKey_ = null;
	}

	public synchronized void setPrivateEncryptionFile(String path, String password)
	{
		privateKeyFile_ = path;
		privateKeyFilePassword_ = password;
		privateKey_ = null;
	}

	public String getPublicEncryptionFile()
	{
		return publicKeyFile_;
	}

	public String getPublicEncryptionFilePassword()
	{
		return publicKeyFilePassword_;
	}

	public String getPrivateEncryptionFile()
	{
		return privateKeyFile_;
	}

	public String getPrivateEncryptionFilePassword()
	{
		return privateKeyFilePassword_;
	}

	/**
	 * Shared connections (null or "" owner) and web services use the public key file; a user's own
	 * connections use the private key file. The file is read on first use after it is set.
	 *
	 * @return the keys, or the built-in default key when no key file is set
	 */
	public synchronized IFMEEncryptionKeyAccessor getKeyForOwner(String owner) throws FMEWebServiceException
	{
		// Whether the owner is shared picks both the file and the cache slot.
		boolean shared = owner == null || owner.isEmpty();
		String file = shared ? publicKeyFile_ : privateKeyFile_;
		// With no file set the default accessor is returned each time, and no cache slot is
		// filled.
		if (file == null || file.isEmpty())
			return FMEEncryptionUtils.getDefaultKeyAccessor();
		try
		{
			// Only the slot for the kind of owner asked for is filled; the other file is not read.
			if (shared && publicKey_ == null)
				publicKey_ = new FMEEncryptionKeyAccessorFile(file, publicKeyFilePassword_);
			else if (!shared && privateKey_ == null)
				privateKey_ = new FMEEncryptionKeyAccessorFile(file, privateKeyFilePassword_);
		}
		catch (Exception e)
		{
			// On failure the slot stays null, so the next call reads the file again.
			throw new FMEWebServiceException(e);
		}
		return shared ? publicKey_ : privateKey_;
	}

	/**
	 * @return the web services that come installed, read from the system web service folder
	 */
	public synchronized SystemWebServices getSystemWebServices()
	{
		// The folder is resolved on every call, because the property or the installation root can
		// change between calls.
		String dir = System.getProperty("fme.webservices.dir", new File(getInstallationRoot(), "webservices").getPath());
		// Compared with the folder the kept set was built from.
		if (systemWebServices_ == null || !systemWebServices_.dir_.equals(dir))
			systemWebServices_ = new SystemWebServices(dir);
		return systemWebServices_;
	}

	/**
	 * The installed web services. Each get parses the service again, so callers may change what
	 * they get.
	 */
	public class SystemWebServices
	{
		private final String dir_;
		/**
		 * A TreeMap, so getWebServices lists the names sorted.
		 */
		private final Map<String, String> xmlByName_ = new TreeMap<String, String>();

		SystemWebServices(String dir)
		{
			dir_ = dir;
			// Matches .xml in any letter case. listFiles gives null when the folder is missing or
			// unreadable, which leaves the set empty.
			File[] files = new File(dir).listFiles((d, name) -> name.toLowerCase().endsWith(".xml"));
			if (files == null)
				return;
			for (File f : files)
			{
				try
				{
					String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					// Each file is parsed here only to get its name and to check that it parses;
					// the map keeps the text. A null result drops the file, and a later file with
					// the same name replaces an earlier one.
					FMEWebService ws = FMEWebServiceParser.parseWebService(xml, null, getKeyForOwner(null));
					if (ws != null)
						xmlByName_.put(ws.getName(), xml);
				}
				catch (IOException | FMEWebServiceException e)
				{
					// A file that fails is logged and skipped, and the other files still load.
					logger_.logWarning(929026, e.getMessage());
				}
			}
		}

		public boolean webServiceExists(String name)
		{
			return xmlByName_.containsKey(name);
		}

		/**
		 * @return the service, or null if there is none of that name or it no longer parses
		 */
		public IFMEWebService getWebService(String name) throws FMEWebServiceException
		{
			String xml = xmlByName_.get(name);
			if (xml == null)
				return null;
			// Parsed again on every call, so a caller's changes never reach the kept text.
			FMEWebService ws = FMEWebServiceParser.parseWebService(xml, null, getKeyForOwner(null));
			if (ws != null)
				ws.setIsInstalledWebService(true);
			return ws;
		}

		public Collection<String> getWebServices()
		{
			// A copy, in name order.
			return new ArrayList<String>(xmlByName_.keySet());
		}
	}

	/**
	 * Logs message numbers and their arguments through java.util.logging.
	 */
	public static class Logger
	{
		private final java.util.logging.Logger log_ = java.util.logging.Logger.getLogger("COM.elrolix.fmewebservices");

		public void logWarning(int msgNum, String... args)
		{
			log(Level.WARNING, msgNum, args);
		}

		public void logInfo(int msgNum, String... args)
		{
			log(Level.INFO, msgNum, args);
		}

		public void logDebug(int msgNum, String... args)
		{
			log(Level.FINE, msgNum, args);
		}

		private void log(Level level, int msgNum, String[] args)
		{
			// isLoggable keeps the string from being built when the level is off; logWarning(1,
			// "a", "b") logs "1: a, b", and with no arguments only the number is logged.
			if (log_.isLoggable(level))
				log_.log(level, msgNum + (args.length > 0 ? ": " + String.join(", ", args) : ""));
		}
	}
}
