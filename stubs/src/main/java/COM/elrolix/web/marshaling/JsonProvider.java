/*
 * Replacement for the maker's marshaling library: the JAX-RS reader and writer of JSON bodies. Beans
 * go to and from Jackson: public fields and getters/setters are their members, a @Marshal(name) on a
 * member renames it, a @Hide at the highest detail level (the default) leaves it out, null members are
 * not written, unknown members are skipped when read, enums are read and written by toString() and
 * dates are written in ISO 8601. A value whose declared type is named by the @EntityFactory of one of
 * the given IObjectFactory objects is created by that factory (which sees the object it goes into and
 * the value's members), then filled in from the value's members. Text, bytes, streams and files are
 * left to the container's own readers and writers. A body that cannot be read is answered with 400.
 * XmlProvider does the same for XML.
 */
package COM.elrolix.web.marshaling;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import COM.elrolix.web.marshaling.annotation.EntityFactory;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.web.marshaling.def.DetailLevel;
import COM.elrolix.web.marshaling.reader.IObjectFactory;
import COM.elrolix.web.marshaling.reader.IObjectReader;

@Provider
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class JsonProvider implements MessageBodyReader<Object>, MessageBodyWriter<Object>
{
	protected final ObjectMapper mapper_;

	public JsonProvider()
	{
		this(new IObjectFactory[0]);
	}

	/**
	 * @param factories objects annotated with @EntityFactory, each creating values of the types it names
	 */
	public JsonProvider(IObjectFactory... factories)
	{
		this(new ObjectMapper(), factories);
	}

	/** @param mapper the mapper of the format read and written (JSON, or XML for XmlProvider) */
	protected JsonProvider(ObjectMapper mapper, IObjectFactory... factories)
	{
		mapper_ = mapper;
		mapper_.setAnnotationIntrospector(new MarshalIntrospector(mapper instanceof XmlMapper));
		mapper_.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		mapper_.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper_.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
		mapper_.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
		mapper_.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper_.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper_.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);
		mapper_.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, false);
		SimpleModule module = new SimpleModule("entity factories");
		for (IObjectFactory factory : factories)
		{
			for (Class<?> type : factory.getClass().getAnnotation(EntityFactory.class).classes())
			{
				addDeserializer(module, type, factory, mapper_);
			}
		}
		mapper_.registerModule(module);
	}

	private static <T> void addDeserializer(SimpleModule module, Class<T> type, IObjectFactory factory,
		ObjectMapper mapper)
	{
		module.addDeserializer(type, new FactoryDeserializer<>(type, factory, mapper));
	}

	private boolean isJsonBean(Class<?> type, MediaType mediaType)
	{
		return mediaType != null && (mediaType.isWildcardSubtype()
			|| mediaType.getSubtype().endsWith(mapper_.getFactory().getFormatName().toLowerCase()))
			&& type != String.class && type != byte[].class
			&& !InputStream.class.isAssignableFrom(type) && !Reader.class.isAssignableFrom(type)
			&& !File.class.isAssignableFrom(type) && !StreamingOutput.class.isAssignableFrom(type);
	}

	@Override
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType)
	{
		return isJsonBean(type, mediaType);
	}

	@Override
	public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
		MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException
	{
		try
		{
			return mapper_.readValue(entityStream, mapper_.constructType(genericType == null ? type : genericType));
		}
		catch (JsonProcessingException e)
		{
			throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN)
				.entity("The request body cannot be read: " + e.getOriginalMessage()).build());
		}
	}

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType)
	{
		return isJsonBean(type, mediaType);
	}

	@Override
	public long getSize(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType)
	{
		return -1;
	}

	@Override
	public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
		MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException
	{
		mapper_.writeValue(entityStream, t);
	}

	/**
	 * Names and hides members by the marshaling annotations. In XML, a bean is named by its class's
	 * @Marshal, and a collection member with @Wrapped (on itself or on its class) goes inside one
	 * element of the member's name, each item under the child name; other collections are not wrapped.
	 */
	private static class MarshalIntrospector extends JacksonAnnotationIntrospector
	{
		private static final long serialVersionUID = 1L;

		private final boolean xml_;

		MarshalIntrospector(boolean xml)
		{
			xml_ = xml;
		}

		@Override
		public PropertyName findRootName(AnnotatedClass annotated)
		{
			Marshal marshal = annotated.getAnnotation(Marshal.class);
			return marshal == null || marshal.name().isEmpty() ? super.findRootName(annotated)
				: PropertyName.construct(marshal.name());
		}

		private Wrapped wrapped(Annotated annotated)
		{
			if (!xml_ || annotated instanceof AnnotatedClass)
			{
				return null;
			}
			Wrapped wrapped = annotated.getAnnotation(Wrapped.class);
			return wrapped != null ? wrapped : annotated.getRawType().getAnnotation(Wrapped.class);
		}

		@Override
		public PropertyName findWrapperName(Annotated annotated)
		{
			if (wrapped(annotated) == null)
			{
				return null;
			}
			PropertyName name = marshalName(annotated);
			return name != null ? name : PropertyName.construct(annotated instanceof AnnotatedMethod
				? Introspector.decapitalize(annotated.getName().replaceFirst("^(get|set|is)", "")) : annotated.getName());
		}

		@Override
		public boolean hasIgnoreMarker(AnnotatedMember member)
		{
			Hide hide = member.getAnnotation(Hide.class);
			return (hide != null && hide.detail() == DetailLevel.high) || super.hasIgnoreMarker(member);
		}

		private static PropertyName marshalName(Annotated annotated)
		{
			Marshal marshal = annotated instanceof AnnotatedClass ? null : annotated.getAnnotation(Marshal.class);
			return marshal == null || marshal.name().isEmpty() ? null : PropertyName.construct(marshal.name());
		}

		private PropertyName memberName(Annotated annotated)
		{
			Wrapped wrapped = wrapped(annotated);
			return wrapped != null ? PropertyName.construct(wrapped.child()) : marshalName(annotated);
		}

		@Override
		public PropertyName findNameForSerialization(Annotated annotated)
		{
			PropertyName name = memberName(annotated);
			return name != null ? name : super.findNameForSerialization(annotated);
		}

		@Override
		public PropertyName findNameForDeserialization(Annotated annotated)
		{
			PropertyName name = memberName(annotated);
			return name != null ? name : super.findNameForDeserialization(annotated);
		}
	}

	/** Asks the factory for the object, then fills it in from the value's members. */
	private static class FactoryDeserializer<T> extends StdDeserializer<T>
	{
		private static final long serialVersionUID = 1L;

		private final Class<T> type_;
		private final transient IObjectFactory factory_;
		private final transient ObjectMapper mapper_;

		FactoryDeserializer(Class<T> type, IObjectFactory factory, ObjectMapper mapper)
		{
			super(type);
			type_ = type;
			factory_ = factory;
			mapper_ = mapper;
		}

		@Override
		public T deserialize(JsonParser parser, DeserializationContext context) throws IOException
		{
			Object container = null;
			for (JsonStreamContext c = parser.getParsingContext(); c != null && container == null; c = c.getParent())
			{
				Object value = c.getCurrentValue();
				container = value instanceof Collection || value instanceof Map || (value != null && value.getClass().isArray())
					? null : value;
			}
			JsonNode node = context.readTree(parser);
			IObjectReader reader = new IObjectReader()
			{
				@Override
				public <V> V getValueAs(String name, Class<V> type)
				{
					JsonNode member = node.get(name);
					try
					{
						return member == null || member.isNull() ? null : mapper_.treeToValue(member, type);
					}
					catch (JsonProcessingException e)
					{
						throw new IllegalArgumentException("Member " + name + " is no " + type.getSimpleName(), e);
					}
				}
			};
			Object created = factory_.isInstantiable(type_, container, reader) ? factory_.createObject(type_, container, reader)
				: null;
			if (created == null)
			{
				throw JsonMappingException.from(parser, "No " + type_.getSimpleName() + " can be created here");
			}
			return type_.cast(mapper_.readerForUpdating(created).readValue(node));
		}
	}
}
