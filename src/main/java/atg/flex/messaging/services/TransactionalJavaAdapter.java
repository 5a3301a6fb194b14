package atg.flex.messaging.services;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.flex.service.RemoteOperationException;
import atg.nucleus.Nucleus;
import atg.nucleus.logging.ApplicationLogging;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import flex.messaging.FactoryInstance;
import flex.messaging.messages.Message;
import flex.messaging.messages.RemotingMessage;
import flex.messaging.services.remoting.RemotingDestination;
import flex.messaging.services.remoting.adapters.JavaAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.TransactionManager;

/**
 * This adapter extends the default JavaAdapter provided by Flex to add support for transactional
 * operations.  By default all method call will be wrapped with a transaction, unless
 * the method has the <code>@Transactional</code> annotation with required=false.
 * <p>
 * If an error is returned by the service, than the transaction will be rolled back.  By default
 * any exceptions thrown by the service will result in the transaction being rolled back.
 * The Transactional annotation can be used to mark that a method does not require to be wrapped in a transaction.
 * <br><br>
 * To use this adapter, just update the flex <code>services-config.xml</code> to add a new factory property
 * for the adapter and change the <code>factory</code> attribute of the Java destination that you want
 * to be transactional.  The following is sample config for the factory and factory reference:
 * <pre>
 * {@code
 * <factories>
 *   ...
 *   <factory id="atgtransactional" class="atg.flex.messaging.services.TransactionalJavaAdapter" />
 *   ...
 * </factories>
 *   
 * <destination id="sampleService">
 *   <properties>
 *     <factory>atgtransactional</factory>
 *     <source>/sample/services/SampleService</source>
 *   </properties>
 * </destination>
 * }
 * </pre>
 * 
 */
public class TransactionalJavaAdapter  extends JavaAdapter
{

	//-----------------------------------
	// Class Version
	//-----------------------------------

	/** Class version string */
	public static String CLASS_VERSION = "$Id: //product/FlexUI/version/10.0.3/src/classes/atg/flex/messaging/services/TransactionalJavaAdapter.java#2 $$Change: 651448 $";

	

	/**
	 * Resolved once per adapter instance from Nucleus when the adapter is constructed.
	 */
	private TransactionManager mTransactionManager = null;

	/**
	 * Default constructor.
	 */
	public TransactionalJavaAdapter()
	{
		// Nucleus must already be running when the adapter is built, or this constructor throws
		// NullPointerException.
		super();

		// find the transaction manager
		mTransactionManager = (TransactionManager) Nucleus.getGlobalNucleus().resolveName("/atg/dynamo/transaction/TransactionManager");
	}

	/**
	 * Per-thread, so concurrent invocations each keep their own demarcation, which service code
	 * can reach through the static getter.
	 */
	private static ThreadLocal<TransactionDemarcation> sTransactionDemarcation = new ThreadLocal<TransactionDemarcation>();

	/**
	 * Get the transaction demarcation object for this transaction.
	 */
	public static TransactionDemarcation getTransactionDemarcation()
	{
		return sTransactionDemarcation.get();
	}
	
	/**
	 * Set the transaction demarcation object for this transaction.
	 */
	public static void setTransactionDemarcation( TransactionDemarcation pTD )
	{
		sTransactionDemarcation.set(pTD);
	}
		  
	//------------------------------------
	// Adapter interface methods		
	//------------------------------------

