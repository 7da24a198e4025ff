/*
 * Rewrites the Accept header of an incoming request from its "accept" query parameter, so that
 * Jersey's content negotiation later sees the chosen media type. The enum pairs each allowed
 * parameter value with a media type. filter looks the first "accept" value up among the constant
 * names and, on a match, puts in an Accept header with that one media type.
 */
package COM.elrolix.webservices;

import com.sun.jersey.core.header.InBoundHeaders;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;

import java.util.ArrayList;
import java.util.Collections;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * Lets a client choose the response type with the "accept" query parameter where it cannot set
 * the Accept header (e.g. a download link): "?accept=json" is taken as "Accept: application/json".
 * An unknown value leaves the request as it is.
 */
public class AcceptMIMEAdapterFilterV3 implements ContainerRequestFilter
{
    /**
     * The values of the "accept" query parameter and the media types they stand for.
     */
    public enum AcceptExtension
    {
        json(MediaType.APPLICATION_JSON),
        xml(MediaType.APPLICATION_XML),
        html(MediaType.TEXT_HTML),
        text(MediaType.TEXT_PLAIN),
        contents(MediaType.APPLICATION_OCTET_STREAM);

        private final String mediaType_;

        AcceptExtension(final String mediaType)
        {
            mediaType_ = mediaType;
        }

        public String getMediaType()
        {
            return mediaType_;
        }
    }

    @Override
    public ContainerRequest filter(final ContainerRequest request)
    {
        // Only the first value counts when the parameter repeats; for example,
        // ?accept=xml&accept=json picks xml.
        String accept = request.getQueryParameters().getFirst("accept");
        if (accept == null)
            return request;
        for (AcceptExtension extension : AcceptExtension.values())
        {
            // The match is exact and case-sensitive against the constant names, so "JSON" or
            // "Json" matches nothing and the loop ends with the headers untouched.
            if (extension.name().equals(accept))
            {
                // The header's value list may be read-only, so it is replaced; setHeaders makes the
                // request parse the changed Accept header anew.
                request.getRequestHeaders().put(HttpHeaders.ACCEPT, new ArrayList<>(Collections.singletonList(extension.getMediaType())));
                request.setHeaders((InBoundHeaders) request.getRequestHeaders());
                break;
            }
        }
        return request;
    }
}
