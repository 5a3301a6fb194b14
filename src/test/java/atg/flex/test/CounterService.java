package atg.flex.test;

/**
 * Counts its calls; configured session- and request-scoped in the test config.
 */
public class CounterService
{
	private int mCount;

	/** @return the number of calls on this instance. */
	public int count()
	{
		// Pre-increment, so the first call on an instance returns 1.
		return ++mCount;
	}
}
