/*
 * Turns a web service into XML and back through static tables of Field descriptors, each pairing
 * an element tag with a getter and a setter. generateWebServiceXml builds a DOM tree from the root
 * attributes and then from each field that fieldsFor picks for the service. writeValue lays out
 * each value and sends secrets through hide. parseWebService picks a starting object with
 * newService, a copy of the source when the types match, then lets readValue apply each child
 * element, with secrets going through reveal. Both directions walk the same fieldsFor list, so a
 * tag written by one is the tag the other looks for.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmeserver.encryption.IFMEEncryptionKeyAccessor;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Writes web services as XML and reads them back. The root element names the type, the service
 * and its source; each property is a child element. Secrets are written encrypted with the given
 * key, or as the placeholder when sensitive data is left out. A derived service is written with
 * only the properties that differ from its source, and read over a copy of its source.
 *
 * <pre>
 * &lt;webservice type="FME_NC_TYPE_TOKEN" name="..." source="..."&gt;
 *   &lt;access_token_url&gt;...&lt;/access_token_url&gt;
 *   &lt;access_token_headers&gt;&lt;entry key="..."&gt;...&lt;/entry&gt;&lt;/access_token_headers&gt;
 *   &lt;parameters&gt;&lt;parameter default="..." sensitive="false"&gt;GUI line&lt;/parameter&gt;&lt;/parameters&gt;
 * &lt;/webservice&gt;
 * </pre>
 */
class FMEWebServiceParser
{
	/**
	 * Only the writer uses this name; the reader takes the document element whatever it is called.
	 */
	private static final String kRoot = "webservice";

	/**
	 * Chooses the XML layout in writeValue and readValue: TEXT is one text node, MAP is entry
	 * elements with a key attribute, LIST is item elements, and PARAMETERS is parameter elements
	 * with default and sensitive attributes.
	 */
	private enum Kind
	{
		TEXT, MAP, LIST, PARAMETERS
	}

	/**
	 * One property of a service type: its element, how it is read and set, and whether it is secret.
	 */
	private static class Field
	{
		final String tag_;
		final Kind kind_;
		/**
		 * When true, TEXT and LIST values pass through hide and reveal; PARAMETERS ignores this
		 * flag and uses each parameter's own valueIsEncrypted instead.
		 */
		final boolean secret_;
		final Function<IFMEWebService, Object> get_;
		final BiConsumer<IFMEWebService, Object> set_;

		/**
		 * Wraps the typed lambdas in untyped ones by casting, so one list can hold fields of every
		 * service type; a service of the wrong type shows up as a ClassCastException only when the
		 * getter or setter runs, which fieldsFor avoids by choosing tables with instanceof.
		 */
		@SuppressWarnings("unchecked")
		<T extends IFMEWebService> Field(String tag, Kind kind, boolean secret, Function<T, Object> get, BiConsumer<T, Object> set)
		{
			tag_ = tag;
			kind_ = kind;
			secret_ = secret;
			get_ = ws -> get.apply((T) ws);
			set_ = (ws, v) -> set.accept((T) ws, v);
		}
	}

	/**
	 * A plain text field; the getter must return a String or null, because writeValue casts the
	 * value to String.
	 */
	private static <T extends IFMEWebService> Field text(String tag, Function<T, Object> get, BiConsumer<T, String> set)
	{
		return new Field(tag, Kind.TEXT, false, get, (T ws, Object v) -> set.accept(ws, (String) v));
	}

	private static <T extends IFMEWebService> Field secret(String tag, Function<T, Object> get, BiConsumer<T, String> set)
	{
		return new Field(tag, Kind.TEXT, true, get, (T ws, Object v) -> set.accept(ws, (String) v));
	}

	/**
	 * Writes the boolean as "true" or "false" and reads it back with Boolean.valueOf, so any other
	 * text, an empty element included, sets false; the getter's result is never null, so a flag is
	 * always written unless a derived service skips it.
	 */
	private static <T extends IFMEWebService> Field flag(String tag, Function<T, Boolean> get, BiConsumer<T, Boolean> set)
	{
		return new Field(tag, Kind.TEXT, false, ws -> String.valueOf(get.apply(ws)),
			(T ws, Object v) -> set.accept(ws, Boolean.valueOf((String) v)));
	}

