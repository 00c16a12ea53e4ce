package com.telraro.authshield.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.sql.TIMESTAMP;

/**
 * Stand-in for an Oracle database, which can't run here. A JDBC driver for URLs
 * jdbc:oraclestandin:<a jdbc:mysql URL>: it opens that MariaDB URL and, as Oracle's driver does,
 * hands a TIMESTAMP column out of getObject as oracle.sql.TIMESTAMP. Everything else passes
 * through to MariaDB unchanged.
 */
public class OracleStandInDriver implements Driver {

	public static final String PREFIX="jdbc:oraclestandin:";

	static {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if(!acceptsURL(url)){
			return null;
		}
		System.out.println("stand-in url==="+url.substring(PREFIX.length()));
		return (Connection)wrap(DriverManager.getConnection(url.substring(PREFIX.length()), info), Connection.class);
	}

	/**
	 * Wraps a java.sql object so that what it hands out is wrapped too.
	 */
	static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result;
				try {
					result=method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				if(method.getName().equals("getObject") && result instanceof Timestamp){
					return new TIMESTAMP((Timestamp)result);
				}
				Class<?> returnType=method.getReturnType();
				if(result!=null && returnType.isInterface() && returnType.getName().startsWith("java.sql.")){
					return wrap(result, returnType);
				}
				return result;
			}
		});
	}

	public boolean acceptsURL(String url) {
		return url!=null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

}
