/*
 * Replacement for the maker's marshaling library: how much of a bean is written, least first.
 */
package COM.elrolix.web.marshaling.def;

public enum DetailLevel
{
	low, high
}
