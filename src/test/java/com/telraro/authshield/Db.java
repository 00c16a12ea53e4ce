/*
 * Lets tests seed rows and read values back on the program's shared DBUtility connection. It can
 * also wrap a connection in reflective proxies that note every Statement created on it in
 * openStatements until that statement's close is called. Tests swap the wrapped connection into
 * DBUtility, clear the set, run the code under test and expect the set to be empty.
 */
package com.telraro.authshield;

import com.telraro.authshield.api.DBUtility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Test helper: runs statements and reads one value on the program's own connection.
 */
public class Db {

	public static void sql(String... statements) throws Exception {
		// One Statement runs every update in the given order; the first failure stops the batch
		// and propagates.
		Statement st=DBUtility.getInstance().connection.createStatement();
		for(String statement : statements){
			st.executeUpdate(statement);
		}
		st.close();
	}

	/**
	 * Token T1 (started 200 s ago) for sampleuser01 under application 9, and users with cached
	 * OTPs: sampleuser01 and alice have 654321, locked01 and bob are locked.
	 */
	public static void tokenAndUserRows() throws Exception {
		// The deletes come first, so each call starts from the same rows whatever earlier tests
		// left. The token start 200 seconds back is what the tests expect to give counter 3.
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

	/**
	 * The set is identity-based, so statements that compare equal are still tracked separately. It
	 * is static and is not cleared here, so each test clears it before use.
	 */
	public static final Set<Object> openStatements=Collections.newSetFromMap(new IdentityHashMap<Object,Boolean>());

	/**
	 * Wraps a connection so that openStatements holds each statement made on it until it is closed.
	 */
	public static Connection tracked(final Connection connection) {
		return (Connection)Proxy.newProxyInstance(Db.class.getClassLoader(), new Class<?>[]{Connection.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// Every Connection call is forwarded, and only results that are Statements get a
				// tracking proxy.
				final Object statement=method.invoke(connection, args);
				if(!(statement instanceof Statement)){
					return statement;
				}
				openStatements.add(statement);
				// The proxy implements the creating method's declared return type, so a
				// prepareStatement result still casts to PreparedStatement.
				return Proxy.newProxyInstance(Db.class.getClassLoader(), new Class<?>[]{method.getReturnType()}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// The statement is removed before the real close runs, so it counts as
						// closed even if close throws.
						if(method.getName().equals("close")){
							openStatements.remove(statement);
						}
						try {
							return method.invoke(statement, args);
						} catch (InvocationTargetException e) {
							// This unwraps reflection's wrapper, so callers see the original
							// exception, such as an SQLException.
							throw e.getCause();
						}
					}
				});
			}
		});
	}

	public static String value(String query) throws Exception {
		ResultSet rs=DBUtility.getInstance().connection.createStatement().executeQuery(query);
		// No row gives null, and a SQL NULL in the first column also comes back as null.
		return rs.next() ? rs.getString(1) : null;
	}

}
