package com.telraro.authshield.radius.constant;

/**
 * Database settings, read from system properties with a local MariaDB as default.
 */
public class Constants {

	public static final String DBDRIVER=System.getProperty("db.driver", "com.mysql.jdbc.Driver");

	public static final String DBURL=System.getProperty("db.url", "jdbc:mysql://localhost:3306/authshield");

	public static final String DBUSERNAME=System.getProperty("db.username", "authshield");

	public static final String DBPASSWORD=System.getProperty("db.password", "authshield");

}
