package atg.flex.nucleus;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import flex.messaging.FactoryInstance;
import flex.messaging.FlexFactory;
import flex.messaging.config.ConfigMap;
import flex.messaging.services.ServiceException;

/**
 * A FlexFactory that can retrieve a component from the Nucleus.
 * The component can be a model object, a Repository ... any
 * component not otherwise exposed to BlazeDS for access.
 *
 * Destinations can be configured with this factory as follows....
 *<pre>
 *
 *  &lt;destination id="requestScopedShoppingCart"> &lt;!-- id property is used for source when unspecified --&gt;
 *       &lt;properties&gt;
 *           &lt;factory id="nucleus"/&gt;
 *       &lt;/properties&gt;
 *       &lt;scope name="request"/&gt;
 *  &lt;/destination&gt;
 *
 *  &lt;destination id="sessionScopedShoppingCart"&gt;
 *      &lt;properties&gt;
 *          &lt;factory id="nucleus"/&gt;
 *          &lt;source&gt;/atg/userprofiling/ShoppingCart&lt;/source&gt;
 *      &lt;/properties&gt;
 *      &lt;scope name="session"/&gt;
 *  &lt;/destination&gt;
 *
 *</pre>
 *
 */
public class NucleusFactory implements FlexFactory {

    //-------------------------------------
    //
    // Variables
    //
    //-------------------------------------

    // Version information.
    public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/nucleus/NucleusFactory.java#2 $" + "$Change: 651448 $";

    private static final String SOURCE = "source";

    public NucleusFactory() {
    }

    public FactoryInstance createFactoryInstance(String pId, ConfigMap pMap) {
        NucleusFactoryInstance instance = new NucleusFactoryInstance(this, pId, pMap);
        // When the destination has no source property, the destination id is used as the Nucleus
        // path, so an id like "requestScopedShoppingCart" is resolved as that name.
        instance.setSource(pMap.getPropertyAsString(SOURCE, instance.getId()));
        return instance;
    }

    public Object lookup(FactoryInstance pInstance) {
        // Only instances made by createFactoryInstance are expected here; any other
        // FactoryInstance type fails this cast with a ClassCastException.
        NucleusFactoryInstance factoryInstance = (NucleusFactoryInstance)pInstance;
        return factoryInstance.lookup();
    }

    /**
     * No factory-wide settings are read; each destination's settings arrive through
     * createFactoryInstance.
     */
    public void initialize(String id, ConfigMap configMap) {
    }

    /**
     * Concrete inner instance class.
     */
    static class NucleusFactoryInstance extends FactoryInstance {
        NucleusFactoryInstance(NucleusFactory factory, String id, ConfigMap properties) {
            super(factory, id, properties);
        }

        /**
         * Resolves the source path on every call rather than caching, so scoped components come
         * from the current request or session each time.
         */
        public Object lookup() {

            // First try the current request, then the global Nucleus
            String componentPath = getSource();
            // A request-scoped or session-scoped component can only be reached through the current
            // request, so it is tried before the global Nucleus.
            DynamoHttpServletRequest req = ServletUtil.getCurrentRequest();
            if (req != null)
              return req.resolveName(componentPath);
            // With no current request, such as a call outside servlet processing, only globally
            // scoped components can be resolved.
            Nucleus n = Nucleus.getGlobalNucleus();
            if (n != null)
              return n.resolveName(componentPath);
            // Reached only when neither a request nor a global Nucleus exists; a null result from
            // resolveName is returned as is, not reported here.
            ServiceException e = new ServiceException();
            String msg = "Unable to create Nucleus service named '" + componentPath +
                         "' Nucleus not available.";
            e.setMessage(msg);
            e.setDetails(msg);
            e.setCode("Server.Processing");
            throw e;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("NucleusFactory instance for");
            sb.append(" id=").append(getId());
            sb.append(" source=").append(getSource());
            sb.append(" scope=").append(getScope());
            return sb.toString();
        }
    }
}
