package atg.nucleus.logging;

/**
 * Stand-in for the component container's logging interface: the members this module calls.
 */
public interface ApplicationLogging
{
	/** @return true when debug messages are logged. */
	boolean isLoggingDebug();

	/** Logs a debug message. */
	void logDebug(String pMessage);

	/** @return true when errors are logged. */
	boolean isLoggingError();

	/** Logs an error. */
	void logError(Throwable pError);
}
