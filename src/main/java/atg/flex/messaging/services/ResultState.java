package atg.flex.messaging.services;

/**
 * Represents a possible state and response of a remote service invocation. It is
 * used by TransactionalJavaAdapter to decide whether the transaction of the
 * invocation is rolled back.
 * <p>
 * The following custom components should be be compatible with or extend this class.<br />
 * <ul>
 *   <li>atg.flex.messaging.services.TransactionalJavaAdapter</li>
 * </ul>
 * 
 */
public abstract class ResultState
{

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
    public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/messaging/services/ResultState.java#2 $$Change: 651448 $";
	

	/**
	 * This is used as the return value of an operation and indicates whether or not
	 * a failure has occurred. For downstream, if FLEX clients use data to make
	 * decisions, then they need to probe the state to see if the operation succeeded
	 * or failed.
	 * @return true if this is a value object intended to convey a failure.
	 */
	public abstract boolean isFailure();
 
}
