package COM.elrolix.webservices.fmerest.v2.resources.transformations.beans;

import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.fmeserver.api.IFMETransformationRequest;
import COM.elrolix.fmeserver.api.IFMEWorkspace;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.SyntaxDialect;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.AbstractBoundInstance;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.IInstance;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.IParameter;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.ParameterFactory;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.RawInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A specialized marshaling collection for {@link IInstance} that is capable of backing a live marshaling set of FME Server's
 * published parameters-directives.  Adds and removals on this collection are written through to the receiver.
 */
@Marshal (name = "publishedParameters")
@Wrapped (child = "parameter", dialect = SyntaxDialect.CollectionWrapped)
public class PublishedParametersSet implements Set<IInstance> {

    /**
     * Provides the readers/writers for this collection.
     *
     */
    public interface ReceiverAdapter {

        public void set(Map<String, String> publishedParameters);

        public Map<String, String> get();

        public void set(String sName, String sRawValue);

        public String get(String sName);

    }

    // Every add, remove and clear on this set is also written to the receiver.
    private final ReceiverAdapter receiver;

    public static PublishedParametersSet create(
            final IFMETransformationRequest original,
            IFMEWorkspace workspace) {

        // Adapter that reads and writes the transformation request's published parameters.
        final ReceiverAdapter receiver = new ReceiverAdapter() {

            public void set(Map<String, String> map) {
                original.setPublishedParameters(map);
            }

            public Map<String, String> get() {
                return original.getPublishedParameters();
            }

            public void set(String sName, String sValue) {
                original.setPublishedParameter(sName, sValue);
            }

            public String get(String sName) {
                return original.getPublishedParameter(sName);
            }

        };

        // Without a workspace there are no definitions, so every parameter becomes a RawInstance.
        return null == workspace ?
                new PublishedParametersSet(receiver) :
                new PublishedParametersSet(receiver, workspace.getParameters());

    }

    // Keyed by parameter name. Hashtable rejects null keys and values, so nameless definitions or
    // instances throw NullPointerException.
    private final Map<String, IParameter> meta = new Hashtable<>();

    private final Map<String, IInstance> set = new Hashtable<>();

    /**
     * For binding to a receiver without any known parameter definitions.
     *
     * @param receiver
     */
    private PublishedParametersSet(ReceiverAdapter receiver) {
        this.receiver = receiver;
        populateFrom(receiver);
    }

    /**
     * For binding to a receiver with the given published parameter definitions.
     *
     * @param receiver
     * @param pubparams
     */
    private PublishedParametersSet(ReceiverAdapter receiver, Collection<IFMEParameter> pubparams) {
        this.receiver = receiver;
        // Definitions must be loaded before populateFrom so that existing values get typed
        // instances instead of raw ones.
        for (IFMEParameter pp : pubparams)
            meta.put(pp.getName(), ParameterFactory.createParameter(pp));
        populateFrom(receiver);
    }

    private void populateFrom(ReceiverAdapter receiver) {

        // Initial contents mirror the receiver's current map, one instance per name.
        for (Map.Entry<String, String> ent : receiver.get().entrySet())
            set.put(ent.getKey(), createPublishedParameter(ent.getKey(), ent.getValue()));

    }

    /**
     * Instantiates an empty instance of the given published parameter name.  If a matching {@link IParameter} is known,
     * a typed instance for it is created.  Otherwise, a {@link RawInstance} is returned.
     */
    public IInstance createPublishedParameter(String sName) {
        if (meta.containsKey(sName))
            return ParameterFactory.createInstance(meta.get(sName));
        else
            return new RawInstance(sName);
    }

    /**
     * Instantiates an instance of an {@link IInstance} with the given name and raw value.  If the name matches a
     * parameter known to this collection, a specific typed instance is created that provides decoding support.  Otherwise,
     * an instance of unknown type is composed that cannot provide interpreted value access.
     *
     * @param sName the published parameter name
     * @param sRawValue the raw value associated with the published parameter
     * @return the {@link IInstance}
     */
    public IInstance createPublishedParameter(String sName, String sRawValue) {
        if (meta.containsKey(sName)) {
            final IInstance instance = ParameterFactory.createInstance(meta.get(sName));
            instance.setRawValue(sRawValue);
            return instance;
        }
        else
            return new RawInstance(sName, sRawValue);
    }

