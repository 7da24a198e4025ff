/*
 * Replacement for the maker's marshaling library: the JAX-RS reader and writer of XML bodies. It
 * reads and writes beans as JsonProvider does, through Jackson's XML mapper: the root element is named
 * by the bean class's @Marshal, and @Wrapped collections go inside one element, each item under the
 * child name (see JsonProvider.MarshalIntrospector).
 */
package COM.elrolix.web.marshaling;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.web.marshaling.reader.IObjectFactory;

@Provider
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public class XmlProvider extends JsonProvider
{
	/**
	 * @param factories objects annotated with @EntityFactory, each creating values of the types it names
	 */
	public XmlProvider(IObjectFactory... factories)
	{
		super(new XmlMapper(), factories);
	}

	/** A collection whose class has @Wrapped: its items go under the child name. */
	@Override
	public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
		MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException
	{
		Wrapped wrapped = type.getAnnotation(Wrapped.class);
		if (wrapped == null)
		{
			super.writeTo(t, type, genericType, annotations, mediaType, httpHeaders, entityStream);
			return;
		}
		mapper_.writer().withRootName(mapper_.getSerializationConfig().findRootName(type))
			.writeValue(entityStream, Collections.singletonMap(wrapped.child(), t));
	}
}