	/**
	 * Keys and values must be Strings; readValue builds a LinkedHashMap, so the entries keep their
	 * document order.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends IFMEWebService> Field map(String tag, Function<T, Object> get, BiConsumer<T, Map<String, String>> set)
	{
		return new Field(tag, Kind.MAP, false, get, (T ws, Object v) -> set.accept(ws, (Map<String, String>) v));
	}

	/**
	 * The secret flag applies to every item of the list, one by one.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends IFMEWebService> Field list(String tag, boolean secret, Function<T, Object> get, BiConsumer<T, List<String>> set)
	{
		return new Field(tag, Kind.LIST, secret, get, (T ws, Object v) -> set.accept(ws, (List<String>) v));
	}

	/**
	 * Every service type gets these fields first; the version is written with String.valueOf and
	 * read with Integer.parseInt, so non-numeric text throws NumberFormatException, which passes
	 * out of parseWebService unwrapped.
	 */
	private static final List<Field> kCommon = Arrays.asList(
		text("version", ws -> String.valueOf(ws.getVersion()), (ws, v) -> ws.setVersion(Integer.parseInt(v))),
		text("description", IFMEWebService::getDescription, IFMEWebService::setDescription),
		text("markdown_description", IFMEWebService::getMarkdownDescription, IFMEWebService::setMarkdownDescription),
		text("connection_description", IFMEWebService::getConnectionDescription, IFMEWebService::setConnectionDescription),
		text("markdown_connection_description", IFMEWebService::getMarkdownConnectionDescription,
			IFMEWebService::setMarkdownConnectionDescription),
		text("help_url", IFMEWebService::getHelpURL, IFMEWebService::setHelpURL),
		flag("verify_ssl_cert_default", IFMEWebService::getVerifySslCertDefault, IFMEWebService::setVerifySslCertDefault),
		text("package_publisher", IFMEWebService::getPackagePublisher, IFMEWebService::setPackagePublisher),
		text("package_name", IFMEWebService::getPackageName, IFMEWebService::setPackageName));

	/**
	 * The method is written by its enum name and read with valueOf; a null method is not written
	 * at all.
	 */
	private static final List<Field> kBasic = Arrays.asList(
		text("authentication_method", (IFMEBasicService ws) -> ws.getAuthenticationMethod() == null ? null : ws.getAuthenticationMethod().name(),
			(ws, v) -> ws.setAuthenticationMethod(FMEWSTypes.FMEHTTPAuthMethod.valueOf(v))));

	/**
	 * Type and format share a setter that takes both, so each setter passes the other's current
	 * value; the parameters field's setter does nothing, because readValue adds parameters itself
	 * through addConnectionParameter.
	 */
	private static final List<Field> kToken = Arrays.asList(
		text("access_token_url", IFMETokenService::getAccessTokenURL, IFMETokenService::setAccessTokenURL),
		text("access_token_request_format", IFMETokenService::getAccessTokenRequestFormat, IFMETokenService::setAccessTokenRequestFormat),
		text("access_token_response_format", IFMETokenService::getAccessTokenResponseFormat, IFMETokenService::setAccessTokenResponseFormat),
		text("authorization_header_format", IFMETokenService::getAuthorizationHeaderFormat, IFMETokenService::setAuthorizationHeaderFormat),
		text("api_token_item_name", IFMETokenService::getApiTokenItemName, IFMETokenService::setApiTokenItemName),
		text("expiry_time_response_format", IFMETokenService::getExpiryTimeResponseFormat, IFMETokenService::setExpiryTimeResponseFormat),
		text("expiry_time_type", (IFMETokenService ws) -> ws.getExpiryTimeType() == null ? null : ws.getExpiryTimeType().name(),
			(ws, v) -> ws.setExpiryTimeFormat(FMEWSTypes.FME_TimeType.valueOf(v), ws.getExpiryTimeFormat())),
		text("expiry_time_format", IFMETokenService::getExpiryTimeFormat, (ws, v) -> ws.setExpiryTimeFormat(ws.getExpiryTimeType(), v)),
		flag("support_header_authorization", IFMETokenService::supportHeaderAuthorization, IFMETokenService::setSupportHeaderAuthorization),
		flag("support_query_string_authorization", IFMETokenService::supportQueryStringAuthorization,
			IFMETokenService::setSupportQueryStringAuthorization),
		map("access_token_headers", IFMETokenService::getAccessTokenHeaders, IFMETokenService::setAccessTokenHeaders),
		new Field("parameters", Kind.PARAMETERS, false, IFMETokenService::getConnectionParameters, (IFMETokenService ws, Object v) -> {}));

