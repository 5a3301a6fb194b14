package atg.service.dynamo;

import java.util.Locale;

/**
 * Stand-in for the component container's language settings: the default locale, with no
 * check involved.
 */
public class LangLicense
{
	/** @return the default locale. */
	public static Locale getLicensedDefault()
	{
		return Locale.getDefault();
	}
}
