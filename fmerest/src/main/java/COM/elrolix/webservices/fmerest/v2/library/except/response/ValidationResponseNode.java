/*
 * Immutable error body, marshaled under the name "response", that pairs a message with a list of
 * Problem entries.
 */
package COM.elrolix.webservices.fmerest.v2.library.except.response;

import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.SyntaxDialect;
import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Error body of a request entity that failed validation: one Problem per invalid field.
 */
@Marshal(name = "response")
public class ValidationResponseNode {

    private final String message;

    private final List<Problem> problems;

    public ValidationResponseNode(String message, List<Problem> problems) {
        this.message = message;
        // The list is stored as given, not copied, so later changes to it show in the body.
        this.problems = problems;
    }

    @ApiModelProperty(value = "Description of the error", required = true)
    public String getMessage() {
        return message;
    }

    /**
     * Written as a wrapper holding one "problem" child per entry, in the collection-wrapped
     * dialect.
     */
    @Wrapped(child = "problem", dialect = SyntaxDialect.CollectionWrapped)
    @ApiModelProperty(value = "The invalid fields", required = true)
    public List<Problem> getProblems() {
        return problems;
    }

}
