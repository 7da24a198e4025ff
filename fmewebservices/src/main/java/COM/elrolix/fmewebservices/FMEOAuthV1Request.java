package COM.elrolix.fmewebservices;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

// Models the request parameters of an OAuth 1.0 compliant request.
// It supports two-legged and three-legged authentication.
// This implementation follows the OAuth 1.0 standard.
class FMEOAuthV1Request {

	// Create a signature for a three-legged oauth request. The consumer and token secrets are used as the signing key.
	public FMEOAuthV1Request(String consumer_key, String consumer_secret, String token, String token_secret) {
		this(consumer_key, consumer_secret);
		token_secret_ = token_secret;
		header_parameters_.put(kOAuth_token, token);
	}

	// Create a signature for a two-legged oauth request. Only the consumer secret is used as the signing key.
	public FMEOAuthV1Request(String consumer_key, String consumer_secret) {
		consumer_secret_ = consumer_secret;
		header_parameters_.put(kOAuth_consumer_key, consumer_key);
		header_parameters_.put(kOAuth_version, kOauth_1DOT0);
		header_parameters_.put(kOAuth_signature_method, kOAuth_HMAC_SHA1);
		// The nonce and timestamp are fixed when the object is built, so every signature from one
		// instance uses the same pair.
		header_parameters_.put(kOAuth_nonce, UUID.randomUUID().toString());
		// Seconds, not milliseconds: 1234567890123 ms gives "1234567890".
		header_parameters_.put(kOAuth_timestamp, String.valueOf(System.currentTimeMillis() / 1000L));
	}

	// Note that each of the following parameters will be properly url-encoded using UTF-8 so
	// you don't have to perform the encoding yourself.

	// The requests protocol is taken from the specified URL.
	// The requests's hostname and path is also used in constructing the oauth signature.
	public void setURL(String url) throws FMEWebServiceException {
		try {
			URL url_object = new URL(url);
			// Host and scheme are lowercased for the base string; the path keeps its case.
			// A port other than the scheme's default stays with the host (base string and URL).
			hostname_ = url_object.getHost().toLowerCase() + (url_object.getPort() == -1 || url_object.getPort() == url_object.getDefaultPort() ? "" : ":" + url_object.getPort());
			path_ = url_object.getPath();
			protocol_ = url_object.getProtocol().toLowerCase();
			// A query already in the URL becomes URL parameters, so it is signed and sent again.
			if (url_object.getQuery() != null) {
				for (String item : url_object.getQuery().split("&")) {
					String[] nv = item.split("=", 2);
					setUrlParameter(nv[0], URLDecoder.decode(nv.length > 1 ? nv[1] : "", StandardCharsets.UTF_8));
				}
			}
		} catch (MalformedURLException mue) {
			throw new FMEWebServiceException(mue, 930965,
					new String[]{url});
		}
	}

	// The http method of the request (lowercase or uppercase). This method is also used in constructing the oauth signature.
	public void setHttpMethod(String method) {
		// Uppercased because the signature base string begins with the method in upper case.
		http_method_ = method.toUpperCase();
	}

	// oauth_* parameters must be set using this method
	public void setHeaderParameter(String name, String value) throws FMEWebServiceException {
		// Only the value is URL-encoded; the name is stored as given.
		setParameter(name, value, header_parameters_);
	}

	// These parameters will become parameters of the requests url.
	// You can build a url with parameters manually or by using these methods.
	public void setUrlParameter(String name, String value) throws FMEWebServiceException {
		setParameter(name, value, url_parameters_);
	}

	// These parameters will be use to compose the body of the upload
	public void setBodyParameter(String name, String value) throws FMEWebServiceException {
		setParameter(name, value, body_parameters_);
	}

	// The request to send
	public String getUrl() {
		String url = protocol_ + "://" + hostname_ + path_;
		String params = getParametersString(url_parameters_);
		if (!params.isEmpty()) {
			url += ("?" + params);
		}
		return url;
	}

	public String getUploadBody() throws FMEWebServiceException {
		return getParametersString(body_parameters_);
	}

	// Signs the request with the consumer and token secrets and returns the
	// OAuth authorization header to include in the outgoing request.
	public String getAuthorizationHeader() throws FMEWebServiceException {
		// The signature is computed before oauth_signature is added, so it is not part of its own
		// base string. Removing it afterwards lets repeated calls sign the same parameter set
		// again.
		setHeaderParameter(kOAuth_signature, getSignature());
		StringBuilder sb = new StringBuilder();
		sb.append("OAuth ");
		for (Map.Entry<String, String> kv : header_parameters_.entrySet()) {
			sb.append(kv.getKey()).append("=\"").append(kv.getValue()).append("\",");
		}

		// The constructor always adds several header entries, so there is always a trailing comma
		// to cut.
		String header = sb.substring(0, sb.length() - 1); // remove extra comma
		header_parameters_.remove(kOAuth_signature);
		return header;
	}

