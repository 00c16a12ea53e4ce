/*
 * Checks that OTPUtil picks the right row from the otp table through an OracleStandInDriver
 * connection, which returns timestamps as oracle.sql.TIMESTAMP. It also checks that OTPUtil closes
 * every statement it opens. The real connection is restored in finally.
 */
package com.telraro.authshield.api;

import static com.telraro.authshield.Db.sql;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

import com.telraro.authshield.Db;
import com.telraro.authshield.stubs.OracleStandInDriver;

public class OTPUtilTest {

	@Test
	public void otpOfTheCurrentStepOnTheStandIn() throws Exception {
		sql("delete from token", "delete from otp",
				"insert into token values ('T1', 0, 0, now() - interval 200 second, null, null)",
				"insert into otp values ('T1', 3, '333333'), ('T1', 1, '111111'), ('T2', 3, '222222')");
		Class.forName(OracleStandInDriver.class.getName());
		Connection mariadb=DBUtility.getInstance().connection;
		// The prefix routes the call through OracleStandInDriver to the same MariaDB database.
		DBUtility.getInstance().connection=Db.tracked(DriverManager.getConnection("jdbc:oraclestandin:jdbc:mysql://localhost:3306/authshield", "authshield", "authshield"));
		Db.openStatements.clear();
		try {
			OTPUtil otpUtil=new OTPUtil("T1");
			assertEquals("T1", otpUtil.getTokenId());
			// A start 200 seconds ago gives counter 3, so T1's counter-3 row wins over its
			// counter-1 row and over T2's row.
			assertEquals(3, otpUtil.getCounter());
			assertEquals("333333", otpUtil.getOtps());
			OTPUtil unknown=new OTPUtil("T9");
			// An unknown token falls back to counter 1 and finds no OTP.
			assertEquals(1, unknown.getCounter());
			assertNull(unknown.getOtps());
			assertEquals(0, Db.openStatements.size());
		} finally {
			DBUtility.getInstance().connection.close();
			DBUtility.getInstance().connection=mariadb;
		}
	}

}
