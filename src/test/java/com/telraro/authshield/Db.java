package com.telraro.authshield;

import com.telraro.authshield.api.DBUtility;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Test helper: runs statements and reads one value on the program's own connection.
 */
public class Db {

	public static void sql(String... statements) throws Exception {
		Statement st=DBUtility.getInstance().connection.createStatement();
		for(String statement : statements){
			st.executeUpdate(statement);
		}
		st.close();
	}

	public static String value(String query) throws Exception {
		ResultSet rs=DBUtility.getInstance().connection.createStatement().executeQuery(query);
		return rs.next() ? rs.getString(1) : null;
	}

}
