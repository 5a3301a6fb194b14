/*
 * Tests lookups by the Nucleus factory while no request is being served: the destination id is
 * resolved as a path in the global Nucleus, and the lookup fails when no Nucleus is running.
 */
package atg.flex.nucleus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.flex.service.EchoService;
import atg.nucleus.Nucleus;

import flex.messaging.FactoryInstance;
import flex.messaging.config.ConfigMap;
import flex.messaging.services.ServiceException;

import org.junit.Test;

/**
 * Lookups outside a request.
 */
public class NucleusFactoryTest
{
	private final NucleusFactory mFactory = new NucleusFactory();

	private final FactoryInstance mInstance = mFactory.createFactoryInstance("/atg/flex/service/EchoService", new ConfigMap());

	@Test
	public void destinationIdIsThePathInTheGlobalNucleus()
	{
		Nucleus.startGlobalNucleus("stubs/config,config");
		try
		{
			assertTrue(mFactory.lookup(mInstance) instanceof EchoService);
		}
		finally
		{
			Nucleus.stopGlobalNucleus();
		}
	}

	@Test
	public void lookupWithoutRequestOrNucleusFails()
	{
		try
		{
			// No global Nucleus is running here, because the other test stops its own in a
			// finally; the failure surfaces as a ServiceException with code Server.Processing.
			mFactory.lookup(mInstance);
			fail("looked up");
		}
		catch (ServiceException e)
		{
			assertEquals("Server.Processing", e.getCode());
		}
	}
}
