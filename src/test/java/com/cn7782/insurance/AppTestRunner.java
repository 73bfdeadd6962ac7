package com.cn7782.insurance;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import backend.InsuranceServer;

/**
 * Robolectric runner that does the host's part before any app class loads: it starts the replacement server once per
 * JVM on a free loopback port and points the app at it through the setting insurance.server.
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static InsuranceServer server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	static synchronized String startServer() {
		if (server == null) {
			try {
				server = InsuranceServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("insurance.server", server.getUrl());
		}
		return server.getUrl();
	}
}
