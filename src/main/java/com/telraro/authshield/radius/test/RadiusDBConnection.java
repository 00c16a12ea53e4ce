/*
 * Reads RADIUS server host and shared-secret rows from the radius_server_credential table, using
 * the connection from the DBUtility singleton. getRadiusConnection returns every row as a map
 * keyed Host and Secret, while checkIPFromDataBase looks up one host and also returns its
 * application id. Both methods read columns by position (2 host, 3 secret, 4 app id), so the
 * table's column order must stay as it is. The result set sits in an instance field, and each
 * query replaces the one before it.
 */
package com.telraro.authshield.radius.test;

import com.telraro.authshield.api.DBUtility;
import com.telraro.authshield.radius.constant.Constants;
import com.mysql.jdbc.Connection;
import com.mysql.jdbc.PreparedStatement;
import com.mysql.jdbc.ResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RadiusDBConnection {
	ResultSet rs = null;
	/**
	 * Errors are printed rather than thrown, so the caller gets whatever rows were collected
	 * before a failure, possibly an empty list.
	 */
	public ArrayList<HashMap<String,String>>getRadiusConnection() {
		ArrayList<HashMap<String,String>>itemsList = new ArrayList<HashMap<String,String>>();
		ArrayList<String> hostList = new ArrayList<String>();
		ArrayList<String> secretSharedList = new ArrayList<String>();
		
			try {
				System.out.println("DB URL============"+Constants.DBURL);
				Connection con = (Connection)DBUtility.getInstance().connection;
				PreparedStatement stmt = (PreparedStatement)con
						.prepareStatement("select * from radius_server_credential");

				 rs = (ResultSet)stmt.executeQuery();
				
				while (rs.next()) {
					 // A new map is made for each row, so two rows in the table give a list of two
					 // separate maps.
					 HashMap<String,String> hm = new HashMap<String, String>();
					
					hm.put("Host",rs.getString(2));
					hm.put("Secret",rs.getString(3));
					itemsList.add(hm);
				}
				stmt.close();
				
				System.out.println("hm size====="+itemsList.size());
			 }catch (Exception e) {
				e.printStackTrace();
			}
		return itemsList;
	}
	
	/**
	 * Returns null both when the query fails and when no row matches the ip, so callers must check
	 * for null before reading keys.
	 */
	public Map<String,String> checkIPFromDataBase(String ip){
		
		HashMap hm = null;
		Connection con1 = (Connection)DBUtility.getInstance().connection;
		System.out.println("In checkIPFromDataBase========================");
		System.out.println("Constants.DBURL==="+Constants.DBURL);
		System.out.println("Constants.DBUSERNAME==="+Constants.DBUSERNAME);
		System.out.println("Constants.DBPASSWORD===********");
		System.out.println("Constants.DBDRIVER==="+Constants.DBDRIVER);
		try{
			PreparedStatement stmt = (PreparedStatement)con1
					.prepareStatement("select * from radius_server_credential where radius_server_host=?");
			stmt.setString(1, ip);

			 rs = (ResultSet)stmt.executeQuery();
			
			while (rs.next()) {
				  // Each matching row replaces the map, so if several rows share the host, only
				  // the last one returned is kept.
				  hm = new HashMap<String, String>();
				
				hm.put("Host1",rs.getString(2));
				hm.put("Secret1",rs.getString(3));
				// Because the map is raw, AppId holds an Integer even though the declared return
				// type is Map<String,String>; read it as an Integer or an Object.
				hm.put("AppId",rs.getInt(4));
			}
			stmt.close();
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		
		return hm;
	}
	

/**
 * Manual check that loads the MySQL driver class and prints the host and secret of one fixed host
 * address.
 */
public static void main(String[] args) {
	ResultSet rs = null;
	HashMap hm = new HashMap<String,String>();
	try{
		Class.forName("com.mysql.jdbc.Driver");
		Connection con = (Connection) DBUtility.getInstance().connection;
		PreparedStatement stmt = (PreparedStatement)con
				.prepareStatement("select * from radius_server_credential where radius_server_host='192.168.1.75'");

		 rs = (ResultSet)stmt.executeQuery();
		
		while (rs.next()) {

		
			hm.put("Host1",rs.getString(2));
			hm.put("Secret1",rs.getString(3));
			System.out.println("Host1==="+hm.get("Host1"));
			System.out.println("Secret1==="+hm.get("Secret1"));
		}
		System.out.println("main method itemsList size===");
	}catch(Exception e){
		e.printStackTrace();
	}
}

}
