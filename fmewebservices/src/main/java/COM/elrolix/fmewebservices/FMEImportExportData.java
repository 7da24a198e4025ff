/*
 * JAXB root that an export XML file is written from and read into. exportData fills passwordCheck_
 * when a password was given and marshals the whole object to a new file. importData unmarshals a
 * file and, when a check is present, decrypts it with the import/export key set at that moment.
 * The key made from the right password must therefore be set before importData is called.
 */
package COM.elrolix.fmewebservices;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The contents of an export file: named connections (their values encrypted with the
 * import/export key, see FMENamedConnectionUtils.getImportExportEncryptionKey()), web service XML
 * and derived web service XML with the name of its source. A file exported with a password holds
 * a check value encrypted with the key made from it, so reading it back with another password fails
 * at once.
 */
@XmlRootElement(name = "named_connection_export")
@XmlAccessorType(XmlAccessType.FIELD)
class FMEImportExportData
{
	/**
	 * Base file name; createUniqueFileName derives the actual name from it.
	 */
	private static final String kExportFileName = "named_connections_export.xml";
	private static final String kPasswordCheck = "named connection export";

	/**
	 * XmlElementRef picks each connection's element by the root element name of its class, so
	 * basic_connection and database_connection entries come back as their own classes.
	 */
	@XmlElementWrapper(name = "named_connections")
	@XmlElementRef
	List<FMENamedConnection> namedConnections = new ArrayList<FMENamedConnection>();

	@XmlElementWrapper(name = "web_services")
	@XmlElement(name = "web_service")
	Collection<String> webServiceXml = new ArrayList<String>();

	@XmlElementWrapper(name = "derived_web_services")
	@XmlElement(name = "derived_web_service")
	Collection<DerivedWebService> derivedServiceXml = new ArrayList<DerivedWebService>();

	/**
	 * Stays null when exporting without a password, so it is left out of the file, and importData
	 * then skips the check.
	 */
	@XmlElement(name = "password_check")
	private String passwordCheck_;

	@XmlAccessorType(XmlAccessType.FIELD)
	static class DerivedWebService
	{
		String xml;
		String source;

		/**
		 * No-argument constructor that JAXB uses to create instances when reading.
		 */
		DerivedWebService()
		{
		}
	}

	FMEImportExportData()
	{
	}

	/**
	 * Writes the data to a new file in the folder.
	 *
	 * @param pwd the password the import/export key was made from, or null
	 * @return the path of the file written
	 */
	String exportData(String dir, String pwd) throws FMEWebServiceException
	{
		try
		{
			// A null or empty password writes no check.
			if (pwd != null && !pwd.isEmpty())
			{
				// The check is a fixed text encrypted with the current import/export key;
				// importData compares the decrypted text with the same constant.
				passwordCheck_ = FMENamedConnectionUtils.AESencryptData(kPasswordCheck,
					FMENamedConnectionUtils.getImportExportEncryptionKey());
			}
			// The file gets a unique name in dir, so an earlier export there is not overwritten.
			Path file = FMENamedConnectionUtils.createUniqueFileName(new File(dir, kExportFileName).getAbsolutePath());
			Marshaller m = JAXBContext.newInstance(FMEImportExportData.class).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(this, file.toFile());
			return file.toString();
		}
		catch (FMEWebServiceException e)
		{
			// Rethrown as is so the general catch below does not wrap it a second time.
			throw e;
		}
		catch (Exception e)
		{
			throw new FMEWebServiceException(e);
		}
	}

	/**
	 * Reads an export file. Its values are decrypted later with the import/export key set at the
	 * time of use.
	 */
	static FMEImportExportData importData(String file) throws FMEWebServiceException
	{
		FMEImportExportData data;
		try
		{
			data = (FMEImportExportData) JAXBContext.newInstance(FMEImportExportData.class).createUnmarshaller()
				.unmarshal(new File(file));
		}
		catch (Exception e)
		{
			throw new FMEWebServiceException(e);
		}
		// Decrypting with a key made from another password does not give back the constant, so the
		// import stops with error 930953 before any value is used.
		if (data.passwordCheck_ != null && !kPasswordCheck.equals(FMENamedConnectionUtils.AESdecryptData(data.passwordCheck_,
			FMENamedConnectionUtils.getImportExportEncryptionKey())))
		{
			throw new FMEWebServiceException(930953, new String[0]);
		}
		return data;
	}
}
