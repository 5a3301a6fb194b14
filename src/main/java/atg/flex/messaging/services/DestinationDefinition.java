package atg.flex.messaging.services;

import java.util.Arrays;

/**
 * This class is for use by the atg.flex.messaging.services.FlexDestinationRegistry in
 * providing the definition of a Destination of any Flex service, such as a messaging
 * destination on the "message-service".
 * <p>
 * The following custom components should be be compatible with or extend this class.<br />
 * <ul>
 *   <li>atg.flex.messaging.services.RemotingDestinationDefinition</li>
 *   <li>atg.flex.messaging.services.DynamoFlexBootstrapService</li>
 * </ul>
 * 
 */
public class DestinationDefinition
{

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
	public static String CLASS_VERSION = "$Id$";

	/**
	 * The id of the Flex service in which this Destination is created.
	 */
	private String mServiceName;

	/**
	 * The id of this Destination.
	 */
	private String mName;

	/**
	 * The endpoint channels of this Destination.
	 */
	private String[] mChannels;

	/**
	 * Creates a definition whose serviceName is set by configuration.
	 */
	public DestinationDefinition()
	{
	}

	/**
	 * Creates a definition for a Destination of the given service.
	 * 
	 * @param pServiceName the id of the Flex service.
	 */
	public DestinationDefinition(String pServiceName)
	{
		mServiceName = pServiceName;
	}

	/**
	 * @return the id of the Flex service in which this Destination is created.
	 */
	public String getServiceName()
	{
		return mServiceName;
	}

	/**
	 * Sets the id of the Flex service in which this Destination is created.
	 */
	public void setServiceName(String pServiceName)
	{
		mServiceName = pServiceName;
	}

	/**
	 * @return the id of this Destination.
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Sets the id of this Destination.
	 */
	public void setName(String pName)
	{
		mName = pName;
	}

	/**
	 * @return the endpoint channels of this Destination.
	 */
	public String[] getChannels()
	{
		// Returns the stored array itself, not a copy, so a caller's change to it reaches this
		// definition.
		return mChannels;
	}

	/**
	 * Sets the endpoint channels of this Destination.
	 */
	public void setChannels(String[] pChannels)
	{
		// Keeps the given array as it is; null is allowed and prints as "null" in toString.
		mChannels = pChannels;
	}

	/**
	 * @return  A String representation of this DestinationDefinition object.
	 */
	@Override
	public String toString()
	{
		// For example "service:message-service name:chat channels:[my-amf]"; unset fields print as
		// "null".
		return "service:" + mServiceName + " name:" + mName + " channels:" + Arrays.toString(mChannels);
	}

}
