package COM.elrolix.webservices.fmerest.v2.library.validation;

/**
 * Why a field of a request entity failed validation.
 */
public enum Reason {

    /** The field is required but absent or empty. */
    missing,

    /** The value has the wrong data type. */
    datatype,

    /** The value does not have the expected form. */
    pattern

}
