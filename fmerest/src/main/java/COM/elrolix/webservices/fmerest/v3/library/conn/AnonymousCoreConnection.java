/*
 * Gives requests that have no signed-in user one operation: passing a webhook message to the
 * automation manager of the session kept by the base class.
 */
package COM.elrolix.webservices.fmerest.v3.library.conn;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.webservices.fmerest.v3.library.conn.impl.AbstractConnection;

import java.util.Map;

/**
 * The connection of requests that need no sign-in, such as a message sent to a workflow's
 * webhook.
 */
public class AnonymousCoreConnection extends AbstractConnection
{
    public AnonymousCoreConnection(final IFMEServerSession session)
    {
        super(session);
    }

    /**
     * Hands a webhook message to the workflow's webhook trigger. Both IDs must be UUIDs.
     */
    public void triggerWebhook(final String id, final String webhookId, final Map<String, String> message)
            throws FMEServerException
    {
        // Both IDs are converted by CoreConnection.toUuid before the call, and the message map is
        // passed on as given.
        getSession().getAutomationManager().triggerAutomationByWebhook(
            CoreConnection.toUuid(id), CoreConnection.toUuid(webhookId), message);
    }
}
