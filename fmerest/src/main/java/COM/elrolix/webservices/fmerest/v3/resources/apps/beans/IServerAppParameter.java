/*
 * Read view of an app's published parameter, with its value reduced to the string that the server
 * stores.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

/**
 * A published parameter as an app presents it.
 */
public interface IServerAppParameter {

    String getName();

    /**
     * The parameter's value as the server stores it.
     */
    String rawValue();

    boolean getShowInApp();

    boolean getUseDefaultValue();

}
