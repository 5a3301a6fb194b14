package atg.flex.test;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.validators.ClassDeserializationValidator;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs src/main/webapp in an embedded Jetty on a free loopback port, over a Nucleus config path.
 */
public class WebApp
{
	/**
	 * Port 0 lets the server pick a free port at start; the server binds to loopback only.
	 */
	private final Server mServer = new Server(new InetSocketAddress("127.0.0.1", 0));

	/**
	 * Starts the web app; a failing start throws.
	 * 
	 * @param pConfigPath the Nucleus config path
	 */
	public WebApp(String pConfigPath) throws Exception
	{
		// The stub start-up listener reads this property before the context-param, so it must be
		// set before the start.
		System.setProperty("atg.configpath", pConfigPath);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		// The web app then uses the test's own classes, so the tests see the same global Nucleus
		// and MessageBroker statics.
		context.setParentLoaderPriority(true);
		// A failing start-up throws instead of leaving the context unavailable; the bootstrap test
		// relies on this.
		context.setThrowUnavailableOnStartupException(true);
		mServer.setHandler(context);
		try
		{
			mServer.start();
		}
		catch (Exception e)
		{
			// Releases the server and clears the config path before rethrowing.
			stop();
			throw e;
		}
	}

	/**
	 * @return a new client connection, which keeps its own HTTP session.
	 */
	public AMFConnection connect() throws Exception
	{
		((ClassDeserializationValidator) SerializationContext.getSerializationContext().getDeserializationValidator())
			.addAllowClassPattern("flex\\.messaging\\..*");
		AMFConnection connection = new AMFConnection();
		// Typed objects come back as ASObject with their type name, which the tests compare.
		connection.setInstantiateTypes(false);
		// The connector's actual port, chosen at start.
		connection.connect("http://localhost:" + ((ServerConnector) mServer.getConnectors()[0]).getLocalPort() + "/messagebroker/amf");
		return connection;
	}

	/** Stops the web app. */
	public void stop() throws Exception
	{
		mServer.stop();
		// Cleared so that a later start does not inherit this config path.
		System.clearProperty("atg.configpath");
	}
}