	/**
	 * Only client_secret and prior_client_secrets are encrypted; prior ids and states are written
	 * as plain text.
	 */
	private static final List<Field> kOAuthV2 = Arrays.asList(
		text("client_id", IFMEOAuthV2WebService::getClientID, IFMEOAuthV2WebService::setClientID),
		secret("client_secret", IFMEOAuthV2WebService::getClientSecret, IFMEOAuthV2WebService::setClientSecret),
		text("authorization_url", IFMEOAuthV2WebService::getAuthorizationURL, IFMEOAuthV2WebService::setAuthorizationURL),
		text("auth_code_for_token_url", IFMEOAuthV2WebService::getAuthCodeForTokenURL, IFMEOAuthV2WebService::setAuthCodeForTokenURL),
		text("token_refresh_url", IFMEOAuthV2WebService::getTokenRefreshURL, IFMEOAuthV2WebService::setTokenRefreshURL),
		text("token_refresh_request_format", IFMEOAuthV2WebService::getTokenRefreshRequestFormat,
			IFMEOAuthV2WebService::setTokenRefreshRequestFormat),
		text("redirect_uri", IFMEOAuthV2WebService::getRedirectURI, IFMEOAuthV2WebService::setRedirectURI),
		text("api_token_item_name", IFMEOAuthV2WebService::getApiTokenItemName, IFMEOAuthV2WebService::setApiTokenItemName),
		text("user_agent", IFMEOAuthV2WebService::getUserAgent, IFMEOAuthV2WebService::setUserAgent),
		flag("support_header_authorization", IFMEOAuthV2WebService::supportHeaderAuthorization,
			IFMEOAuthV2WebService::setSupportHeaderAuthorization),
		flag("support_query_string_authorization", IFMEOAuthV2WebService::supportQueryStringAuthorization,
			IFMEOAuthV2WebService::setSupportQueryStringAuthorization),
		flag("client_secret_required", IFMEOAuthV2WebService::clientSecretRequired, IFMEOAuthV2WebService::setClientSecretRequired),
		map("auth_code_for_token_headers", IFMEOAuthV2WebService::getAuthCodeForTokenHeaders, IFMEOAuthV2WebService::setAuthCodeForTokenHeaders),
		map("token_refresh_headers", IFMEOAuthV2WebService::getTokenRefreshHeaders, IFMEOAuthV2WebService::setTokenRefreshHeaders),
		list("prior_client_ids", false, IFMEOAuthV2WebService::getPriorClientIDs, IFMEOAuthV2WebService::setPriorClientIDs),
		list("prior_client_secrets", true, IFMEOAuthV2WebService::getPriorClientSecrets, IFMEOAuthV2WebService::setPriorClientSecrets),
		list("prior_client_states", false, IFMEOAuthV2WebService::getPriorClientStates, IFMEOAuthV2WebService::setPriorClientStates));

	/**
	 * Only consumer_secret is encrypted.
	 */
	private static final List<Field> kOAuthV1 = Arrays.asList(
		text("consumer_key", IFMEOAuthV1WebService::getConsumerKey, IFMEOAuthV1WebService::setConsumerKey),
		secret("consumer_secret", IFMEOAuthV1WebService::getConsumerSecret, IFMEOAuthV1WebService::setConsumerSecret),
		text("request_token_url", IFMEOAuthV1WebService::getRequestTokenURL, IFMEOAuthV1WebService::setRequestTokenURL),
		text("access_token_url", IFMEOAuthV1WebService::getAccessTokenURL, IFMEOAuthV1WebService::setAccessTokenURL),
		text("authorization_url", IFMEOAuthV1WebService::getAuthorizationURL, IFMEOAuthV1WebService::setAuthorizationURL),
		text("callback_url", IFMEOAuthV1WebService::getCallbackURL, IFMEOAuthV1WebService::setCallbackURL));

	private FMEWebServiceParser()
	{
	}

