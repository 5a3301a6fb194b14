package atg.core.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in for the component container's resource utilities: a bundle's message by key.
 */
public class ResourceUtils
{
	/** @return the bundle's text for the key. */
	public static String getMsgResource(String pKey, String pBundleName, ResourceBundle pBundle)
	{
		return pBundle.getString(pKey);
	}

	/** @return the bundle's text for the key, formatted with the arguments. */
	public static String getMsgResource(String pKey, String pBundleName, ResourceBundle pBundle, Object[] pArgs)
	{
		return MessageFormat.format(pBundle.getString(pKey), pArgs);
	}
}
