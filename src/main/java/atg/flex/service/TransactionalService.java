package atg.flex.service;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.flex.messaging.services.TransactionalJavaAdapter;
import atg.nucleus.GenericService;

import javax.transaction.TransactionManager;

public class TransactionalService extends GenericService {
    //-------------------------------------
    //
    // Variables
    //
    //-------------------------------------
    // Version information.
    public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/service/TransactionalService.java#2 $" + "$Change: 651448 $";

    //-------------------------------------
    //
    // Constants
    //
    //-------------------------------------
    public static final String DEFAULT_TRANSACTION_MANGER =
        "/atg/dynamo/transaction/TransactionManager";

    //-------------------------------------
    //
    // Properties
    //
    //-------------------------------------

    private TransactionManager mTransactionManager = null;

    /**
     * Get the TransactionManager component referenced by this instance.
     *
     * @return The TransactionManager component instance.
     */
    public TransactionManager getTransactionManager() {
        // Resolved lazily on first use unless a manager was set; a failed lookup leaves the field
        // null and the lookup is retried on the next call.
        if (mTransactionManager == null)
            mTransactionManager =
                    (TransactionManager)resolveName(DEFAULT_TRANSACTION_MANGER);
        return mTransactionManager;
    }

    /**
     * Set the TransactionManager component referenced by this instance.
     *
     * @param pTransactionManager The TransactionManager component instance.
     */
    public void setTransactionManager(TransactionManager pTransactionManager) {
        mTransactionManager = pTransactionManager;
    }


    /**
     * transactionBatchSize property
     */
    private int mTransactionBatchSize = 250;

    /**
     * transactionBatchSize property
     */
    public int getTransactionBatchSize() {
        return mTransactionBatchSize;
    }

    /**
     * transactionBatchSize property
     */
    public void setTransactionBatchSize(int pTransactionBatchSize) {
        mTransactionBatchSize = pTransactionBatchSize;
    }


    //-------------------------------------
    //
    // Public instance methods
    //
    //-------------------------------------

    /**
    * Batches the currently active transaction, committing everything done thus so far,
    * and restarting a new transaction.  If there is no active transaction this method
    * returns without operation.
    */
    public void batchTransaction() throws RemoteOperationException{
        // The demarcation belongs to the adapter that handles the current call, not to this
        // component.
        TransactionDemarcation td = getTransactionDemarcation();
        if (td == null) {
            if (isLoggingDebug())
                logDebug("No active transaction exists, skipping batch request");
            return;
        }
        try {
            if (isLoggingDebug())
                logDebug("Committing transaction");
            // Passing false commits instead of rolling back, so work done so far is kept even if
            // the new transaction cannot begin.
            td.end(false);
            // get new one
            td = new TransactionDemarcation();
            // Registered before begin so the adapter ends this new demarcation when the call
            // finishes.
            setTransactionDemarcation(td);
            if (isLoggingDebug())
                logDebug("Beginning new transaction");
            // If begin throws here, the new demarcation is already registered but no transaction
            // has started.
            td.begin(getTransactionManager(), 3);
        }
        catch (TransactionDemarcationException ex) {
            // Turns the checked failure into the unchecked type that can carry details back to the
            // remote caller.
            throw new RemoteOperationException(ex);
        }
    }

    //-------------------------------------
    //
    // Static methods
    //
    //-------------------------------------

    public static TransactionDemarcation getTransactionDemarcation() {
        return TransactionalJavaAdapter.getTransactionDemarcation();
    }

    private static void setTransactionDemarcation(TransactionDemarcation pTD) {
        TransactionalJavaAdapter.setTransactionDemarcation(pTD);
    }
}
