/*
 * Builds one shared instance when the class initializes; its constructor loads the JDBC driver
 * named in Constants and opens a connection with the configured URL and credentials. Any failure
 * is only printed, which leaves connection null for callers.
 */
package com.telraro.authshield.api;

import com.telraro.authshield.radius.constant.Constants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class DBUtility {
	public  Connection connection=null;

    private static DBUtility ourInstance = new DBUtility();
    public static DBUtility getInstance() {
        return ourInstance;
    }
	 public DBUtility() {
		 

		  try {

			  Class.forName(Constants.DBDRIVER);
			  
			 
			 

		  } catch (ClassNotFoundException e) {

			  e.printStackTrace();

			 
		  }
		  
		  try {
			  
			  connection=DriverManager.getConnection(Constants.DBURL, Constants.DBUSERNAME, Constants.DBPASSWORD);
			 
		  }catch (SQLException e) {

			  e.printStackTrace();

			  
		  }catch(Exception e){
			  
			  e.printStackTrace();
			  
		  }
		  
	 }
	
}
