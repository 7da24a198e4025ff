/*
 * Base class that keeps the server session given at construction, so subclasses can reach its
 * managers through getSession. The session cannot be replaced afterwards.
 */
package COM.elrolix.webservices.fmerest.v3.library.conn.impl;

import COM.elrolix.fmeserver.api.IFMEServerSession;

/**
 * Base of the connections handed to resources: holds the server session whose managers the
 * connection calls.
 */
public abstract class AbstractConnection
{
    private final IFMEServerSession session_;

    protected AbstractConnection(final IFMEServerSession session)
    {
        session_ = session;
    }

    protected IFMEServerSession getSession()
    {
        return session_;
    }
}
