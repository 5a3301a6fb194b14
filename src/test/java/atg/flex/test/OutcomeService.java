package atg.flex.test;

import atg.flex.messaging.services.ResultState;
import atg.flex.messaging.services.Transactional;
import atg.flex.service.TransactionalService;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.Status;
import javax.transaction.Synchronization;

/**
 * Records the outcome of each transaction its calls run in.
 */
public class OutcomeService extends TransactionalService
{
	/**
	 * Filled by the afterCompletion callbacks, one entry per ended transaction.
	 */
	private final List<String> mOutcomes = new ArrayList<String>();

	/** @return "committed" or "rolledback", one per ended transaction. */
	public List<String> getOutcomes()
	{
		return mOutcomes;
	}

	/** Returns normally. */
	public String work() throws Exception
	{
		record();
		return "done";
	}

	/** Returns normally from a transaction that can no longer commit. */
	public String doomed() throws Exception
	{
		record();
		// Still returns normally; the caller is expected to see a fault and a rollback.
		getTransactionManager().setRollbackOnly();
		return "done";
	}

	/** Throws a wrapped failure. */
	public String fail() throws Exception
	{
		record();
		// "deepest" is the message the client's fault reports as its root cause.
		throw new IllegalStateException("outer", new IllegalArgumentException("deepest"));
	}

	/** Returns a failure state. */
	public Failure failState() throws Exception
	{
		record();
		return new Failure();
	}

	/** A state that reports failure. */
	public static class Failure extends ResultState
	{
		/** @return true */
		public boolean isFailure()
		{
			return true;
		}
	}

	/** @return whether a transaction is active. */
	@Transactional(required=false)
	public boolean inTransaction() throws Exception
	{
		// The transaction manager gives null when the thread has no transaction.
		return getTransactionManager().getTransaction() != null;
	}

	/** Batches with no transaction. @return whether a transaction is active. */
	@Transactional(required=false)
	public boolean batchOutside() throws Exception
	{
		// Called with no transaction; the test expects there is still none afterwards.
		batchTransaction();
		return inTransaction();
	}

	/** Works, batches, works again and throws. */
	public void batch() throws Exception
	{
		record();
		// The work recorded before this commits; fail() then records and rolls back a second
		// transaction.
		batchTransaction();
		fail();
	}

	private void record() throws Exception
	{
		// Needs an active transaction: with none, getTransaction() gives null and this throws.
		getTransactionManager().getTransaction().registerSynchronization(new Synchronization()
		{
			public void beforeCompletion()
			{
			}

			public void afterCompletion(int pStatus)
			{
				// Any status other than committed, such as rolled back, counts as "rolledback".
				mOutcomes.add(pStatus == Status.STATUS_COMMITTED ? "committed" : "rolledback");
			}
		});
	}
}
