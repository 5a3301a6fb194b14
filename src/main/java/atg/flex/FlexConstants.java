package atg.flex;

/**
 * <p>Constant values for FLEX module.
 */
public class FlexConstants {

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
	public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/FlexConstants.java#2 $$Change: 651448 $";

	/**
	 * Service id looked up in the MessageBroker for every RemotingDestinationDefinition, so it
	 * must match the remoting service id in the Flex configuration.
	 */
	public static final String REMOTING_SERVICE_ID = "remoting-service"; //$NON-NLS-1$

	public static final String MESSAGING_SERVICE_ID = "message-service"; //$NON-NLS-1$
	
	/**
	 * Factory id under which NucleusFactory is registered when the broker has none under this key.
	 */
	public static final String NUCLEUS_FACTORY_ID = "nucleus";//$NON-NLS-1$
	
}
