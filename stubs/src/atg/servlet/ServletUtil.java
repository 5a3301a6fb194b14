package atg.servlet;

/**
 * Stand-in for the component container's servlet utilities: the request being served on
 * this thread.
 */
public class ServletUtil
{
	private static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest = new ThreadLocal<DynamoHttpServletRequest>();

	/** @return the request being served on this thread, or null outside a request. */
	public static DynamoHttpServletRequest getCurrentRequest()
	{
		return sCurrentRequest.get();
	}

	/** Sets the request being served on this thread. */
	public static void setCurrentRequest(DynamoHttpServletRequest pRequest)
	{
		sCurrentRequest.set(pRequest);
	}
}
