/*
 * Drives the web app end to end through AMF client connections, against one embedded server that
 * every test shares and that is started before them and stopped after. The tests cover remoting to
 * Nucleus paths and to configured destinations, messaging, per-session and per-request component
 * scopes, and the transaction outcome of each call. The server runs in this JVM with parent-first
 * class loading, so the tests read the same global Nucleus and message broker that the server
 * uses.
 */
package atg.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.flex.test.OutcomeService;
import atg.flex.test.WebApp;
import atg.nucleus.Nucleus;

import flex.messaging.MessageBroker;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;
import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.Message;
import flex.messaging.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs, through the web app as a Flex client calls it.
 */
public class WebAppTest
{
	private static WebApp sWebApp;

	@BeforeClass
	public static void start() throws Exception
	{
		// Later folders override earlier ones key by key, so src/test/config adjusts the base
		// configuration for these tests.
		sWebApp = new WebApp("stubs/config,config,src/test/config");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		sWebApp.stop();
	}

	@Test
	public void defaultServicePathAnswersEcho() throws Exception
	{
		final List<String> logged = new ArrayList<String>();
		// The service logs through java.util.logging under its class name, so this handler sees
		// what a call logs; the list holding only "hi" shows one message for the one call.
		Logger.getLogger("atg.flex.service.EchoService").addHandler(new Handler()
		{
			public void publish(LogRecord pRecord)
			{
				logged.add(pRecord.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
		assertEquals("hi", sWebApp.connect().call("/atg/flex/service/EchoService.echo", "hi"));
		assertEquals(Arrays.asList("hi"), logged);
	}

	@Test
	public void customDestinationsServeTheirClients() throws Exception
	{
		AMFConnection connection = sWebApp.connect();
		assertEquals("hi", connection.call("echo.echo", "hi"));
		// A ping with the client id header "nil" gets back a message that carries the Flex client
		// id assigned by the server, and the chat message then carries that id in its own header.
		CommandMessage ping = new CommandMessage(CommandMessage.CLIENT_PING_OPERATION);
		ping.setHeader(Message.FLEX_CLIENT_ID_HEADER, "nil");
		Message pong = (Message) connection.call("null", ping);
		AsyncMessage message = new AsyncMessage();
		message.setMessageId(UUIDUtils.createUUID());
		message.setDestination("chat");
		message.setBody("hello");
		message.setHeader(Message.FLEX_CLIENT_ID_HEADER, pong.getHeader(Message.FLEX_CLIENT_ID_HEADER));
		assertTrue(connection.call("null", message) instanceof AcknowledgeMessage);
		// getMessageBroker(null) returns the broker of the embedded server, so this reads the
		// channels that configuration gave the chat destination.
		assertEquals(Arrays.asList("my-amf"),
			MessageBroker.getMessageBroker(null).getService("message-service").getDestination("chat").getChannels());
	}

	@Test
	public void nucleusFactoryResolvesScopedComponentsPerCall() throws Exception
	{
		AMFConnection connection = sWebApp.connect();
		// AMF brings numbers back as doubles. This connection keeps one HTTP session, so the
		// session-scoped counter is reused and reaches 2, while each request makes a new
		// request-scoped counter that returns 1; a new connection opens a new session and starts
		// again at 1.
		assertEquals(1.0, connection.call("/test/SessionCounter.count"));
		assertEquals(2.0, connection.call("/test/SessionCounter.count"));
		assertEquals(1.0, connection.call("/test/RequestCounter.count"));
		assertEquals(1.0, connection.call("/test/RequestCounter.count"));
		assertEquals(1.0, sWebApp.connect().call("/test/SessionCounter.count"));
	}

	@Test
	public void callsRunInTransactions() throws Exception
	{
		// The component is global, so this is the same cached instance that the web app calls; its
		// outcomes list keeps every earlier result, so it is cleared before each case.
		OutcomeService service = (OutcomeService) Nucleus.getGlobalNucleus().resolveName("/test/OutcomeService");
		AMFConnection connection = sWebApp.connect();
		service.getOutcomes().clear();
		assertEquals("done", connection.call("/test/OutcomeService.work"));
		assertEquals(Arrays.asList("committed"), service.getOutcomes());

		service.getOutcomes().clear();
		try
		{
			connection.call("/test/OutcomeService.fail");
			throw new AssertionError("no fault");
		}
		catch (ServerStatusException e)
		{
			// The fault carries the exception's rootCause, whose localMessage comes from the
			// deepest cause, "deepest", not from "outer".
			ASObject rootCause = (ASObject) ((ASObject) e.getData()).get("rootCause");
			assertEquals("deepest", rootCause.get("localMessage"));
		}
		assertEquals(Arrays.asList("rolledback"), service.getOutcomes());

		service.getOutcomes().clear();
		// The connection does not instantiate types, so the returned Failure arrives as an
		// ASObject whose type is the class name; a failure state rolls the transaction back even
		// though the call returns normally.
		assertEquals(OutcomeService.Failure.class.getName(), ((ASObject) connection.call("/test/OutcomeService.failState")).getType());
		assertEquals(Arrays.asList("rolledback"), service.getOutcomes());

		service.getOutcomes().clear();
		try
		{
			// The test expects setRollbackOnly to turn the call into a fault even though the
			// method returns "done", and to record the outcome as a rollback.
			connection.call("/test/OutcomeService.doomed");
			throw new AssertionError("no fault");
		}
		catch (ServerStatusException e)
		{
			assertEquals(Arrays.asList("rolledback"), service.getOutcomes());
		}

		// This method is marked as not requiring a transaction, so none is active during the call.
		assertEquals(Boolean.FALSE, connection.call("/test/OutcomeService.inTransaction"));
	}

	@Test
	public void batchTransactionCommitsTheWorkSoFar() throws Exception
	{
		OutcomeService service = (OutcomeService) Nucleus.getGlobalNucleus().resolveName("/test/OutcomeService");
		AMFConnection connection = sWebApp.connect();
		service.getOutcomes().clear();
		try
		{
			connection.call("/test/OutcomeService.batch");
			throw new AssertionError("no fault");
		}
		catch (ServerStatusException e)
		{
			// The test expects the first record to join a transaction that batchTransaction ends
			// with a commit, and the second to run in a new one that the thrown failure rolls
			// back, giving exactly two outcomes in that order.
			assertEquals(Arrays.asList("committed", "rolledback"), service.getOutcomes());
		}
		// Batching while no transaction is active must not leave one active.
		assertEquals(Boolean.FALSE, connection.call("/test/OutcomeService.batchOutside"));
	}
}
