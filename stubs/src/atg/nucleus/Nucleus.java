package atg.nucleus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the component container's Nucleus: it makes each component from
 * <code>&lt;folder&gt;/&lt;path&gt;.properties</code> over the config path, later folders
 * overriding earlier ones key by key. <code>$class</code> names the class,
 * <code>$scope</code> is global (the default), session or request; every other key sets the
 * bean property of that name (String, int, boolean, String[], a component or an array of
 * components, the last two as comma-separated paths).
 */
public class Nucleus
{
	/** The scope of a component made once for the whole container. */
	public static final String SCOPE_GLOBAL = "global";

	private static Nucleus sGlobalNucleus;

	private final String[] mConfigPath;

	private final Map<String, Properties> mConfigurations = new HashMap<String, Properties>();

	private final Map<String, Object> mGlobalComponents = new HashMap<String, Object>();

	/**
	 * @param pConfigPath comma-separated config folders, relative to the working directory.
	 */
	public Nucleus(String pConfigPath)
	{
		mConfigPath = splitList(pConfigPath);
	}

	/**
	 * @return the running global Nucleus, or null until one is started.
	 */
	public static Nucleus getGlobalNucleus()
	{
		return sGlobalNucleus;
	}

	/**
	 * Starts the global Nucleus over the given config path.
	 */
	public static Nucleus startGlobalNucleus(String pConfigPath)
	{
		sGlobalNucleus = new Nucleus(pConfigPath);
		return sGlobalNucleus;
	}

	/**
	 * Stops the global Nucleus.
	 */
	public static void stopGlobalNucleus()
	{
		// In this stub this only drops the reference; the real Nucleus also stops its components.
		sGlobalNucleus = null;
	}

	/**
	 * @return the global component at the path, made on first use, or null when no config
	 *         folder has it or it is not global.
	 */
	public synchronized Object resolveName(String pPath)
	{
		Object component = mGlobalComponents.get(pPath);
		if (component == null && SCOPE_GLOBAL.equals(getScope(pPath)))
		{
			component = createComponent(pPath);
			mGlobalComponents.put(pPath, component);
		}
		return component;
	}

	/**
	 * @return the scope of the component at the path, or null when no config folder has it.
	 */
	public String getScope(String pPath)
	{
		Properties configuration = getConfiguration(pPath);
		return configuration == null ? null : configuration.getProperty("$scope", SCOPE_GLOBAL).trim();
	}

	/**
	 * Makes a new instance of the component at the path, whatever its scope.
	 */
	public Object createComponent(String pPath)
	{
		Properties configuration = getConfiguration(pPath);
		try
		{
			Object component = Class.forName(configuration.getProperty("$class").trim()).getConstructor().newInstance();
			BeanInfo info = Introspector.getBeanInfo(component.getClass());
			for (PropertyDescriptor property : info.getPropertyDescriptors())
			{
				String value = configuration.getProperty(property.getName());
				if (value != null && property.getWriteMethod() != null)
				{
					property.getWriteMethod().invoke(component, convert(value.trim(), property.getPropertyType()));
				}
			}
			return component;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot create the component " + pPath, e);
		}
	}

	private Object convert(String pValue, Class<?> pType)
	{
		if (pType == String.class)
			return pValue;
		if (pType == int.class)
			return Integer.valueOf(pValue);
		if (pType == boolean.class)
			return Boolean.valueOf(pValue);
		if (pType == String[].class)
			return splitList(pValue);
		// In this stub every type other than String, int, boolean and String[] is read as a
		// component path, whereas the real Nucleus also converts values such as long.
		if (!pType.isArray())
			return resolveName(pValue);
		String[] paths = splitList(pValue);
		Object components = Array.newInstance(pType.getComponentType(), paths.length);
		for (int i = 0; i < paths.length; i++)
		{
			Array.set(components, i, resolveName(paths[i]));
		}
		return components;
	}

	private static String[] splitList(String pValue)
	{
		String[] items = pValue.isEmpty() ? new String[0] : pValue.split(",", -1);
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
		}
		return items;
	}

	private synchronized Properties getConfiguration(String pPath)
	{
		if (!mConfigurations.containsKey(pPath))
		{
			Properties configuration = null;
			for (String folder : mConfigPath)
			{
				File file = new File(folder, pPath + ".properties");
				if (file.isFile())
				{
					if (configuration == null)
						configuration = new Properties();
					try (InputStream in = new FileInputStream(file))
					{
						configuration.load(in);
					}
					catch (IOException e)
					{
						throw new IllegalStateException("Cannot read " + file, e);
					}
				}
			}
			mConfigurations.put(pPath, configuration);
		}
		return mConfigurations.get(pPath);
	}
}
