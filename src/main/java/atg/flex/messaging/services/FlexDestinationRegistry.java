package atg.flex.messaging.services;

import atg.nucleus.GenericService;

/**
 * A Nucleus component, supporting the DynamoFlexBootstrapService, that provides
 * a means of providing Flex Destination configuration data from Nucleus, in
 * particular the path for remoting services, which enables the server-side
 * accessibility of Java objects with client-side Flex applications.
 * <p>
 * The following custom components should be be compatible with or extend this class.<br />
 * <ul>
 *   <li>atg.flex.messaging.services.TransactionalJavaAdapter</li>
 *   <li>atg.flex.messaging.services.DynamoFlexBootstrapService</li>
 * </ul>
 * 
 */
public class FlexDestinationRegistry
extends GenericService
{

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
	public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/messaging/services/FlexDestinationRegistry.java#2 $$Change: 651448 $";
	

	/**
	 * The default endpoint channels used for the default remoting service
	 * destinations.
	 */
	private String[] mDefaultChannels;

	/**
	 * The default factory used for the default remoting service destinations.
	 */
	private String mDefaultFactory;

	/**
	 * Use this to provide an array of Nucleus paths which you want to expose as services.
	 * The will be used to automatically create remoting service destinations.
	 */
	private String[] mDefaultServicePaths;

	/**
	 * An array of customized destinations for services, channels and factories.
	 */
	private DestinationDefinition[] mDestinations;

    /**
     * An access method for defaultChannels property.
     * 
     * @return  The default endpoint channels.
     */
	public String[] getDefaultChannels()
	{ 
		// Shared by every default service path destination; null means the destinations keep the
		// service's default channels.
		return mDefaultChannels; 
	}
	
	/**
	 * Configuration access method for defaultChannels property.
	 * 
	 * @param pDefaultChannels the default endpoint channels.
	 */
	public void setDefaultChannels(String[] pDefaultChannels)
	{ 
		// The array is stored as given, so later changes to it by the caller are also seen here.
		mDefaultChannels = pDefaultChannels; 
	}
	
    /**
     * An access method for defaultFactory property.
     * @return the default factory name.
     */
	public String getDefaultFactory()
	{ 
		// Factory id given to each default remoting destination; it should name a factory known to
		// the broker.
		return mDefaultFactory; 
	}
	
	/**
	 * Configuration access method for defaultFactory property.
	 * 
	 * @param pDefaultFactory the default factory name.
	 */
	public void setDefaultFactory(String pDefaultFactory)
	{ 
		mDefaultFactory=pDefaultFactory; 
	}

	/**
	 * Defined default remoting service paths.
	 * 
	 * @param pDefaultServicePaths Set of paths to default remoting service destinations.
	 */
	public void setDefaultServicePaths(String[] pDefaultServicePaths)
	{ 
		// Each entry is a Nucleus path that becomes both the bean and, by default, the name of a
		// remoting destination.
		mDefaultServicePaths = pDefaultServicePaths; 
	}

    /**
     * An access method for defaultServicePaths property.
	 * 
	 * @return The paths to default remoting service destinations.     
     */
	public String[] getDefaultServicePaths()
	{
		return mDefaultServicePaths;
	}

	/**
	 * Destination definitions for generic destinations.
	 */
	public DestinationDefinition[] getDestinations()
	{ 
		// Null or individual null entries are tolerated by the bootstrap service.
		return mDestinations; 
	}
	
	/**
	 * Configuration access method for destinations property.
	 * 
	 * @param pDestinations Destination definitions for generic destinations.
	 */
	public void setDestinations(DestinationDefinition[] pDestinations)
	{ 
		mDestinations = pDestinations; 
	}

}
