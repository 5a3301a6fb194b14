package atg.dtm;

import javax.transaction.TransactionManager;

/**
 * Stand-in for the component container's transaction demarcation, in the one mode this
 * module uses (3, required): begin joins the thread's transaction or begins one; end commits
 * or rolls back what begin began and marks a joined transaction rollback-only on rollback.
 */
public class TransactionDemarcation
{
	private TransactionManager mTransactionManager;

	private boolean mBegun;

	/**
	 * Joins the thread's transaction, or begins one when there is none.
	 * 
	 * @param pTransactionManager the JTA transaction manager
	 * @param pMode the demarcation mode, 3 (required)
	 */
	public void begin(TransactionManager pTransactionManager, int pMode) throws TransactionDemarcationException
	{
		try
		{
			// pMode is ignored in this stub, which always joins or begins; the real demarcation
			// acts on the mode it is given.
			boolean begin = pTransactionManager.getTransaction() == null;
			if (begin)
				pTransactionManager.begin();
			mBegun = begin;
			mTransactionManager = pTransactionManager;
		}
		catch (Exception e)
		{
			throw new TransactionDemarcationException(e);
		}
	}

	/**
	 * Ends what begin did; does nothing when begin never ran.
	 * 
	 * @param pRollback true to roll back, false to commit
	 */
	public void end(boolean pRollback) throws TransactionDemarcationException
	{
		if (mTransactionManager == null)
			return;
		try
		{
			if (!mBegun)
			{
				if (pRollback)
					mTransactionManager.setRollbackOnly();
			}
			else if (pRollback)
				mTransactionManager.rollback();
			else
				mTransactionManager.commit();
		}
		catch (Exception e)
		{
			throw new TransactionDemarcationException(e);
		}
		finally
		{
			mTransactionManager = null;
		}
	}
}
