package atg.nucleus;

import atg.nucleus.logging.ApplicationLogging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the component container's base component: logging through
 * java.util.logging under the component's class name, and name resolution through the
 * global Nucleus.
 */
public class GenericService implements ApplicationLogging
{
	private boolean mLoggingDebug;

	/** @return true when debug messages are logged (property loggingDebug, default false). */
	public boolean isLoggingDebug()
	{
		return mLoggingDebug;
	}

	/** Sets whether debug messages are logged. */
	public void setLoggingDebug(boolean pLoggingDebug)
	{
		mLoggingDebug = pLoggingDebug;
	}

	/** @return true: errors are always logged. */
	public boolean isLoggingError()
	{
		// Fixed true in this stub, whereas the real component has a settable loggingError
		// property.
		return true;
	}

	/** Logs an info message. */
	public void logInfo(String pMessage)
	{
		getLogger().info(pMessage);
	}

	/** Logs a debug message, at info level since loggingDebug already gates it. */
	public void logDebug(String pMessage)
	{
		getLogger().info("debug: " + pMessage);
	}

	/** Logs an error. */
	public void logError(Throwable pError)
	{
		getLogger().log(Level.SEVERE, String.valueOf(pError.getMessage()), pError);
	}

	/** @return the global component at the path, or null. */
	public Object resolveName(String pPath)
	{
		return Nucleus.getGlobalNucleus().resolveName(pPath);
	}

	private Logger getLogger()
	{
		return Logger.getLogger(getClass().getName());
	}
}
