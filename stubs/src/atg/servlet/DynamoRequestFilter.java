package atg.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the component container's request pipeline: makes a DynamoHttpServletRequest
 * for each request and makes it current for ServletUtil.getCurrentRequest().
 */
public class DynamoRequestFilter implements Filter
{
	/** Nothing to set up. */
	public void init(FilterConfig pConfig)
	{
	}

	/** Serves the request as the current DynamoHttpServletRequest. */
	public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
		throws IOException, ServletException
	{
		DynamoHttpServletRequest request = new DynamoHttpServletRequest((HttpServletRequest) pRequest);
		ServletUtil.setCurrentRequest(request);
		try
		{
			pChain.doFilter(request, pResponse);
		}
		finally
		{
			ServletUtil.setCurrentRequest(null);
		}
	}

	/** Nothing to release. */
	public void destroy()
	{
	}
}
