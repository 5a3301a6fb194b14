package atg.dtm;

/**
 * Stand-in for the component container's checked failure of a transaction demarcation.
 */
public class TransactionDemarcationException extends Exception
{
	/** Wraps the failure of the transaction manager. */
	public TransactionDemarcationException(Throwable pCause)
	{
		super(pCause.getMessage(), pCause);
	}
}
