/*
 * Exercises HardToken and SoftToken against the fixture from Db.tokenAndUserRows, which is
 * reloaded before each test. A constructor loads a user's token row by user name. The tests expect
 * the static getOtp to return a cached OTP only for an unlocked, mapped user that has a cache row.
 * One test wraps the shared connection with Db.tracked to check that these calls leave no
 * statement open.
 */
package com.telraro.authshield.api;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Before;
import org.junit.Test;

import com.telraro.authshield.Db;

public class TokenTest {

	@Before
	public void rows() throws Exception {
		Db.tokenAndUserRows();
	}

	@Test
	public void connectionIsOpen() throws Exception {
		assertFalse(DBUtility.getInstance().connection.isClosed());
	}

	@Test
	public void hardTokenLoadsRowUnderApplication9() {
		HardToken hardToken=new HardToken("sampleuser01");
		assertEquals("T1", hardToken.getTokenId());
		// T1's start 200 seconds back gives counter 3. The file and correction counts come back as
		// the strings "5" and "2".
		assertEquals(3, hardToken.getCounter());
		assertEquals("111111", hardToken.getLastOtp());
		assertEquals("000000", hardToken.getSeconLastOtp());
		assertEquals("active", hardToken.getLockStatus());
		assertEquals("5", hardToken.getFileCount());
		assertEquals("2", hardToken.getCorrectionCount());
	}

	@Test
	public void unknownUserGivesCounter1AndNulls() {
		// 'other' has a users row, but with 3 where sampleuser01 has 9, so the test expects it to
		// load like an unknown user.
		for(HardToken hardToken : new HardToken[]{new HardToken("nobody"), new HardToken("other")}){
			assertEquals(1, hardToken.getCounter());
			assertNull(hardToken.getTokenId());
			assertNull(hardToken.getLastOtp());
			assertNull(hardToken.getLockStatus());
		}
	}

	@Test
	public void softTokenLoadsAsHardToken() {
		SoftToken softToken=new SoftToken("sampleuser01");
		assertEquals("T1", softToken.getTokenId());
		assertEquals(3, softToken.getCounter());
		assertEquals("000000", softToken.getSeconLastOtp());
		assertEquals("active", softToken.getLockStatus());
		assertEquals(1, new SoftToken("nobody").getCounter());
	}

	@Test
	public void hardTokenCachedOtp() {
		assertEquals("654321", HardToken.getOtp("sampleuser01"));
		assertNull(HardToken.getOtp("nobody"));
		// app3user maps to application 3, which has no application row. locked01's user, bob, has
		// lock flag 1. nocache01's user, carol, has no otp_cache row.
		assertNull(HardToken.getOtp("app3user"));
		assertNull(HardToken.getOtp("locked01"));
		assertNull(HardToken.getOtp("nocache01"));
	}

	@Test
	public void softTokenCachedOtpByLogonId() {
		// SoftToken looks users up by logon id: alice (user 7) has cache entry 10, bob is locked
		// and carol has no cache row.
		assertEquals("654321", SoftToken.getOtp("alice"));
		assertNull(SoftToken.getOtp("bob"));
		assertNull(SoftToken.getOtp("carol"));
		assertNull(SoftToken.getOtp("nobody"));
	}

	@Test
	public void statementsAreClosed() {
		Connection connection=DBUtility.getInstance().connection;
		DBUtility.getInstance().connection=Db.tracked(connection);
		Db.openStatements.clear();
		try {
			new HardToken("sampleuser01");
			new SoftToken("sampleuser01");
			assertEquals("654321", HardToken.getOtp("sampleuser01"));
			assertNull(HardToken.getOtp("nobody"));
			assertEquals("654321", SoftToken.getOtp("alice"));
			assertNull(SoftToken.getOtp("bob"));
			assertEquals(0, Db.openStatements.size());
		} finally {
			// The unwrapped connection comes back even when an assertion fails, so later tests are
			// unaffected.
			DBUtility.getInstance().connection=connection;
		}
	}

	@Test
	public void isRepeated() {
		// Each class keeps its own last OTP: after both setOtp calls, each class repeats only its
		// own value.
		HardToken.setOtp("123456");
		SoftToken.setOtp("654321");
		assertTrue(HardToken.isRepeated("123456"));
		assertFalse(HardToken.isRepeated("654321"));
		assertTrue(SoftToken.isRepeated("654321"));
		assertFalse(SoftToken.isRepeated("123456"));
	}

}
