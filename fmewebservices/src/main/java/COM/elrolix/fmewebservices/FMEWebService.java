/*
 * Holds the descriptive metadata of a web service connection definition: version, help link, plain
 * and Markdown descriptions, package publisher and name, installed flag, SSL verification default
 * and a source service name. It also gives subclasses a POST helper. The copy constructor first
 * lets the superclass copy its state, then copies each field here. Subclasses supply the service
 * type and the completeness and placeholder checks. postMessage fills in default headers, posts
 * through the named connection environment's proxy configuration, logs non-200 replies, and logs
 * then rethrows failures.
 */
package COM.elrolix.fmewebservices;

import java.util.HashMap;
import java.util.Map;

abstract class FMEWebService extends FMENamedConnectionService implements IFMEWebService {

	/**
	 * A newly built service starts at version 1.
	 */
	private int version_ = 1;
	private String helpURL_ = "";
	private String desc_ = "";
	private String markdownDesc_ = "";
	private String connDesc_ = "";
	private String markdownConnDesc_ = "";
	/**
	 * Unlike the string fields above, the publisher and package name start as null, which is why
	 * isPackage checks for null.
	 */
	private String packagePublisher_;
	private String packageName_;
	private boolean installed_ = false;
	/**
	 * SSL certificate verification is on unless a caller turns it off.
	 */
	private boolean verifySslCert_ = true;

	/**
	 * An empty source name marks the service as not derived from another one (see
	 * isDerivedWebService).
	 */
	private String sourceWebService_ = "";

	@Override
	public abstract FMEWSTypes.FME_NameConnectionType getServiceType();

	FMEWebService() {
		super();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param ws
	 *            FMEWebService to copy
	 */
	public FMEWebService(FMEWebService ws) {
		super(ws);

		helpURL_ = ws.getHelpURL();
		desc_ = ws.getDescription();
		this.markdownDesc_ = ws.getMarkdownDescription();

		connDesc_ = ws.getConnectionDescription();
		markdownConnDesc_ = ws.getMarkdownConnectionDescription();

		sourceWebService_ = ws.getSourceWebServiceName();

		this.installed_ = ws.isInstalledWebService();

		// The field is read directly, so a subclass override of getVersion does not change the
		// copied value, unlike the getter-based copies around it.
		version_ = ws.version_;
		packagePublisher_ = ws.getPackagePublisher();
		packageName_ = ws.getPackageName();
		verifySslCert_ = ws.getVerifySslCertDefault();
	}

	@Override
	public int getVersion() {
		return version_;
	}

	@Override
	public void setVersion(int version) {
		version_ = version;
	}

	@Override
	public String getDescription() {
		return desc_;
	}

	@Override
	public void setDescription(String desc) {
		desc_ = desc;
	}

	@Override
	public String getMarkdownDescription() {
		return markdownDesc_;
	}

	@Override
	public void setMarkdownDescription(String markdownDesc) {
		markdownDesc_ = markdownDesc;
	}

	@Override
	public String getConnectionDescription() {
		return connDesc_;
	}

	@Override
	public void setConnectionDescription(String connDesc) {
		connDesc_ = connDesc;
	}

	@Override
	public String getMarkdownConnectionDescription() {
		return markdownConnDesc_;
	}

	@Override
	public void setMarkdownConnectionDescription(String markdownConnDesc) {
		markdownConnDesc_ = markdownConnDesc;
	}

	@Override
	public String getHelpURL() {
		return helpURL_;
	}

	@Override
	public void setHelpURL(String webServiceHelpURL) {
		helpURL_ = webServiceHelpURL;
	}

	@Override
	public boolean getVerifySslCertDefault() {
		return verifySslCert_;
	}

	@Override
	public void setVerifySslCertDefault(boolean verifySslCertDefault) {
		this.verifySslCert_ = verifySslCertDefault;
	}

	@Override
	public String getSourceWebServiceName() {
		return sourceWebService_;
	}

	@Override
	public void setSourceWebServiceName(String sourceService) {
		sourceWebService_ = sourceService;
	}

	@Override
	public String getPackagePublisher() {
		return packagePublisher_;
	}

	@Override
	public void setPackagePublisher(String publisher) {
		packagePublisher_ = publisher;
	}

	@Override
	public String getPackageName() {
		return packageName_;
	}

	@Override
	public void setPackageName(String name) {
		packageName_ = name;
	}

	@Override
	public boolean isPackage() {
		// Both values must be non-null and non-empty; for example, name "x" with publisher ""
		// gives false.
		return (packageName_ != null && packagePublisher_ != null && !packageName_.isEmpty() && !packagePublisher_.isEmpty());
	}

	@Override
	public boolean isDerivedWebService() {
		// A null or empty source name both count as not derived.
		return (sourceWebService_ != null && sourceWebService_.length() > 0);
	}

	@Override
	public boolean isInstalledWebService() {
		return installed_;
	}

	public void setIsInstalledWebService(boolean installed) {
		installed_ = installed;
	}

	String postMessage( String url, String postData) throws FMEWebServiceException {
		// A new mutable map is passed because the three-argument form writes the default headers
		// into it.
		return postMessage(url, postData, new HashMap<String, String>());
	}

	/**
	 * Posts the data to the url, filling in default Accept, Content-Type and
	 * Content-Language headers where missing. Non-OK responses are logged.
	 */
	String postMessage(String url, String postData, Map<String, String> hdrs) throws FMEWebServiceException {

		// The defaults are written into the caller's map, so that map must be mutable and is
		// changed by the call; a header the caller already set is never overwritten.
		if (!hdrs.containsKey("Accept")) {
			hdrs.put("Accept", "application/json");
		}
		if (!hdrs.containsKey("Content-Type")) {
			hdrs.put("Content-Type", "application/x-www-form-urlencoded");
		}
		if (!hdrs.containsKey("Content-Language")) {
			hdrs.put("Content-Language", "en-US");
		}

		try {
			FMEHttpResponse resp = FMEServerHttpUtils.post(url, hdrs, postData, FMENamedConnectionEnv
					.getNamedConnectionEnv().getProxyConfig());
			// Any status other than 200, even another 2xx, is logged, but the body is still
			// returned, so callers receive error bodies as ordinary results.
			if (resp != null && resp.getHttpStatus() != 200) {
				FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929037,
						String.valueOf(resp.getHttpStatus()), resp.getHttpReason());
				if (resp.getResponse() != null && resp.getResponse().length() > 0) {
					FMENamedConnectionEnv
							.getNamedConnectionEnv()
							.getLogger()
							.logWarning(929037, String.valueOf(resp.getHttpStatus()), resp.getResponse());
				}
			}
			// A null response becomes an empty string rather than null.
			return resp != null ? resp.getResponse() : "";
		} catch (FMEWebServiceException wEx) {
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, wEx.getStackTraceMessage());
			FMENamedConnectionEnv.getNamedConnectionEnv().getLogger().logWarning(929026, wEx.getMessage());
			// Both the stack trace text and the message are logged before the same exception
			// reaches the caller.
			throw wEx;
		}
	}

	public abstract boolean isComplete();

	/**
	 * @return true if the service holds placeholder data, else false
	 */
	abstract boolean hasPlaceHolderData();

	protected boolean isParameterMissing(String parameter) {
		// A string of only whitespace, such as "  ", also counts as missing.
		return parameter == null || parameter.trim().isEmpty();
	}

}
