/*
 * Checks a sort query value against a fixed list of property names given at construction, and
 * throws UnprocessableEntityException for any other name.
 */
package COM.elrolix.webservices.fmerest.v3.library.validation;

import COM.elrolix.webservices.fmerest.v3.library.except.UnprocessableEntityException;

import java.util.Arrays;
import java.util.List;

/**
 * Checks a "sort" query value: empty, or one of the sortable properties, optionally prefixed with
 * '+' (ascending) or '-' (descending).
 */
public class SortValidator
{
    private final List<String> sortable_;

    public SortValidator(final String... sortable)
    {
        // With no names given, every non-empty sort value fails.
        sortable_ = Arrays.asList(sortable);
    }

    public void ensureValid(final String sort)
    {
        if (sort == null || sort.isEmpty())
            return;
        // Strips only one leading sign. For example, "-name" checks "name", but "--name" checks
        // "-name" and fails, and a lone "+" checks the empty string.
        String property = (sort.startsWith("+") || sort.startsWith("-")) ? sort.substring(1) : sort;
        if (!sortable_.contains(property))
            throw new UnprocessableEntityException("Sorting is not supported on \"" + property + "\". Supported: " + sortable_);
    }
}
