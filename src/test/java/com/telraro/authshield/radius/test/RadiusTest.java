/*
 * Tests the database side of the RADIUS server: client entries from radius_server_credential, and
 * BatchThread's transaction rows and OTP shifting on the token. It also checks Abc's console
 * output. printed redirects System.out for a while, so that what a call prints can be checked.
 */
package com.telraro.authshield.radius.test;

import static com.telraro.authshield.Db.sql;
import static com.telraro.authshield.Db.value;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RadiusTest {

	@Test
	public void radiusClients() throws Exception {
		sql("delete from radius_server_credential",
				"insert into radius_server_credential values (1, '127.0.0.1', 'secret1', 2), (2, '192.168.1.75', 'secret75', 9)");
		// Rows come back in id order under Host and Secret keys, while checkIPFromDataBase uses
		// Host1, Secret1 and an Integer under AppId.
		ArrayList<HashMap<String,String>> clients=new RadiusDBConnection().getRadiusConnection();
		assertEquals(2, clients.size());
		assertEquals("127.0.0.1", clients.get(0).get("Host"));
		assertEquals("secret75", clients.get(1).get("Secret"));

		Map<String,String> client=new RadiusDBConnection().checkIPFromDataBase("192.168.1.75");
		assertEquals("192.168.1.75", client.get("Host1"));
		assertEquals("secret75", client.get("Secret1"));
		// The raw Map cast is needed because AppId holds an Integer in a map typed with String
		// values.
		assertEquals(9, ((Map)client).get("AppId"));
		assertNull(new RadiusDBConnection().checkIPFromDataBase("10.1.1.1"));

		assertTrue(printed(new Runnable() {
			public void run() {
				RadiusDBConnection.main(new String[0]);
			}
		}).contains("Secret1===secret75"));
	}

	@Test
	public void batchThreadRecordsTransactions() throws Exception {
		sql("delete from token", "delete from users", "delete from transactions",
				"insert into token values ('T1', 0, 0, now(), '111111', '000000')",
				"insert into users values ('sampleuser01', 'T1', 'active', 9)");
		Calendar start=Calendar.getInstance();
		// A null end time records an end equal to the start, which the time_stamp_end check below
		// relies on.
		BatchThread batchThread=new BatchThread("sampleuser01", start, null, 0, "222222");
		batchThread.start();
		// join waits for the thread's writes, so the queries below see them.
		batchThread.join();
		// A status-0 login moves last_otp into second_last_otp and stores the new OTP.
		assertEquals("222222", value("select last_otp from token"));
		assertEquals("111111", value("select second_last_otp from token"));
		assertEquals("0", value("select status_id from transactions where user_id='sampleuser01' and time_stamp_end=time_stamp_start"));

		batchThread=new BatchThread("sampleuser01", start, Calendar.getInstance(), 1, "333333");
		batchThread.start();
		batchThread.join();
		// A status-1 login leaves the token's OTPs unchanged but still adds a transaction row.
		assertEquals("222222", value("select last_otp from token"));
		assertEquals("2", value("select count(*) from transactions where user_id='sampleuser01'"));
	}

	@Test
	public void abxsPrintsLocal() {
		assertEquals("local", printed(new Runnable() {
			public void run() {
				new Abc().abxs();
			}
		}).trim());
	}

	/**
	 * The original stream is restored in finally, so a failing runnable does not leave System.out
	 * captured.
	 */
	static String printed(Runnable runnable) {
		PrintStream out=System.out;
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			runnable.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

}
