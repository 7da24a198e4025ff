/*
 * Six fixed constants with no fields or behaviour of their own.
 */
package COM.elrolix.webservices.request;

/**
 * The HTTP request methods; name() is the method as it appears in a request.
 */
public enum RequestMethod
{
    GET,
    HEAD,
    POST,
    PUT,
    DELETE,
    OPTIONS
}