	/**
	 * This is the main invocation method that wraps the service invocation with a transaction
	 * based on whether the annotation on the method indicates it requires a transaction.
	 * If it requires a transaction, then it will be clean up by committing or rolling back
	 * the transaction depending on the return value of the service and whether an exception
	 * was thrown by the service.
	 * @param pMessage the FLEX messaging
	 * @return the result of the wrapped service call.
	 */
	@Override
	public Object invoke(Message pMessage)
	{
		// Assumes the adapter serves only remoting messages; any other kind throws
		// ClassCastException.
		RemotingMessage clientMessage = (RemotingMessage) pMessage;
		RemotingDestination destination = ((RemotingDestination) getDestination());
		FactoryInstance factoryInstance = destination.getFactoryInstance();
		String componentName = factoryInstance.getSource();
		String methodName = clientMessage.getOperation();
		List<?> parameters = clientMessage.getParameters();
		DynamoHttpServletRequest req = ServletUtil.getCurrentRequest();
		Object component = null;  // resolved component to use
		ApplicationLogging logger = null;

		// get the component and determine if we need a transaction or not
		component = req.resolveName(componentName);
		// The component's own logging is used only when it implements ApplicationLogging;
		// otherwise this method logs nothing.
		if ( component instanceof ApplicationLogging )
		{
			// get the logger from the component
			logger = (ApplicationLogging) component;
		}
		
		// determine if this operation needs the transaction
		if ( ! this.requiresTransaction(component, methodName, parameters.size(), req) )
		{
			// just do the simple invocation
			return super.invoke(pMessage);
		}
		
		// flag we use when returning from the transaction handling call block.
		boolean rollback = true;
		
		// result of the service call
		Object ret = null;
		
		// We have a transaction to manage.
		try
		{
			// Set before begin so the finally block always finds a demarcation to end.
			setTransactionDemarcation( new TransactionDemarcation() );
			if ( logger != null && logger.isLoggingDebug() )
			{
				logger.logDebug("Begin Transaction for " + componentName + ":" + methodName );
			}
			// The 3 is the demarcation mode this adapter uses, marked here as required.
			getTransactionDemarcation().begin( mTransactionManager, 3 );  // required

			// Now that we have the transaction, call the service method
			ret = super.invoke( pMessage );
			
			// successful at this point, but, need to check for state
			if ( ret instanceof ResultState && ((ResultState) ret).isFailure() )
			{
				// A returned ResultState that reports failure rolls back even though no exception
				// was thrown.
				rollback = true;
			}
			else
			{
				rollback = false;
			}
		}
		catch( RemoteOperationException e )
		{
			// just re-throw these
			throw e;
		}
		catch( TransactionDemarcationException e2 )
		{
			if ( logger != null && logger.isLoggingError() )
			{
				logger.logError(e2);
			}

			// Rethrow with reason.
			throw new RemoteOperationException(e2);
		}
		catch( Throwable e )
		{
			if ( logger != null && logger.isLoggingError() )
			{
				logger.logError(e);
			}

			// Rollback the transaction since the service call threw an exception.
			rollback = true;
			
			// Rethrow wrapped so it is returned to the client.
			throw new RemoteOperationException(e);
		}
		finally
		{
			// This will either commit or rollback depending on the outcome.
			try
			{
				// Runs on every exit after the try, including when the exception came from begin
				// itself.
				getTransactionDemarcation().end(rollback);
				if ( logger != null && logger.isLoggingDebug() )
				{
					logger.logDebug("Ended Transaction for " + componentName + ":" + methodName );
				}
			}
			catch(TransactionDemarcationException e) 
			{
				if ( logger != null && logger.isLoggingError() )
				{
					logger.logError(e);
				}
				// A failed commit is a failed call: the work was not kept.
				if ( ! rollback )
				{
					throw new RemoteOperationException(e);
				}
			}
			finally
			{
				// Cleared even if end fails, so a pooled thread never carries a stale demarcation
				// into a later request.
				setTransactionDemarcation( null );
			}
		}
		
		// Return the service result object
		return ret;
	}

	/**
	 * Determine if the service operation we are going to call requires a transaction.
	 * @param pComponent the component to be invoked
	 * @param pMethodName the method on the component to be invoked
	 * @param pParameterSize the number of parameters in the method
	 * @param pRequest the http request, may be used to resolve the component
	 */
	protected boolean requiresTransaction( Object pComponent, String pMethodName, int pParameterSize, DynamoHttpServletRequest pRequest )
	{
		// find the method that we are going to call on the component
		Method method = findMethod( pComponent, pMethodName, pParameterSize, pRequest );
		// An unresolved method defaults to a transaction rather than running without one.
		if ( method == null )
		{
			// have to assume it needs a transaction since we may not be able to find it.
			return true;
		}
		
		// get the annotation so we can check if this needs a transaction
		Transactional annot = method.getAnnotation( Transactional.class );
		if ( annot != null )
		{
			// use the setting of the annotation
			return annot.required();
		}
		
		// default to requires
		return true;
	}

	/**
	 * Find the correct method use to identify if the method on this component requires
	 * a transaction.
	 * @param pComponent the component to invoke
	 * @param pMethodName of the method
	 * @param pParameterSize number of paramter in the method
	 * @param pRequest the http request so we can resolve request scoped components.
	 * @return the method to be invoked (null if we can't find the method)
	 */
	protected Method findMethod( Object pComponent, String pMethodName, int pParameterSize, DynamoHttpServletRequest pRequest )
	{
		// A null component or blank method name gives null, which callers treat as needing a
		// transaction.
		if ( pComponent == null || StringUtils.isBlank( pMethodName ) )
		{
			return null;
		}
		
		// get the method information about this component
		Method method = null;
		Class<?> cls = pComponent.getClass();

		// quick check for a no-parameter method
		try
		{
			// The parameterless overload is taken only when no parameters were sent.
			method = cls.getMethod( pMethodName );
			if ( method != null && pParameterSize == 0 )
			{
				return method;
			}
		}
		catch (NoSuchMethodException e)
		{
			// don't care, this is a valid sitatution
		}
		
		// not a no-parameter method, so try to find it in the lis of all methods.
		Method[] methods = cls.getMethods();	
		// Collects public methods, inherited ones included, that have the requested name.
		List<Method> allMethods = new ArrayList<Method>(5);
		for ( Method candidate : methods )
		{
			// match the name
			if ( pMethodName.equals( candidate.getName() ) )
			{
				allMethods.add( candidate );
			}
		}

		// just have one, don't worry if it has parameters or not because the annotation
		// will tell us if we need a transaction or not.
		if ( allMethods.size() == 1 )
		{
			// this is a match
			return allMethods.get(0);
		}

		// try to find it by the parameter size
		for ( Method candidate : allMethods )
		{
			// With overloads, the first one whose parameter count matches is picked, and its
			// annotation decides the transaction.
			Class<?>[] params = candidate.getParameterTypes();
			if ( params.length == pParameterSize )
			{
				// name and parameter count match; argument types
				// are not checked.
				return candidate;
			}
		}

		// none found, get out and we will assume we need the transaction
		return null;
	}

}
