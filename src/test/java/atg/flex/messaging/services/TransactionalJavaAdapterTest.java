/*
 * Tests how the adapter picks the target method of a call and whether that call needs a
 * transaction, using a sample class that mixes annotated, unannotated and overloaded methods. All
 * tests share one adapter, made after the global Nucleus starts; the Nucleus is stopped after the
 * last test.
 */
package atg.flex.messaging.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.nucleus.Nucleus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which method decides whether a call needs a transaction.
 */
public class TransactionalJavaAdapterTest
{
	/** Methods of each kind that findMethod tells apart. */
	public static class Sample
	{
		public void none(String pValue) {}
		@Transactional(required=false) public void none() {}
		@Transactional(required=false) public void single(String pFirst, String pSecond) {}
		public void pair(String pValue) {}
		@Transactional(required=false) public void pair(String pFirst, String pSecond) {}
	}

	private static TransactionalJavaAdapter sAdapter;

	private final Sample mSample = new Sample();

	@BeforeClass
	public static void start()
	{
		Nucleus.startGlobalNucleus("stubs/config,config");
		sAdapter = new TransactionalJavaAdapter();
	}

	@AfterClass
	public static void stop()
	{
		Nucleus.stopGlobalNucleus();
	}

	@Test
	public void findMethodChoosesByNameThenParameterCount()
	{
		assertEquals(1, sAdapter.findMethod(mSample, "none", 1, null).getParameterCount());
		// Only one method is named single, and it is returned even though it takes 2 parameters,
		// not 0; the parameter count only chooses among overloads, as it does for pair.
		assertEquals(2, sAdapter.findMethod(mSample, "single", 0, null).getParameterCount());
		assertEquals(2, sAdapter.findMethod(mSample, "pair", 2, null).getParameterCount());
		assertEquals(1, sAdapter.findMethod(mSample, "pair", 1, null).getParameterCount());
		// No method is found when several overloads exist and none takes 3 parameters, and none is
		// found for a blank or unknown name.
		assertNull(sAdapter.findMethod(mSample, "pair", 3, null));
		assertNull(sAdapter.findMethod(mSample, " ", 0, null));
		assertNull(sAdapter.findMethod(mSample, "unknown", 0, null));
	}

	@Test
	public void requiresTransactionUnlessMarkedOtherwise()
	{
		assertFalse(sAdapter.requiresTransaction(mSample, "pair", 2, null));
		assertTrue(sAdapter.requiresTransaction(mSample, "pair", 1, null));
		// A method that is not found counts as requiring a transaction, just as an unannotated one
		// does.
		assertTrue(sAdapter.requiresTransaction(mSample, "unknown", 0, null));
	}
}
