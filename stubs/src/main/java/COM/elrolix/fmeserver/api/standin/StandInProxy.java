/*
 * Stand-in server core: builds the managers (or parts of managers) that the stand-in does not serve.
 * A call is handed to a public method of the same signature on the given object, if it has one;
 * any other call is refused with an unprocessable-request FMEServerException ("not served by the
 * stand-in"), or with UnsupportedOperationException where the member declares no checked exception.
 */
package COM.elrolix.fmeserver.api.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import COM.elrolix.fmeserver.api.FMEServerException;

final class StandInProxy
{
	static final String kNotServed = "not served by the stand-in";

	private StandInProxy()
	{
	}

	/**
	 * @param served the object whose public methods serve calls of the same signature, or null
	 */
	static <T> T of(Class<T> type, Object served)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				switch (method.getName())
				{
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return type.getSimpleName() + " (stand-in)";
				}
			}
			Method target = null;
			try
			{
				target = served == null ? null : served.getClass().getMethod(method.getName(), method.getParameterTypes());
			}
			catch (NoSuchMethodException e)
			{
				// not served
			}
			if (target != null)
			{
				try
				{
					return target.invoke(served, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			}
			if (Arrays.asList(method.getExceptionTypes()).contains(FMEServerException.class))
			{
				throw new FMEServerException(FMEServerException.FMEServerExceptionType.UNPROCESSABLE_REQUEST, kNotServed);
			}
			throw new UnsupportedOperationException(kNotServed);
		}));
	}
}
