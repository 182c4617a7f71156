package com.mellerex.client.testing;

import stubs.CenterStub;

/**
 * Starts the stand-ins of stubs/ once for the whole test run, on the port of the test
 * sso.properties.
 */
public class StandIns {
	public static final int PORT = 28480;
	private static CenterStub running;

	public static synchronized void start() {
		if (running == null) {
			try {
				running = new CenterStub("stubs/data.json").start(PORT);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stop();
			running = null;
		}
	}
}
