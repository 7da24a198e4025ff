/*
 * Picks the concrete IKey class to build while a Keys body is being read, based on the "type"
 * property of each key object. It answers only when the container is a Keys instance, and it never
 * builds arrays.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.business;

import COM.elrolix.web.marshaling.annotation.EntityFactory;
import COM.elrolix.web.marshaling.reader.IArrayReader;
import COM.elrolix.web.marshaling.reader.IObjectFactory;
import COM.elrolix.web.marshaling.reader.IObjectReader;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.BaseKey;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.ColorKey;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.DateTimeKey;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.GeometryKey;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.IKey;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.Keys;
import COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys.NumberKey;

@EntityFactory(classes = IKey.class)
public class KeyObjectFactory implements IObjectFactory {

    @Override
    public boolean isInstantiable(Class<?> type, Object container, IObjectReader objr) {
        // Limited to keys inside a Keys container, so IKey values read anywhere else are left to
        // other factories.
        return (container instanceof Keys) && IKey.class.isAssignableFrom(type);
    }

    @Override
    public Object createObject(Class<?> type, Object container, IObjectReader objr) {
        if (IKey.class.isAssignableFrom(type)) {
            // get key type
            String typeProp = objr.getValueAs("type", String.class);

            if (typeProp != null) {
                // The match is exact and case-sensitive. For example, "number" gives a NumberKey,
                // while "Number", an unknown value such as "text", or a missing type all give a
                // plain BaseKey.
                switch (typeProp) {
                    case "geometry":
                        return new GeometryKey();
                    case "number":
                        return new NumberKey();
                    case "datetime":
                        return new DateTimeKey();
                    case "color":
                        return new ColorKey();
                    default:
                        return new BaseKey();
                }
            } else {
                return new BaseKey();
            }
        }
        // Returns null for any type that is not an IKey.
        return null;
    }

    @Override
    public boolean isInstantiable(Class<?> type, Object container, IArrayReader arrr) {
        // The factory never builds arrays, which is why createArray just returns null.
        return false;
    }

    @Override
    public Object createArray(Class<?> type, Object container, IArrayReader arrr) {
        return null;
    }
}
