/*
 * Builds the singleton objects that FMERestServer adds to each Jersey configuration: per-request
 * @Context providers, exception mappers and the JSON/XML marshalers. Each provider in injectables
 * is one object shared by all requests, but its Injectable calls the supplier again on every
 * injection, so each resource instance gets a fresh connection, validator or helper. All three
 * mappers answer through error, so every mapped failure has the same {"message": ...} JSON shape,
 * whatever the Accept header asks for.
 */
package COM.elrolix.webservices.fmerest;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.IFMEServerSession;
import COM.elrolix.fmewebservices.FMEWebServiceException;
import COM.elrolix.web.marshaling.JsonProvider;
import COM.elrolix.web.marshaling.XmlProvider;
import COM.elrolix.webservices.fmerest.v2.library.conn.SchedulerConnection;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.business.TaskInitializer;
import COM.elrolix.webservices.fmerest.v2.resources.schedules.business.TaskUtil;
import COM.elrolix.webservices.fmerest.v2.resources.transformations.business.TransformationsValidators;
import COM.elrolix.webservices.fmerest.v3.library.conn.AnonymousCoreConnection;
import COM.elrolix.webservices.fmerest.v3.library.conn.CoreConnection;
import COM.elrolix.webservices.fmerest.v3.library.except.UnprocessableEntityException;
import COM.elrolix.webservices.fmerest.v3.library.request.URIBuilder;
import COM.elrolix.webservices.fmerest.v3.resources.automations.business.KeyObjectFactory;
import COM.elrolix.webservices.fmerest.v3.resources.core.business.Validators;

import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.spi.inject.Injectable;
import com.sun.jersey.spi.inject.PerRequestTypeInjectableProvider;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ExceptionMapper;

import org.json.JSONObject;

/**
 * The providers the start registers: what resources get through @Context, and how exceptions are
 * answered.
 */
public class FMERestProviders
{
    /**
     * Gives resources a new value of one type per request.
     */
    static class PerRequest<T> extends PerRequestTypeInjectableProvider<Context, T>
    {
        /**
         * Called on every injection, and its result is not kept, so each injected value is fresh
         * as long as the supplier builds a new one.
         */
        private final Supplier<T> supplier_;

        PerRequest(final Class<T> type, final Supplier<T> supplier)
        {
            super(type);
            supplier_ = supplier;
        }

        @Override
        public Injectable<T> getInjectable(final ComponentContext ic, final Context annotation)
        {
            // Injectable has the single method getValue, which Jersey calls per injection; the
            // method reference routes that call to the supplier.
            return supplier_::get;
        }
    }

    /**
     * The URI builder of the current request; the UriInfo Jersey injects here stands for the
     * request being served.
     */
    static class URIBuilders extends PerRequest<URIBuilder>
    {
        @Context
        private UriInfo uriInfo_;

        URIBuilders()
        {
            // No supplier is passed because getInjectable is overridden below and never reads
            // supplier_.
            super(URIBuilder.class, null);
        }

        @Override
        public Injectable<URIBuilder> getInjectable(final ComponentContext ic, final Context annotation)
        {
            // uriInfo_ is read at each injection rather than captured once, so the builder is made
            // from the UriInfo of the request under way.
            return () -> new URIBuilder(uriInfo_);
        }
    }

    static List<Object> injectables(final IFMEServerSession session)
    {
        // The first two lambdas capture the one session passed in, so every CoreConnection and
        // AnonymousCoreConnection works on that same session; the other suppliers ignore it.
        return Arrays.asList(
            new PerRequest<>(CoreConnection.class, () -> new CoreConnection(session)),
            new PerRequest<>(AnonymousCoreConnection.class, () -> new AnonymousCoreConnection(session)),
            new PerRequest<>(Validators.class, Validators::new),
            new URIBuilders(),
            new PerRequest<>(SchedulerConnection.class, SchedulerConnection::new),
            new PerRequest<>(TaskUtil.class, TaskUtil::new),
            new PerRequest<>(TaskInitializer.class, TaskInitializer::new),
            new PerRequest<>(TransformationsValidators.class, TransformationsValidators::new));
    }

    /** A JSON body {"message": ...} with the given status. */
    static Response error(final int status, final String message)
    {
        // A null message is written as JSON null, so the key is always present; for example,
        // error(404, "gone") gives status 404 with the body {"message":"gone"}.
        return Response.status(status).type(MediaType.APPLICATION_JSON)
            .entity(new JSONObject().put("message", message == null ? JSONObject.NULL : message).toString()).build();
    }

    /**
     * Server exceptions by their type: unprocessable 422, not found 404, conflict 409, permission
     * 403, anything else 500.
     */
    static class ServerExceptions implements ExceptionMapper<FMEServerException>
    {
        @Override
        public Response toResponse(final FMEServerException e)
        {
            // Only the exception's type picks the status; its message is passed on unchanged.
            switch (e.getExceptionType())
            {
                case UNPROCESSABLE_REQUEST: return error(422, e.getMessage());
                case NOT_FOUND: return error(404, e.getMessage());
                case CONFLICT: return error(409, e.getMessage());
                case PERMISSION: return error(403, e.getMessage());
                default: return error(500, e.getMessage());
            }
        }
    }

    static class UnprocessableEntities implements ExceptionMapper<UnprocessableEntityException>
    {
        @Override
        public Response toResponse(final UnprocessableEntityException e)
        {
            return error(422, e.getMessage());
        }
    }

    /** The named-connection library's refusals carry their message number and arguments. */
    static class WebServiceExceptions implements ExceptionMapper<FMEWebServiceException>
    {
        @Override
        public Response toResponse(final FMEWebServiceException e)
        {
            // Answered with 422 whichever refusal it is; only the text from getMessage reaches the
            // body.
            return error(422, e.getMessage());
        }
    }

    static List<Object> exceptionMappers()
    {
        // Jersey chooses among these mappers by the class of the thrown exception.
        return Arrays.asList(new ServerExceptions(), new UnprocessableEntities(), new WebServiceExceptions());
    }

    /** Beans to and from JSON and XML; manual keys are made by KeyObjectFactory. */
    static List<Object> marshalers()
    {
        // Each marshaler gets its own KeyObjectFactory instance.
        return Arrays.asList(new JsonProvider(new KeyObjectFactory()), new XmlProvider(new KeyObjectFactory()));
    }
}
