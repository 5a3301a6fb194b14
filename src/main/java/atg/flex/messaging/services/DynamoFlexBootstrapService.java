package atg.flex.messaging.services;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.flex.FlexConstants;
import atg.flex.nucleus.NucleusFactory;
import atg.nucleus.Nucleus;
import atg.service.dynamo.LangLicense;

import flex.messaging.Destination;
import flex.messaging.MessageBroker;
import flex.messaging.config.ConfigMap;
import flex.messaging.log.Log;
import flex.messaging.services.AbstractBootstrapService;
import flex.messaging.services.Service;
import flex.messaging.services.remoting.RemotingDestination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This service validates the Flex configuration for messaging.  It checks to make sure that
 * the Flex services, adapters, channels and factories that are referenced by Destination
 * definitions are properly configured.
 * <p>
 * The following custom components should be be compatible with or extend this class.<br />
 * <ul>
 *   <li>atg.flex.messaging.services.FlexDestinationRegistry</li>
 * </ul>
 * 
 */
public class DynamoFlexBootstrapService
extends AbstractBootstrapService
{

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
	public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/messaging/services/DynamoFlexBootstrapService.java#2 $$Change: 651448 $";
	
	/**
	 * The default full component path to the FlexDestinationRegistry.
	 */
	public static final String DEFAULT_DESTINATION_REGISTRY_PATH = "/atg/flex/messaging/services/FlexDestinationRegistry";

	/**
	 * The name of the configuration property on this component that represents the location
	 * in Nucleus of the FlexDestinationRegistry. 
	 */
	public static final String PROP_DESTINATION_REGISTRY_PATH = "destinationRegistryPath";

	/**
	 * The ATG logging (Logger) class name to be used when logging messages from here.
	 **/
	public static final String LOGGER_TYPE = "Configuration";

	/**
	 * Bundle base name, also passed with each key to ResourceUtils when a message is built.
	 */
	private final static String MY_RESOURCE_NAME = "atg.flex.messaging.services.Resources";
	/**
	 * Loaded once per class with the licensed default locale, so all messages from this service
	 * share that locale.
	 */
	private static ResourceBundle sResourceBundle = ResourceBundle.getBundle( 
			MY_RESOURCE_NAME, LangLicense.getLicensedDefault() );

	/**
	 * Keys into the resource bundle; renaming one breaks message lookup unless the bundle is
	 * changed as well.
	 */
	public static final String NUCLEUS_NOT_STARTED = "nucleusNotStarted";
	public static final String FACTORY_REGISTERED = "factoryRegistered";
	public static final String FLEX_SERVICE_NOT_FOUND = "flexServiceNotFound";
	public static final String MESSAGE_BROKER_NULL = "messageBrokerNull";
	public static final String MESSAGE_BROKER_MISSING = "messageBrokerMissing";
	public static final String DESTINATION_REGISTRY_INFO = "destinationRegistryInfo";
	public static final String DESTINATION_REGISTRY_INVALID = "destinationRegistryInvalid";
	public static final String DESTINATION_DEFINITION_NULL = "destinationDefinitionNull";
	public static final String DESTINATION_INVALID = "destinationInvalid";
	public static final String DESTINATION_STARTED = "destinationStarted";
	public static final String EMPTY_ARRAY_FOR_CONVERSION="emptyArrayForConversion";

	/**
	 * Given Flex configuration data, this method checks to make sure that 
	 * the Flex services, adapters, channels and factories that are referenced by Destination
	 * definitions are properly configured.
	 * 
	 * @param name service name
	 * @param properties service configuration properties, if any.
	 */
	public void initialize(String name, ConfigMap properties)
	{
		// first, we must know the nucleus. This component is
		// in charge of validating channel destinations.
		Nucleus nucleus = Nucleus.getGlobalNucleus();
		// Validation needs Nucleus to resolve the registry, so it fails fast here instead of
		// failing later on a null.
		if(nucleus == null)
		{
			throw new RuntimeException(
					ResourceUtils.getMsgResource(
							NUCLEUS_NOT_STARTED,
							MY_RESOURCE_NAME,
							sResourceBundle));            
		}

		// A missing property falls back to the default registry path.
		String registryPath = 
			properties.getPropertyAsString(
					PROP_DESTINATION_REGISTRY_PATH,
					DEFAULT_DESTINATION_REGISTRY_PATH);

		if (Log.isInfo())
		{
			Object[] args = { registryPath };
			Log.getLogger(LOGGER_TYPE).info(
					ResourceUtils.getMsgResource(							
							DESTINATION_REGISTRY_INFO,
							MY_RESOURCE_NAME,
							sResourceBundle,
							args));
		}

		// The cast fails with ClassCastException if the path resolves to a component that is not a
		// FlexDestinationRegistry.
		FlexDestinationRegistry registry = 
			(FlexDestinationRegistry) nucleus.resolveName(registryPath);
		// A null result means no component exists at the path, which is treated as a configuration
		// error.
		if(registry == null)
		{
			throw new RuntimeException(
					ResourceUtils.getMsgResource(
							DESTINATION_REGISTRY_INVALID,
							MY_RESOURCE_NAME,
							sResourceBundle)); 
		}

		// Destinations cannot be created without a broker, so initialization stops here.
		MessageBroker messageBroker = getMessageBroker();
		if(messageBroker == null)
		{
			throw new RuntimeException(
					ResourceUtils.getMsgResource(
							MESSAGE_BROKER_MISSING,
							MY_RESOURCE_NAME,
							sResourceBundle)); 
		}

		Map factories = messageBroker.getFactories();

		// Registers the Nucleus factory only when absent, so an existing factory under the same id
		// is kept.
		Object nucleusFactory = factories.get(FlexConstants.NUCLEUS_FACTORY_ID);
		if (nucleusFactory == null)
		{
			if (Log.isInfo())
			{
				Object[] args = { FlexConstants.NUCLEUS_FACTORY_ID };
				Log.getLogger(LOGGER_TYPE).info(
						ResourceUtils.getMsgResource(FACTORY_REGISTERED,
						MY_RESOURCE_NAME,
						sResourceBundle,
						args));    
			}

			messageBroker.addFactory( FlexConstants.NUCLEUS_FACTORY_ID, new NucleusFactory() );
		}

		// create default service-path remoting Destinations defined in the registry. 
		// These are defined as an array of Nucleus component paths. For each, we 
		// create a RemotingDestinationDefinition, and with this, create and start the
		// RemotingDestinations.
		String[] defaultServicePaths = registry.getDefaultServicePaths();
		// A null array means no default remoting destinations; an empty one gives the same result.
		if (defaultServicePaths != null)
		{
			RemotingDestinationDefinition remotingDestinationDefinition;
			// Every default service path shares the same channels and factory from the registry.
			String[] defaultChannels = registry.getDefaultChannels();
			String defaultFactory = registry.getDefaultFactory();
			for (int i = 0; i < defaultServicePaths.length; i++)
			{
				// The destination name comes from getDestinationName, so subclasses can rename
				// destinations without changing the bean path.
				remotingDestinationDefinition = createRemotingDestinationDefinition(defaultChannels, defaultFactory, defaultServicePaths[i]);
				createDestination(messageBroker, remotingDestinationDefinition);
			}
		}

		// create custom destinations defined in the registry.
		DestinationDefinition[] destinations = registry.getDestinations();
		// Custom destinations are created after the default ones, so a failure in either list
		// aborts everything after it.
		if (destinations != null)
		{
			for (int i = 0; i < destinations.length; i++)
			{
				DestinationDefinition currentDestination = destinations[i];
				// Null entries in the array are skipped rather than rejected.
				if (currentDestination instanceof RemotingDestinationDefinition)
				{
					// The remoting overload also sets the factory and source.
					createDestination(messageBroker, (RemotingDestinationDefinition) currentDestination);
				}
				else if (currentDestination!=null)
				{            		
					createDestination(messageBroker, currentDestination);
				}            	
			}
		}
	}

	/**
	 * Creates destinations from information contained in the supplied DestinationDefinition
	 *
	 * @param pMessageBroker the MessageBroker in which the Flex Destinations must be created
	 * @param pDestinationDefinition the DestinationDefinition from which Flex Destinations
	 *        must be created
	 */
	private void createDestination(MessageBroker pMessageBroker, DestinationDefinition pDestinationDefinition)
	{
		// Null arguments raise IllegalArgumentException, while configuration problems below raise
		// RuntimeException.
		if (pMessageBroker == null)
			throw new IllegalArgumentException(
					ResourceUtils.getMsgResource(
							MESSAGE_BROKER_NULL,
							MY_RESOURCE_NAME,
							sResourceBundle));
			
		if (pDestinationDefinition == null)
			throw new IllegalArgumentException(
					ResourceUtils.getMsgResource(
							DESTINATION_DEFINITION_NULL,
							MY_RESOURCE_NAME,
							sResourceBundle));

		// The definition's service name selects the Flex service, for example "message-service"
		// for messaging.
		Service service = pMessageBroker.getService(pDestinationDefinition.getServiceName());
		if (service == null)
		{
			Object[] args = new Object[] { pDestinationDefinition.getServiceName(), pDestinationDefinition.getName() };
			throw new RuntimeException(
					ResourceUtils.getMsgResource(FLEX_SERVICE_NOT_FOUND,
							MY_RESOURCE_NAME,
							sResourceBundle,
							args));        	
		}
		else
		{
			// A null result is logged and then thrown, so the error is recorded even if the caller
			// swallows the exception.
			Destination destination = service.createDestination(pDestinationDefinition.getName());
			if (destination == null)
			{
				Object[] formatArgs = new Object[] { pDestinationDefinition.toString() };
				String message = ResourceUtils.getMsgResource(DESTINATION_INVALID,
								MY_RESOURCE_NAME,
								sResourceBundle,
								formatArgs);
				if (Log.isError())
				{
					Log.getLogger(LOGGER_TYPE).error(message);
				}
				throw new RuntimeException(message);
			}
			// Channels are set only when at least one non-blank name remains; otherwise the
			// service's own defaults stay in effect.
			String[] channelNames = pDestinationDefinition.getChannels();
			List<String> channels = convertToList(channelNames);
			if (channels != null && !channels.isEmpty())
			{
				destination.setChannels(channels);
			}
			// A destination is started only when its service is already running; otherwise it
			// starts later with the service.
			if (service.isStarted())
			{
				destination.start();
			}   
						
			if (Log.isInfo())
			{
				Object[] formatArgs = new Object[] { pDestinationDefinition.toString() };
				Log.getLogger(LOGGER_TYPE).info(
						ResourceUtils.getMsgResource(DESTINATION_STARTED,
								MY_RESOURCE_NAME,
								sResourceBundle,
								formatArgs));
			}        	
		}
	}

	/**
	 * Creates remoting destinations from information contained in the supplied DestinationDefinition
	 *
	 * @param pMessageBroker the MessageBroker in which the Flex Destinations must be created
	 * @param pDestinationDefinition the RemotingDestinationDefinition from which Flex Destinations
	 *        must be created
	 */
	private void createDestination(MessageBroker pMessageBroker, RemotingDestinationDefinition pDestinationDefinition)
	{
		// This overload is chosen for RemotingDestinationDefinition arguments and also sets the
		// factory and source, which the generic version does not.
		if (pMessageBroker == null)
		{
			throw new IllegalArgumentException(
					ResourceUtils.getMsgResource(MESSAGE_BROKER_NULL,
							MY_RESOURCE_NAME,
							sResourceBundle));
		}
			
		if (pDestinationDefinition == null)
		{
			throw new IllegalArgumentException(
					ResourceUtils.getMsgResource(
							DESTINATION_DEFINITION_NULL,
							MY_RESOURCE_NAME,
							sResourceBundle));
		}

		Service service = pMessageBroker.getService(pDestinationDefinition.getServiceName());
		if (service == null)
		{
			Object[] args = new Object[] { pDestinationDefinition.getServiceName(), pDestinationDefinition.getName() };
			throw new RuntimeException(
					ResourceUtils.getMsgResource(FLEX_SERVICE_NOT_FOUND,
							MY_RESOURCE_NAME,
							sResourceBundle,
							args));        	
		}
		// The cast assumes the remoting service creates RemotingDestination instances.
		RemotingDestination destination = (RemotingDestination) service.createDestination(pDestinationDefinition.getName());
		if (destination == null)
		{
			Object[] formatArgs = new Object[] { pDestinationDefinition };
			String message = ResourceUtils.getMsgResource(DESTINATION_INVALID,
							MY_RESOURCE_NAME,
							sResourceBundle,
							formatArgs);
			if (Log.isError())
			{
				Log.getLogger(LOGGER_TYPE).error(message);
			}
			throw new RuntimeException(message);
		}
		// The factory is set before the source, since the source is resolved through the factory.
		destination.setFactory(pDestinationDefinition.getFactory());
		destination.setSource(pDestinationDefinition.getBean());
		String[] channelNames = pDestinationDefinition.getChannels();
		List<String> channels = convertToList(channelNames);
		// Null and all-blank channel arrays leave the channels unset.
		if (channels != null && !channels.isEmpty())
		{
			destination.setChannels(channels);
		}            
		if (service.isStarted())
		{
			destination.start();
		}
		if (Log.isInfo())
		{
			Object[] formatArgs = new Object[] { pDestinationDefinition };
			Log.getLogger(LOGGER_TYPE).info(
					ResourceUtils.getMsgResource(DESTINATION_STARTED,
							MY_RESOURCE_NAME,
							sResourceBundle,
							formatArgs));
		}
	}

	/**
	 * Provides a method by which custom destination generators can
	 * derive the destination id for a default remoting
	 * service destination. The default returns the Nucleus path.
	 * 
	 * @param path  the Nucleus component path.
	 * @return the destination id.
	 */
	protected String getDestinationName(String path)
	{
		// The default uses the Nucleus path itself, so a destination for "/a/B" is named "/a/B".
		return path;
	}

	/**
	 * Generates RemotingDestinationDefinitions for remoting service
	 * destinations from registry properties.
	 *  
	 * @param channels an array of channel names.
	 * @param factory the name of the Factory to use.
	 * @param path the Nucleus path of the component destination.
	 * @return the RemotingDestinationDefinition associated with
	 * the specified Nucleus destination component.
	 */
	private RemotingDestinationDefinition createRemotingDestinationDefinition(
			String[] channels, String factory, String path)
	{
		// Always targets the remoting service through the constructor's service name.
		RemotingDestinationDefinition def = new RemotingDestinationDefinition();
		def.setFactory(factory);
		def.setChannels(channels);
		def.setBean(path);
		def.setName(getDestinationName(path));
		return def;
	}

	/**
	 * Converts an array of Strings into a List, making sure
	 * to ignore any blank strings.
	 * @param pArray Array of Strings
	 * @return List of String instances or null if input is null.
	 **/
	private List<String> convertToList( String[] pArray )
	{
		// Null input gives null, while an array of blanks gives an empty list; callers check for
		// both.
		List<String> list = null;

		if ( pArray != null )
		{
			list = new ArrayList<String>();

			for ( int i = 0; i < pArray.length; i++ )
			{
				String item = pArray[i];
				// Blank entries are dropped with a warning, so {"a", " ", "b"} becomes [a, b].
				if ( !StringUtils.isBlank( item ) )
				{
					list.add( item );
				}
				else
				{
					if ( Log.isWarn() )
					{
						Log.getLogger(LOGGER_TYPE).warn(
								ResourceUtils.getMsgResource(EMPTY_ARRAY_FOR_CONVERSION,
										MY_RESOURCE_NAME,
										sResourceBundle));
					}
				}
			}
		}

		return list;
	}

	/**
	 * Implements the Service interface method stop. As functionality is provided by 
	 * initialize, this is a no-op.
	 */
	public void stop()
	{
	}

	/**
	 * Implements the Service interface method start. As functionality is provided by initialize, 
	 * this is a no-op.
	 */
	public void start()
	{
	}
	
}
