package atg.nucleus.servlet;

import atg.nucleus.Nucleus;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Stand-in for the component container's start-up: starts the global Nucleus over the config
 * path, from the system property atg.configpath when set, else the context-param of that name.
 */
public class NucleusServletListener implements ServletContextListener
{
	/** The name of the system property and context-param holding the config path. */
	public static final String CONFIG_PATH = "atg.configpath";

	/** Starts the global Nucleus. */
	public void contextInitialized(ServletContextEvent pEvent)
	{
		Nucleus.startGlobalNucleus(System.getProperty(CONFIG_PATH, pEvent.getServletContext().getInitParameter(CONFIG_PATH)));
	}

	/** Stops the global Nucleus. */
	public void contextDestroyed(ServletContextEvent pEvent)
	{
		Nucleus.stopGlobalNucleus();
	}
}
