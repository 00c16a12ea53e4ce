package com.telraro.authshield.api;

import static com.telraro.authshield.Db.sql;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class TokenTest {

	@Before
	public void rows() throws Exception {
		sql("delete from token", "delete from users", "delete from application", "delete from user",
				"delete from user_mapping", "delete from application_mapping", "delete from otp_cache", "delete from otp_detail",
				"insert into token values ('T1', 5, 2, now() - interval 200 second, '111111', '000000')",
				"insert into users values ('sampleuser01', 'T1', 'active', 9), ('other', 'T1', 'x', 3)",
				"insert into application values (2), (4)",
				"insert into user values (7, 'alice', 0), (8, 'bob', 1), (9, 'carol', 0)",
				"insert into user_mapping values (7, 2), (8, 2), (9, 4)",
				"insert into application_mapping values (7, 'sampleuser01', 2), (8, 'locked01', 2), (9, 'nocache01', 2), (7, 'app3user', 3)",
				"insert into otp_detail values (10, 3, now(), '654321'), (11, 3, now(), '999999')",
				"insert into otp_cache values (7, 10), (8, 11)");
	}

	@Test
	public void connectionIsOpen() throws Exception {
		assertFalse(DBUtility.getInstance().connection.isClosed());
	}

	@Test
	public void hardTokenLoadsRowUnderApplication9() {
		HardToken hardToken=new HardToken("sampleuser01");
		assertEquals("T1", hardToken.getTokenId());
		assertEquals(3, hardToken.getCounter());
		assertEquals("111111", hardToken.getLastOtp());
		assertEquals("000000", hardToken.getSeconLastOtp());
		assertEquals("active", hardToken.getLockStatus());
		assertEquals("5", hardToken.getFileCount());
		assertEquals("2", hardToken.getCorrectionCount());
	}

	@Test
	public void unknownUserGivesCounter1AndNulls() {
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
		assertNull(HardToken.getOtp("app3user"));
		assertNull(HardToken.getOtp("locked01"));
		assertNull(HardToken.getOtp("nocache01"));
	}

	@Test
	public void softTokenCachedOtpByLogonId() {
		assertEquals("654321", SoftToken.getOtp("alice"));
		assertNull(SoftToken.getOtp("bob"));
		assertNull(SoftToken.getOtp("carol"));
		assertNull(SoftToken.getOtp("nobody"));
	}

	@Test
	public void isRepeated() {
		HardToken.setOtp("123456");
		SoftToken.setOtp("654321");
		assertTrue(HardToken.isRepeated("123456"));
		assertFalse(HardToken.isRepeated("654321"));
		assertTrue(SoftToken.isRepeated("654321"));
		assertFalse(SoftToken.isRepeated("123456"));
	}

}
