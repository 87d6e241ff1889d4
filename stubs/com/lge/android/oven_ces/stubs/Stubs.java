/*
 * Stand-in: starts the stand-ins of the servers and the oven on this machine (127.0.0.1), once
 * per JVM. The code's own host names reach them through stubs/hosts (-Djdk.net.hosts.file) and
 * trust their certificate through stubs/stub.p12 (-Djavax.net.ssl.trustStore).
 */
package com.lge.android.oven_ces.stubs;

import smart.library.data.CNetworkInfo;

public class Stubs {
	/** The stand-ins' account with one oven, for the start and the tests. */
	public static final String USER = "tester@mail.example";
	public static final String PASSWORD = "oven123";

	public static ServerStub server;
	public static RelayStub relay;
	public static SetupOvenStub setupOven;

	public static synchronized void start() throws Exception {
		CNetworkInfo.IP = "127.0.0.1";
		if (server != null) {
			relay.dropConnections(); // a fresh start of the app in the same JVM
			return;
		}
		relay = new RelayStub();
		server = new ServerStub(relay.port());
		setupOven = new SetupOvenStub();
		server.addAccount(USER, PASSWORD);
		server.addOven(USER, SetupOvenStub.UUID);
	}
}