	// ////////////// Private implementation /////////////////

	private static final String kOAuth_consumer_key     = "oauth_consumer_key";
	private static final String kOAuth_nonce            = "oauth_nonce";
	private static final String kOAuth_signature        = "oauth_signature";
	private static final String kOAuth_signature_method = "oauth_signature_method";
	private static final String kOAuth_timestamp        = "oauth_timestamp";
	private static final String kOAuth_token            = "oauth_token";
	private static final String kOAuth_version          = "oauth_version";

	private static final String kOAuth_HMAC_SHA1        = "HMAC-SHA1";
	private static final String kOauth_1DOT0            = "1.0";

	private static final String kHMAC_SHA1_ALGORITHM    = "HmacSHA1";

	private String consumer_secret_ = "";
	private String token_secret_ = "";
	private String protocol_ = "";
	private String hostname_ = "";
	private String path_ = "";
	private String http_method_ = "";

	// TreeMap will keep the parameters in alphabetical order and
	// there is no need for a separate 'sortParameters()' call later.
	private TreeMap<String, String> header_parameters_ = new TreeMap<String, String>();
	private TreeMap<String, String> url_parameters_ = new TreeMap<String, String>();
	private TreeMap<String, String> body_parameters_ = new TreeMap<String, String>();

	// Build the signature base string for the HMAC-SHA1 signature
	private String getSignatureBaseString() throws UnsupportedEncodingException {
		TreeMap<String, String> all_parameters = getAllParameters();
		String parameters_string = getParametersString(all_parameters);

		StringBuilder sb = new StringBuilder();
		sb.append(http_method_).append("&");
		// "%3A%2F%2F" is "://" already encoded. The path is encoded too, so "/a/b" becomes
		// "%2Fa%2Fb"; '*' and '~' follow OAuth's encoding, as in the values.
		sb.append(protocol_).append("%3A%2F%2F");
		sb.append(URLEncoder.encode(hostname_, "UTF-8"));
		sb.append(toOAuthEncoding(URLEncoder.encode(path_, "UTF-8"))).append("&");
		// Values are already encoded, so they are encoded a second time here; "%20" becomes
		// "%2520".
		sb.append(toOAuthEncoding(URLEncoder.encode(parameters_string, "UTF-8")));
		return sb.toString();
	}

	private String getSignature() throws FMEWebServiceException {
		try {
			String base_string = getSignatureBaseString();
			// In the two-legged case token_secret_ is "", giving a key of "secret&".
			String key_string = consumer_secret_ + "&" + token_secret_;
			SecretKeySpec signing_key = new SecretKeySpec(key_string.getBytes("UTF-8"), kHMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(kHMAC_SHA1_ALGORITHM);
			mac.init(signing_key);
			return DatatypeConverter.printBase64Binary(mac.doFinal(base_string.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
			throw new FMEWebServiceException(e);
		}
	}

	// Aggregate all request parameters so they
	// can be used to build the signature.
	private TreeMap<String, String> getAllParameters() {
		@SuppressWarnings("unchecked")
		TreeMap<String, String> all_params = (TreeMap<String, String>) url_parameters_.clone();
		all_params.putAll(header_parameters_);
		all_params.putAll(body_parameters_);
		return all_params;
	}

	private static void setParameter(String name, String value,
			TreeMap<String, String> parameters) throws FMEWebServiceException {
		try {
			String encoded = URLEncoder.encode(value, "UTF-8");
			// URLEncoder writes a space as '+'; '%20' is swapped in instead.
			encoded = toOAuthEncoding(encoded.replace("+", "%20")); // we need this format, not the '+' for blank
			parameters.put(name, encoded);
		} catch (UnsupportedEncodingException uee) {
			throw new FMEWebServiceException(uee);
		}
	}

	// URLEncoder keeps '*' and encodes '~'; OAuth's percent-encoding wants "%2A" and a plain '~'.
	private static String toOAuthEncoding(String urlEncoded) {
		return urlEncoded.replace("*", "%2A").replace("%7E", "~");
	}

	// Put together all the parameters into a compatible string for signing the request
	private static String getParametersString(final TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}

		String result = sb.toString();
		// An empty map yields "". One entry "a=b&" is trimmed to "a=b".
		if (result.length() > 2) {
			return result.substring(0, result.length() - 1); // remove extra ampersand
		}

		return result;
	}
}
