/*
 * The caller supplies and owns the list, so problems from several entities can be gathered into
 * one.
 */
package COM.elrolix.webservices.fmerest.v2.library.validation;

import java.util.List;

/**
 * A request entity that checks its own content, adding one Problem per invalid field.
 */
public interface IBeanValidator {

    public void validate(List<Problem> problems);

}
