package atg.core.util;

/**
 * Stand-in for the component container's string utilities.
 */
public class StringUtils
{
	/** @return true when the string is null or holds only white space. */
	public static boolean isBlank(String pString)
	{
		return pString == null || pString.trim().isEmpty();
	}
}
