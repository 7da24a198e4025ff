/*
 * Converts app suite request fields into the server API's suite objects. The public toJavaApi
 * first builds the link list, giving ids where they are missing, and then builds the suite,
 * handing the styling to the private overload. It keeps no state, so calls need no order.
 */
package COM.elrolix.webservices.fmerest.v3.resources.appsuites.utils;

import COM.elrolix.fmeserver.api.apps.FMEServerAppStyling;
import COM.elrolix.fmeserver.api.apps.FMEServerAppSuite;
import COM.elrolix.fmeserver.api.apps.FMEServerAppSuiteLink;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppStyling;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuite;
import COM.elrolix.fmeserver.api.apps.IFMEServerAppSuiteLink;
import COM.elrolix.webservices.fmerest.v3.resources.apps.beans.ServerAppStyling;
import COM.elrolix.webservices.fmerest.v3.resources.appsuites.beans.ServerAppSuiteLink;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds the server API's app suite from the REST beans.
 */
public final class ServerAppSuiteUtils {

    /**
     * Holds only static methods and is never instantiated.
     */
    private ServerAppSuiteUtils() {}

    /**
     * Missing roles or links give empty lists and missing styling gives empty texts, as for apps.
     * A link without an id gets a new one.
     */
    public static IFMEServerAppSuite toJavaApi(final String name, final String description,
            final boolean requireAuth, final List<String> authorizedRoles,
            final ServerAppStyling styling, final List<ServerAppSuiteLink> links) {

        // Starts empty, so a null links list still gives the suite a list and not null.
        final List<IFMEServerAppSuiteLink> suiteLinks = new ArrayList<>();
        if (links != null) {
            for (ServerAppSuiteLink link : links) {
                // A null or empty id is replaced by UUID.randomUUID(), so every call gives such a
                // link a new id. Any other text must parse as a UUID; otherwise fromString throws
                // and no suite is returned.
                final UUID id = link.id == null || link.id.isEmpty() ? UUID.randomUUID() : UUID.fromString(link.id);
                suiteLinks.add(new FMEServerAppSuiteLink(id, link.name, link.description, link.url));
            }
        }

        // A null roles list becomes a new empty list, while a non-null one is passed on as the
        // same object.
        return new FMEServerAppSuite(name, description, requireAuth,
                authorizedRoles == null ? new ArrayList<>() : authorizedRoles,
                toJavaApi(styling), suiteLinks);
    }

    /**
     * The server API's styling for the bean; no bean gives empty texts.
     */
    private static IFMEServerAppStyling toJavaApi(final ServerAppStyling styling) {
        // Only a null bean gives the three empty strings; a present bean's getters are passed on
        // as they return.
        return styling == null ? new FMEServerAppStyling("", "", "")
                : new FMEServerAppStyling(styling.getBackgroundColor(), styling.getBrowserTitle(), styling.getFooterText());
    }

}
