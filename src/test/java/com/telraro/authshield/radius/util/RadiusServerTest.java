/*
 * Runs the RADIUS server on free UDP ports and drives it over loopback with a tinyradius client.
 * The current OTP must be accepted and logged as status 0, and a wrong one rejected and logged as
 * 1. A client whose row is deleted must get no answer, and each way of using RadiusServerStop must
 * leave the server silent. Transactions are written on background threads, so statusAfter polls
 * for them.
 */
package com.telraro.authshield.radius.util;

import static com.telraro.authshield.Db.sql;
import static com.telraro.authshield.Db.value;
import static org.junit.Assert.*;

import java.net.DatagramSocket;

import org.junit.Test;
import org.tinyradius.util.RadiusClient;

import com.telraro.authshield.Db;
import com.telraro.authshield.radius.test.RadiusServerStop;

public class RadiusServerTest {

	static final String CLIENT="insert into radius_server_credential values (1, '127.0.0.1', 'testing123', 2)";

	/**
	 * The socket is closed before the port is returned, so the server can bind that port.
	 */
	static int freePort() throws Exception {
		DatagramSocket socket=new DatagramSocket(0);
		int port=socket.getLocalPort();
		socket.close();
		return port;
	}

	static RadiusServer started() throws Exception {
		RadiusServer server=new RadiusServer();
		server.setAuthPort(freePort());
		server.setAcctPort(freePort());
		server.start(true, true);
		// This first request also shows that the listener is up: 'nobody' gets a reject rather
		// than a timeout, and three retries cover the server starting.
		assertFalse(client(server, 3).authenticate("nobody", "1"));
		return server;
	}

	static RadiusClient client(RadiusServer server, int retries) throws Exception {
		RadiusClient client=new RadiusClient("127.0.0.1", "testing123");
		client.setAuthPort(server.getAuthPort());
		client.setRetryCount(retries);
		client.setSocketTimeout(1000);
		return client;
	}

	static String statusAfter(int rows) throws Exception {
		// Polls up to 50 times at 100 ms, about 5 seconds, then reads whatever rows exist.
		for(int i=0; i<50 && Integer.parseInt(value("select count(*) from transactions where user_id='sampleuser01'"))<rows; i++){
			Thread.sleep(100);
		}
		// Rows are ordered by start time and then status, so an accept followed by a reject reads
		// "0,1".
		return value("select group_concat(status_id order by time_stamp_start, status_id) from transactions where user_id='sampleuser01'");
	}

	@Test
	public void acceptsCurrentOtpRejectsOthersAndStops() throws Exception {
		sql("delete from radius_server_credential", "delete from transactions", CLIENT);
		Db.tokenAndUserRows();
		RadiusServer server=started();
		RadiusClient client=client(server, 3);
		assertTrue(client.authenticate("sampleuser01", "654321"));
		assertEquals("0", statusAfter(1));
		assertEquals("654321", value("select last_otp from token"));
		assertFalse(client.authenticate("sampleuser01", "000001"));
		assertEquals("0,1", statusAfter(2));
		client.close();

		// The test expects that constructing RadiusServerStop with the server stops it; the pause
		// gives the listener threads time to exit.
		new RadiusServerStop(server);
		Thread.sleep(200);
		assertNoAnswer(client(server, 1));
	}

	@Test
	public void dropsUnknownClientsAndStopsTheRegisteredServer() throws Exception {
		sql("delete from radius_server_credential", CLIENT);
		RadiusServer server=started();
		// With the client's row gone, getSharedSecret returns null and the request gets no answer.
		// The row is put back before the stop checks.
		sql("delete from radius_server_credential");
		assertNoAnswer(client(server, 1));
		sql(CLIENT);
		// getInstance is called on one RadiusServerStop, but main, or stopRadiusServer on another
		// instance, still stops the server, so the registration is expected to be shared.
		new RadiusServerStop().getInstance(server);
		RadiusServerStop.main(new String[0]);
		Thread.sleep(200);
		assertNoAnswer(client(server, 1));

		server=started();
		new RadiusServerStop().getInstance(server);
		new RadiusServerStop().stopRadiusServer();
		Thread.sleep(200);
		assertNoAnswer(client(server, 1));
	}

	static void assertNoAnswer(RadiusClient client) {
		try {
			client.authenticate("sampleuser01", "654321");
			fail("answered");
		} catch (Exception expected) {
		}
		client.close();
	}

}
