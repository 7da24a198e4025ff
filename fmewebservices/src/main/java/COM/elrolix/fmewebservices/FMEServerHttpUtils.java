/*
 * Wraps HttpURLConnection for the library's POST and GET calls. Both open the connection through
 * open, which picks a direct or HTTP-proxy route and adds proxy credentials, and both finish in
 * readResponse, which reads the body and always disconnects. An IOException from any step is
 * wrapped in FMEWebServiceException.
 */
package COM.elrolix.fmewebservices;

import COM.elrolix.fmeserver.api.configuration.IFMEProxyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Sends HTTP requests, through the configured proxy when there is one. Every answer, error
 * statuses included, comes back as an FMEHttpResponse; only a failure to talk to the server
 * throws.
 */
public class FMEServerHttpUtils
{
	public static FMEHttpResponse post(String url, Map<String, String> headers, String body, IFMEProxyConfig proxy)
		throws FMEWebServiceException
	{
		try
		{
			HttpURLConnection conn = open(url, proxy);
			conn.setRequestMethod("POST");
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Required before getOutputStream; with a null body the stream is still opened and
			// closed, so an empty body is sent.
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream())
			{
				if (body != null)
				{
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			return readResponse(conn);
		}
		catch (IOException e)
		{
			throw new FMEWebServiceException(e);
		}
	}

	public static FMEHttpResponse get(String url, IFMEProxyConfig proxy) throws FMEWebServiceException
	{
		try
		{
			HttpURLConnection conn = open(url, proxy);
			conn.setRequestMethod("GET");
			return readResponse(conn);
		}
		catch (IOException e)
		{
			throw new FMEWebServiceException(e);
		}
	}

	private static HttpURLConnection open(String url, IFMEProxyConfig proxy) throws IOException
	{
		// No proxy host means a direct connection, and the proxy's port and credentials are
		// ignored.
		if (proxy == null || proxy.getHost() == null || proxy.getHost().isEmpty())
		{
			return (HttpURLConnection)new URL(url).openConnection();
		}
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection(
			new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
		if (proxy.getUserName() != null && !proxy.getUserName().isEmpty())
		{
			// A null password is sent as empty: user "u" gives "u:", encoded as "dTo=".
			String credentials = proxy.getUserName() + ":" + (proxy.getPassword() == null ? "" : proxy.getPassword());
			conn.setRequestProperty("Proxy-Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		return conn;
	}

	private static FMEHttpResponse readResponse(HttpURLConnection conn) throws IOException
	{
		try
		{
			int status = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream, which can be null;
			// the body is then "".
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = "";
			if (in != null)
			{
				try (InputStream stream = in)
				{
					body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			return new FMEHttpResponse(status, conn.getResponseMessage(), body);
		}
		finally
		{
			// Runs even when reading fails, so the connection is released on every path.
			conn.disconnect();
		}
	}
}
