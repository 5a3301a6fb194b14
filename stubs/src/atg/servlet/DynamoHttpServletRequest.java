package atg.servlet;

import atg.nucleus.Nucleus;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the component container's request: it resolves request-scoped components
 * once per request, session-scoped ones once per HTTP session, others through the global
 * Nucleus.
 */
public class DynamoHttpServletRequest extends HttpServletRequestWrapper
{
	private final Map<String, Object> mRequestComponents = new HashMap<String, Object>();

	/** Wraps the servlet request. */
	public DynamoHttpServletRequest(HttpServletRequest pRequest)
	{
		super(pRequest);
	}

	/**
	 * @return the component at the path in this request's scope, or null.
	 */
	public Object resolveName(String pPath)
	{
		Nucleus nucleus = Nucleus.getGlobalNucleus();
		String scope = nucleus.getScope(pPath);
		if ("request".equals(scope))
		{
			if (!mRequestComponents.containsKey(pPath))
				mRequestComponents.put(pPath, nucleus.createComponent(pPath));
			return mRequestComponents.get(pPath);
		}
		if ("session".equals(scope))
		{
			HttpSession session = getSession(true);
			synchronized (session)
			{
				if (session.getAttribute(pPath) == null)
					session.setAttribute(pPath, nucleus.createComponent(pPath));
				return session.getAttribute(pPath);
			}
		}
		return nucleus.resolveName(pPath);
	}
}
