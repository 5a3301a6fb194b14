/*
 * Checks that start-up failures of the bootstrap service report the exact texts of its resource
 * bundle, comparing them with the bundle loaded here.
 */
package atg.flex.messaging.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import atg.flex.test.WebApp;
import atg.nucleus.Nucleus;

import flex.messaging.config.ConfigMap;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The errors that stop the start, each with the bundle's message.
 */
public class DynamoFlexBootstrapServiceTest
{
	private static final ResourceBundle sBundle = ResourceBundle.getBundle("atg.flex.messaging.services.Resources");

	@Test
	public void definitionOfUnknownServiceStopsTheStart() throws Exception
	{
		try
		{
			// This config path swaps src/test/config for one that defines a destination of a
			// service that does not exist; the web app rethrows start-up failures, and the bundle
			// text is on the cause.
			new WebApp("stubs/config,config,src/test/config-unknown-service");
			fail("started");
		}
		catch (Exception e)
		{
			assertEquals(MessageFormat.format(sBundle.getString("flexServiceNotFound"), "no-such-service", "lost"),
				e.getCause().getMessage());
		}
	}

	@Test
	public void initializeNeedsNucleusAndRegistry()
	{
		ConfigMap properties = new ConfigMap();
		properties.addProperty(DynamoFlexBootstrapService.PROP_DESTINATION_REGISTRY_PATH, "/no/such/Registry");
		// No global Nucleus is running yet at this point, and the finally below stops the one
		// started next, so later tests also begin without one.
		assertInitializeFails(properties, "nucleusNotStarted");
		Nucleus.startGlobalNucleus("stubs/config,config");
		try
		{
			// No config folder has /no/such/Registry, so that path resolves to null.
			assertInitializeFails(properties, "destinationRegistryInvalid");
		}
		finally
		{
			Nucleus.stopGlobalNucleus();
		}
	}

	private void assertInitializeFails(ConfigMap pProperties, String pKey)
	{
		try
		{
			new DynamoFlexBootstrapService().initialize("bootstrap", pProperties);
			fail("initialized");
		}
		catch (RuntimeException e)
		{
			assertEquals(sBundle.getString(pKey), e.getMessage());
		}
	}
}
