/*
 * Tests what the remote exception takes from a chain of causes: its local message comes from the
 * deepest cause, its throwable message and class come from the wrapped throwable, and it builds a
 * stack trace string.
 */
package atg.flex.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The messages and stack trace carried back to the client.
 */
public class RemoteOperationExceptionTest
{
	@Test
	public void messagesComeFromTheDeepestCause()
	{
		IllegalStateException inner = new IllegalStateException("inner");
		RuntimeException outer = new RuntimeException("outer", inner);
		RemoteOperationException e = new RemoteOperationException(outer);
		assertEquals("inner", e.getLocalMessage());
		assertEquals("outer", e.getThrowableMessage());
		assertEquals(RuntimeException.class.getName(), e.getThrowableClass());
		// A given message is joined to the deepest cause's message with a space; when the deepest
		// cause has no message, its class name is used instead.
		assertEquals("Save failed inner", new RemoteOperationException("Save failed", outer).getLocalMessage());
		assertEquals(NullPointerException.class.getName(),
			new RemoteOperationException(new RuntimeException("outer", new NullPointerException())).getLocalMessage());
	}

	@Test
	public void stackTraceStringCoversTheWholeChain()
	{
		IllegalStateException inner = new IllegalStateException("inner");
		RuntimeException outer = new RuntimeException("outer", inner);
		String trace = new RemoteOperationException(outer).getStackTraceString();
		// The string has one line for each frame of each throwable in the chain, every line ending
		// in a newline, and it starts with the outer exception's first frame.
		assertEquals(outer.getStackTrace().length + inner.getStackTrace().length, trace.split("\n").length);
		assertEquals(outer.getStackTrace()[0] + "\n", trace.substring(0, trace.indexOf('\n') + 1));
	}
}
