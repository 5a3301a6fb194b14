package atg.flex.messaging.services;

import atg.flex.FlexConstants;

/**
 * This class is for use by the atg.flex.messaging.services.FlexDestinationRegistry in
 * providing RemotingDestination definitions.
 * <p>
 * The following custom components should be be compatible with or extend this class.<br />
 * <ul>
 *   <li>atg.flex.messaging.services.TransactionalJavaAdapter</li>
 *   <li>atg.flex.messaging.services.DynamoFlexBootstrapService</li>
 * </ul>
 * 
 */
public class RemotingDestinationDefinition
extends DestinationDefinition
{

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
	public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/messaging/services/RemotingDestinationDefinition.java#2 $$Change: 651448 $";
	

	/**
	 * The Source path of the node represented by this Destination. For Dynamo, this is a full Nucleus path.
	 */
	private String mBean;

	/**
	 * The factory used by this Destination.
	 */
	private String mFactory;

	/**
	 * @return the remoting service endpoint Nucleus component destination source.
	 */	
	public String getBean()
	{ 
		return mBean; 
	}
	
	/**
	 * Sets the remoting service endpoint Nucleus component destination source.
	 */	
	public void setBean(String pBean)
	{
		mBean = pBean; 
	}

	/**
	 * @return The factory instance identifier for the remoting service endpoint.
	 */
	public String getFactory()
	{ 
		return mFactory; 
	}
	
	/**
	 * Sets the factory instance identifier for the remoting service endpoint.
	 */
	public void setFactory(String pFactory)
	{ 
		mFactory = pFactory; 
	}
	
	/**
	 * Creates a definition whose serviceName is 'remoting-service'.
	 */
	public RemotingDestinationDefinition()
	{
		// Fixes the service name, so every instance targets the remoting service.
		super(FlexConstants.REMOTING_SERVICE_ID);
	}

    /**
	 * @return  A String representation of this RemotingDestinationDefinition object.
   	 */
	@Override
	public String toString()
	{
		// Used in log and error messages, so it lists the bean path and factory along with the
		// base fields.
		return super.toString()+" bean:"+mBean+" factory:"+mFactory;
	}

}
