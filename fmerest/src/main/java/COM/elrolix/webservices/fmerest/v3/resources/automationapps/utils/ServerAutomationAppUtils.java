/*
 * Converts automation app request fields into the server API's automation app. One stateless
 * static method builds the object straight from its arguments.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automationapps.utils;

import COM.elrolix.fmeserver.api.apps.FMEServerAutomationApp;
import COM.elrolix.fmeserver.api.apps.IFMEServerAutomationApp;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppParameter;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppStyling;

import java.util.List;
import java.util.UUID;

/**
 * Builds the server API's automation app from the REST bean's fields.
 */
public final class ServerAutomationAppUtils {

    private ServerAutomationAppUtils() {}

    /**
     * The server API's automation app keeps its id, name, description and automation; the token,
     * styling, roles, run flag and parameters are not part of it.
     */
    public static IFMEServerAutomationApp toJavaApi(final UUID id, final String name,
            final String description, final UUID automationId, final String tokenName,
            final String tokenValue, final ServerAppStyling styling,
            final List<String> authorizedRoles, final boolean runImmediately,
            final List<ServerAppParameter> parameters) {

        // The UUIDs the caller gives go into the constructor unchanged, with no parsing or check
        // here.
        return new FMEServerAutomationApp(id, name, description, automationId);
    }

}
