/*
 * Immutable holder of status, reason and body, all fixed at construction by code in this package.
 */
package COM.elrolix.fmewebservices;

/**
 * The answer to an HTTP request sent by FMEServerHttpUtils: status code, reason phrase and body.
 */
public class FMEHttpResponse
{
	private final int httpStatus_;
	private final String httpReason_;
	private final String response_;

	FMEHttpResponse(int httpStatus, String httpReason, String response)
	{
		httpStatus_ = httpStatus;
		httpReason_ = httpReason;
		response_ = response;
	}

	public int getHttpStatus()
	{
		return httpStatus_;
	}

	public String getHttpReason()
	{
		return httpReason_;
	}

	/**
	 * @return the body, "" when there is none
	 */
	public String getResponse()
	{
		return response_;
	}
}
