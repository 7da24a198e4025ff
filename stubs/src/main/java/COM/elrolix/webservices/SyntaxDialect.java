/*
 * Replacement for the maker's web library: how a wrapped collection is written (see
 * COM.elrolix.web.marshaling.annotation.Wrapped).
 */
package COM.elrolix.webservices;

public enum SyntaxDialect
{
	/** The items go inside one wrapping element, each under the child name. */
	CollectionWrapped
}