	/**
	 * @param ws the service to write
	 * @param src the source of a derived service; only the differences from it are written. Null
	 *            writes every property.
	 * @param key the key secrets are encrypted with
	 * @param validateOnly check that secrets already encrypted are encrypted with the key (930962)
	 * @param inclSensitive false writes the placeholder for each secret
	 */
	static String generateWebServiceXml(IFMEWebService ws, IFMEWebService src, IFMEEncryptionKeyAccessor key,
		boolean validateOnly, boolean inclSensitive) throws FMEWebServiceException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(kRoot);
			doc.appendChild(root);
			root.setAttribute("type", ws.getServiceType().name());
			root.setAttribute("name", ws.getName());
			// The attribute is always present and is empty when there is no source, which
			// parseWebService reads as no source.
			root.setAttribute("source", ws.getSourceWebServiceName() == null ? "" : ws.getSourceWebServiceName());
			// Differences are written only against a source of exactly the same class, because the
			// fields come from ws's table and their getters cast the source to that type; any
			// other source writes every property.
			boolean diffOnly = src != null && src.getClass() == ws.getClass();
			for (Field f : fieldsFor(ws))
			{
				Object val = f.get_.apply(ws);
				// Null values are never written. When writing differences, a value equal to the
				// source's is skipped: a derived OAuth 2.0 service with the source's client_id but
				// a new redirect_uri writes only redirect_uri. On reading, skipped properties keep
				// the source's values. Parameters are compared through compareForm.
				if (val == null || (diffOnly && Objects.equals(compareForm(f, val), compareForm(f, f.get_.apply(src)))))
				{
					continue;
				}
				Element e = doc.createElement(f.tag_);
				root.appendChild(e);
				writeValue(doc, e, f, val, key, validateOnly, inclSensitive);
			}
			StringWriter out = new StringWriter();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Indentation puts whitespace text between elements; children() skips those nodes on
			// reading.
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		}
		catch (FMEWebServiceException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new FMEWebServiceException(e);
		}
	}

	/**
	 * @param src the source of a derived service; without one, the source named in the XML is
	 *            looked up through the manager, and if it is not found only the XML's properties are read
	 * @param key the key secrets are decrypted with
	 */
	static FMEWebService parseWebService(String xml, IFMEWebService src, IFMEEncryptionKeyAccessor key) throws FMEWebServiceException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new FMEWebServiceException(e);
		}
		// A missing DOM attribute reads as "", so a missing source means no source, and a missing
		// type fails in newService.
		String type = root.getAttribute("type");
		String source = root.getAttribute("source");
		// A source passed by the caller wins over the one named in the XML; lookUpSource may
		// return null, and then the service starts empty.
		if (src == null && source.length() != 0)
		{
			src = lookUpSource(source);
		}
		FMEWebService ws = newService(type, src);
		// readValue appends parameters rather than replacing them, so a copy that keeps its
		// source's parameters would add the written ones to them. A source with 2 parameters and
		// XML with 3 would end with 5, so the service is rebuilt without the copied parameters.
		if (!ws.getConnectionParameters().isEmpty() && !children(root, "parameters").isEmpty())
		{
			// written parameters replace the source's: start again from the copy's other properties
			FMEWebService copy = ws;
			ws = newService(type, null);
			for (Field f : fieldsFor(ws))
			{
				// Copies every non-null value except parameters through the same field table;
				// secrets are copied in their stored form, without hide or reveal.
				if (f.kind_ != Kind.PARAMETERS && f.get_.apply(copy) != null)
					f.set_.accept(ws, f.get_.apply(copy));
			}
		}
		// These are set after any rebuild, so they land on the object that is returned.
		ws.setIsInstalledWebService(false);
		ws.setName(root.getAttribute("name"));
		ws.setSourceWebServiceName(source);
		// Elements apply in document order, and fields with no element keep their starting value.
		// A repeated TEXT element leaves the last value, and repeated parameters elements add all
		// their parameters.
		for (Field f : fieldsFor(ws))
		{
			for (Element e : children(root, f.tag_))
				readValue(e, f, ws, key);
		}
		return ws;
	}

	/**
	 * A name that is unknown, or that belongs to a database format family, gives null, and
	 * newService then starts from an empty service.
	 */
	private static IFMEWebService lookUpSource(String source) throws FMEWebServiceException
	{
		IFMENamedConnectionService s =
			FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().getNamedConnectionService(source);
		return s instanceof IFMEWebService ? (IFMEWebService) s : null;
	}

	// a copy of the source when it has the type, else an empty service of the type
	private static FMEWebService newService(String type, IFMEWebService src) throws FMEWebServiceException
	{
		FMEWSTypes.FME_NameConnectionType t;
		try
		{
			t = FMEWSTypes.FME_NameConnectionType.valueOf(type);
		}
		catch (IllegalArgumentException e)
		{
			// Unknown type text, and a valid type that has no case below, both raise the same
			// exception with the type text as its argument.
			throw new FMEWebServiceException(929044, new String[] {type});
		}
		// The copy is made only when the source's type matches the XML's type; otherwise the
		// written properties are read onto an empty service.
		boolean copy = src != null && src.getServiceType() == t;
		switch (t)
		{
			case FME_NC_TYPE_BASIC:
				return copy ? new FMEBasicService((FMEBasicService) src) : new FMEBasicService();
			case FME_NC_TYPE_TOKEN:
				return copy ? new FMETokenService((FMETokenService) src) : new FMETokenService();
			case FME_NC_TYPE_OAUTH:
				return copy ? new FMEOAuthV2WebService((FMEOAuthV2WebService) src) : new FMEOAuthV2WebService();
			case FME_NC_TYPE_OAUTHV1:
				return copy ? new FMEOAuthV1WebService((FMEOAuthV1WebService) src) : new FMEOAuthV1WebService();
			default:
				throw new FMEWebServiceException(929044, new String[] {type});
		}
	}

	/**
	 * Common fields come first, then the table chosen by the first instanceof that matches, and a
	 * service that matches none gets only the common fields. The order matters for reading,
	 * because expiry_time_type is set before expiry_time_format.
	 */
	private static List<Field> fieldsFor(IFMEWebService ws)
	{
		// A fresh list is needed, because the Arrays.asList tables have a fixed size and addAll on
		// them would throw.
		List<Field> fields = new ArrayList<Field>(kCommon);
		if (ws instanceof IFMEBasicService)
			fields.addAll(kBasic);
		else if (ws instanceof IFMETokenService)
			fields.addAll(kToken);
		else if (ws instanceof IFMEOAuthV2WebService)
			fields.addAll(kOAuthV2);
		else if (ws instanceof IFMEOAuthV1WebService)
			fields.addAll(kOAuthV1);
		return fields;
	}

	// parameters compare by what is written of them
	private static Object compareForm(Field f, Object val)
	{
		if (f.kind_ != Kind.PARAMETERS || val == null)
			return val;
		// Each parameter becomes its GUI line, default and encryption flag joined by newlines; for
		// example the GUI line "A", default "x", not sensitive gives "A\nx\nfalse". The lists
		// compare element by element, so the same parameters in another order count as a
		// difference and are written.
		List<String> form = new ArrayList<String>();
		for (Object o : (List<?>) val)
		{
			IFMEConnectionParameter p = (IFMEConnectionParameter) o;
			form.add(p.getGuiLine() + "\n" + p.getDefaultValue() + "\n" + p.valueIsEncrypted());
		}
		return form;
	}

	private static void writeValue(Document doc, Element e, Field f, Object val, IFMEEncryptionKeyAccessor key,
		boolean validateOnly, boolean inclSensitive) throws FMEWebServiceException
	{
		switch (f.kind_)
		{
			case TEXT:
				// Secret text goes through hide; other text is written as it is.
				e.setTextContent(f.secret_ ? hide((String) val, key, validateOnly, inclSensitive) : (String) val);
				break;
			case MAP:
				// Each entry's key becomes the key attribute; a null value leaves the element
				// empty, so it reads back as "".
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) val).entrySet())
				{
					Element item = doc.createElement("entry");
					item.setAttribute("key", (String) entry.getKey());
					item.setTextContent((String) entry.getValue());
					e.appendChild(item);
				}
				break;
			case LIST:
				for (Object o : (List<?>) val)
				{
					Element item = doc.createElement("item");
					item.setTextContent(f.secret_ ? hide((String) o, key, validateOnly, inclSensitive) : (String) o);
					e.appendChild(item);
				}
				break;
			// Each parameter's default is hidden when that parameter is sensitive, whatever the
			// field's flag. A null default is written as "", which hide returns unchanged, and the
			// sensitive attribute tells readValue whether to reveal the default.
			case PARAMETERS:
				for (Object o : (List<?>) val)
				{
					IFMEConnectionParameter p = (IFMEConnectionParameter) o;
					Element item = doc.createElement("parameter");
					String dflt = p.getDefaultValue() == null ? "" : p.getDefaultValue();
					item.setAttribute("default", p.valueIsEncrypted() ? hide(dflt, key, validateOnly, inclSensitive) : dflt);
					item.setAttribute("sensitive", String.valueOf(p.valueIsEncrypted()));
					item.setTextContent(p.getGuiLine());
					e.appendChild(item);
				}
				break;
		}
	}

	private static void readValue(Element e, Field f, FMEWebService ws, IFMEEncryptionKeyAccessor key) throws FMEWebServiceException
	{
		switch (f.kind_)
		{
			case TEXT:
				// A placeholder is kept as it is; other secret text is decrypted.
				f.set_.accept(ws, f.secret_ ? reveal(e.getTextContent(), key) : e.getTextContent());
				break;
			case MAP:
				// The map read from the element replaces the whole map, so an empty element sets
				// an empty map rather than keeping the source's.
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Element item : children(e, "entry"))
					map.put(item.getAttribute("key"), item.getTextContent());
				f.set_.accept(ws, map);
				break;
			case LIST:
				// As with maps, the list read here replaces the source's list, even when it is
				// empty.
				List<String> list = new ArrayList<String>();
				for (Element item : children(e, "item"))
					list.add(f.secret_ ? reveal(item.getTextContent(), key) : item.getTextContent());
				f.set_.accept(ws, list);
				break;
			case PARAMETERS:
				for (Element item : children(e, "parameter"))
				{
					FMEConnectionParameter p = new FMEConnectionParameter();
					p.setGuiLine(item.getTextContent());
					// Sensitivity must be set before the default, because valueIsEncrypted decides
					// on the next line whether the default is decrypted.
					p.setSensitive(Boolean.parseBoolean(item.getAttribute("sensitive")));
					p.setDefaultValue(p.valueIsEncrypted() ? reveal(item.getAttribute("default"), key) : item.getAttribute("default"));
					ws.addConnectionParameter(p);
				}
				break;
		}
	}

	/**
	 * Looks only at direct children with exactly this tag, in document order, skipping text and
	 * whitespace nodes, so the entry elements under access_token_headers are not found when
	 * searching the root.
	 */
	private static List<Element> children(Element e, String tag)
	{
		List<Element> items = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && n.getNodeName().equals(tag))
				items.add((Element) n);
		}
		return items;
	}

	/**
	 * The checks run in order: null, empty and placeholder values pass through unchanged in every
	 * mode; when sensitive data is left out, anything else becomes the placeholder, so "abc" gives
	 * the placeholder while "" stays ""; validation throws only for a value already encrypted
	 * under another key; everything left is returned through AESencryptData.
	 */
	private static String hide(String val, IFMEEncryptionKeyAccessor key, boolean validateOnly,
		boolean inclSensitive) throws FMEWebServiceException
	{
		if (val == null || val.length() == 0 || FMENamedConnectionUtils.kPlaceHolderString.equals(val))
			return val;
		if (!inclSensitive)
			return FMENamedConnectionUtils.kPlaceHolderString;
		if (validateOnly && FMEEncryptionUtils.isEncrypted(val) && !FMEEncryptionUtils.AESalreadyEncryptedWithKey(val, key))
			throw new FMEWebServiceException(930962, new String[0]);
		return FMENamedConnectionUtils.AESencryptData(val, key);
	}

	/**
	 * A placeholder passes through, so a service written without sensitive data reads back with
	 * placeholders; any other value goes to AESdecryptData.
	 */
	private static String reveal(String val, IFMEEncryptionKeyAccessor key) throws FMEWebServiceException
	{
		if (FMENamedConnectionUtils.kPlaceHolderString.equals(val))
			return val;
		return FMENamedConnectionUtils.AESdecryptData(val, key);
	}
}