    /**
     * Fetches the names of the instances in this set that have no matching known {@link IParameter}.
     *
     * @return the orphan parameter names
     */
    public Set<String> orphans() {
        // Names held here that have no definition; with no workspace every name is an orphan.
        Set<String> missing = new HashSet<>(set.keySet());
        missing.removeAll(meta.keySet());
        return missing;
    }

    @Override
    public boolean contains(Object o) {
        // Membership is by name only, not by instance equality; a non-IInstance argument throws
        // ClassCastException.
        return set.containsKey(((IInstance) o).getName());
    }

    @Override
    public Iterator<IInstance> iterator() {
        return set.values().iterator();
    }

    @Override
    public Object[] toArray() {
        return set.values().toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return set.values().toArray(a);
    }

    @Override
    public boolean add(IInstance parameter) {
        // True only when the name was new; replacing a same-named instance returns false although
        // its value is still written. If the receiver throws IllegalArgumentException, the local
        // entry is kept.
        boolean bAdded = null == set.put(parameter.getName(), parameter);
        try {
            receiver.set(parameter.getName(), parameter.getRawValue());
        } catch (IllegalArgumentException e) {
            // -- the raw value of the parameter cannot be set; leave the directive unchanged
        }
        return bAdded;
    }

    @Override
    public boolean remove(Object o) {

        final IInstance instance = (IInstance) o;

        final String key = instance.getName();
        final boolean bRemoved = null != set.remove(key);

        // Removal writes a value instead of deleting the key: the encoded default for typed
        // instances, an empty string otherwise. The write happens even when the name was not
        // present.
        if (instance instanceof AbstractBoundInstance) {
            AbstractBoundInstance boundinst = (AbstractBoundInstance) instance;
            receiver.set(key, boundinst.meta.encode(boundinst.meta.getDefaultValue()));
        }
        else
            receiver.set(key, "");

        return bRemoved;

    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object param : c)
            if (!set.containsKey(((IInstance) param).getName()))
                return false;
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends IInstance> c) {
        boolean bDelta = false;
        for (IInstance param : c) {
            IInstance previousParam = set.put(param.getName(), param);
            // Counts as a change when the name is new or the stored instance is not equal to the
            // one replacing it.
            bDelta |= previousParam == null || !previousParam.equals(param);
            try {
                receiver.set(param.getName(), param.getRawValue());
            } catch (IllegalArgumentException e) {
                // -- the raw value of the parameter cannot be set; ignore directive row
            }
        }
        return bDelta;
    }

    @Override
    public boolean retainAll(Collection<?> c) {

        // Works on a copy because remove() below mutates the map; the copy ends up holding only
        // instances whose names appear nowhere in c.
        final Set<IInstance> setRemove = new HashSet<>(set.values());
        for (Iterator<IInstance> i = setRemove.iterator(); i.hasNext();) {
            IInstance instance = i.next();
            boolean bFound = false;
            for (Object p : c)
                bFound |= ((IInstance) p).getName().equals(instance.getName());
            if (bFound)
                i.remove();
        }

        // Goes through remove so that each dropped parameter is reset on the receiver.
        for (IInstance instance : setRemove)
            remove(instance);

        return !setRemove.isEmpty();

    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean bDelta = false;
        for (Object p : c)
            bDelta |= remove(p);
        return bDelta;
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public boolean isEmpty() {
        return set.isEmpty();
    }

    @Override
    public void clear() {
        // Unlike remove, this replaces the receiver's map with an empty one rather than writing
        // defaults.
        set.clear();
        receiver.set(new HashMap<String, String>());
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        for (IInstance inst : this) {
            sb.append(inst.toString());
            sb.append(", ");
        }
        // Drops the trailing ", "; for example "[a, b, " becomes "[a, b]". An empty set leaves "["
        // of length 1 untouched.
        if (sb.length() > 2)
            sb.delete(sb.length() - 2, sb.length());
        sb.append(']');
        return sb.toString();
    }

}
