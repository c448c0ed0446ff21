package com.dravador.ymcity;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * Base of the tests that need the stand-in back end of stubs/server: it runs for the whole class.
 */
public abstract class ServerTestCase extends AppTestCase {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}
}
