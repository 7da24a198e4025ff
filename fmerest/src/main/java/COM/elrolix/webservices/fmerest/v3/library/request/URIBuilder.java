/*
 * Wraps the request's UriInfo to build the location of resources that the request creates.
 */
package COM.elrolix.webservices.fmerest.v3.library.request;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * Builds the URIs a request answers with, relative to the URI of that request.
 */
public class URIBuilder
{
    private final UriInfo uriInfo_;

    public URIBuilder(final UriInfo uriInfo)
    {
        uriInfo_ = uriInfo;
    }

    /**
     * The URI of a resource created beneath the requested one: the request URI (without query)
     * followed by the given path, e.g. ".../workflows" and "id" give ".../workflows/id".
     */
    public UriBuilder created(final String relativePath)
    {
        // getAbsolutePathBuilder returns a new builder from the request path without its query, so
        // callers can add segments or a query without touching the UriInfo.
        return uriInfo_.getAbsolutePathBuilder().path(relativePath);
    }
}
