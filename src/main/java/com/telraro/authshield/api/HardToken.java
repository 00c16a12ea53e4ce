/*
 * Loads a user's token joined with its users row and derives the token's current 90-second step
 * counter from the stored start time through CounterUtil. The constructor keeps the values of the
 * last matching row and computes counter after the query even if it failed or matched nothing; in
 * that case the start is the construction time and counter is 1. Static getOtp runs a chain of
 * lookups on the shared DBUtility connection: user id, then lock status, then cache entry, then
 * OTP detail. isRepeated compares against the static otp field, which this class assigns only in
 * setOtp.
 */
package com.telraro.authshield.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public final class HardToken {

	public String tokenId;

	/**
	 * One-based count of 90-second steps since the token's start_time, computed at the end of the
	 * constructor.
	 */
	public long counter;

	public String username;
	
	
	public String lastOtp;
	public String seconLastOtp;
	public String lockStatus;
	public String fileCount;
	public String correctionCount;
	 
	
	/**
	 * Shared by all instances; getOtp(String) declares a local of the same name, so it never
	 * updates this field.
	 */
	public static String otp;
	
	public String [] otps= new String[5];

	private static String[] getToken(String string) {
		return null;
	}

	
	public static void main(String[] args) {
		
		HardToken hardToken=new HardToken("sampleuser01");
		
		
		System.out.println("tokenId "+hardToken.getTokenId()+" counter "+hardToken.getCounter());
		
		System.out.println(hardToken.getLastOtp());
		System.out.println(hardToken.getSeconLastOtp());
		System.out.println(hardToken.getLockStatus());
		System.out.println("correction"+hardToken.getCorrectionCount());
		System.out.println(hardToken.getFileCount());
		
		
		
		
	}
	public  HardToken(String Username){
		  Connection con=DBUtility.getInstance().connection;
		  
		  // Stays at construction time unless a row supplies start_time, which is why an empty
		  // result yields counter 1.
		  Calendar start_time=Calendar.getInstance();
		  PreparedStatement st=null;
		  
		  try{
			  st = con.prepareStatement("select T.file_count,T.correction_count,T.start_time,T.token_id,T.last_otp,T.second_last_otp,U.user_status from token  T inner join users U on T.token_id= U.token_Id where username=? and application_id="+9+" ");
			  st.setString(1, Username);
			  
			  ResultSet rs=st.executeQuery();
			  
			  System.out.println("rs====="+rs.getFetchSize());
			 
			  // Each row overwrites the fields, so with several matches the last row's values
			  // remain.
			  while(rs.next()){
				  
				  Timestamp ts=(Timestamp)rs.getObject("start_time");
				 setTokenId(rs.getString("token_id"));
				 
				 // A null start_time makes ts.getTime() throw; the generic catch prints it and the
				 // rest of that row's fields stay unset.
				 Date d=new Date(ts.getTime());
					 
					 start_time.setTime(d);
				 		
				    	setLastOtp(rs.getString("last_otp"));
				    	setSeconLastOtp(rs.getString("second_Last_Otp"));
				  
				    	setLockStatus(rs.getString("user_Status"));
				    	setFileCount(rs.getString("file_count"));
				    	System.out.println("resultSet.getString(file_count)===="+rs.getString("file_count"));
				    	setCorrectionCount(rs.getString("correction_count"));
				    	System.out.println("start_time.getTime()======"+start_time.getTime());
			  }
			  
		  }catch(SQLException e){
			  e.printStackTrace();
		  }
		  
		  catch(Exception exp){
			  exp.printStackTrace();
		  }	
		  finally{
			  try{
				  if(st!=null) st.close();
			  }catch(SQLException e){
				  e.printStackTrace();
			  }
		  }
			  System.out.println("getFileCount()==="+this.getFileCount());
		  // Runs after the finally block, so counter is set even when the query threw.
		  counter=CounterUtil.getCounter(start_time, this.getFileCount(), this.getCorrectionCount());
		  
	}
	/**
	 * Returns null when no user id is found for application 2, the lock status is 1, or no cache
	 * entry exists; otherwise the OTP from the last joined row, or the otp_detail one if the join
	 * is empty.
	 */
	public static  String getOtp(String userName){
		System.out.println("===getOTPS===");
		Connection con=DBUtility.getInstance().connection;
		
		String otp =null;
		 
		 Statement st=null;
		 ResultSet rs = null;
		 // Zero marks "not found" for the id lookups below, so a stored id of 0 counts as missing.
		 int user_id = 0;
		 int otp_detail_id =0;
		 int counter = 0;
		 int lockStatusId =0;
		 Calendar generationTime =Calendar.getInstance();
		 Calendar currentTime = Calendar.getInstance();
		  try{
			  st=con.createStatement();
			  
			  PreparedStatement userStatement=con.prepareStatement("select user_id from application_mapping where username = ? and application_id = 2 ");
			  userStatement.setString(1, userName);
			  rs=userStatement.executeQuery();
			  
			 
			  while(rs.next())
				  
			  {
				  user_id = rs.getInt("user_id");
				  System.out.println("UserId from applicationMapping===="+user_id);
				  
			  }
			  userStatement.close();
			  if(user_id == 0){
				  return null;
			  }
			  rs = null;
			  
			  // A user with no row here keeps lockStatusId 0 and passes the check below.
			  rs=st.executeQuery("select lock_status_id from user where user_id = '"+user_id+"' ");
			  
				 
			  while(rs.next())
				  
			  {
				  lockStatusId = rs.getInt("lock_status_id");
				  System.out.println("UserId from applicationMapping===="+user_id);
				  
			  }
			  if(lockStatusId == 1){
				  return null;
			  }
			  
			  rs = null;
			  // With several cache rows the last otp_detail_id read is used.
			  rs = st.executeQuery("select otp_detail_id from otp_cache where user_id = "+user_id+" ");
			  
			  while(rs.next()){
				  otp_detail_id = rs.getInt("otp_detail_id");
				  System.out.println("otp_detail_id===="+otp_detail_id);
			  }
			  
			  if(otp_detail_id == 0){
				  return null;
			  }
			  rs = null;
			  
			  rs = st.executeQuery("select * from otp_detail where otp_detail_id ="+otp_detail_id+" ");
			  while(rs.next()){
				  counter = rs.getInt("counter");
				  // A null otp_time_stamp_end makes setTime throw NullPointerException, which the
				  // SQLException catch does not take, so it propagates to the caller.
				  generationTime .setTime((rs.getTimestamp("otp_time_stamp_end")));
				  otp = rs.getString("otp");
				  System.out.println("otp_detail_id===="+otp_detail_id);
			  }
			  rs = null;
			  
			  long timeDifference = currentTime.getTimeInMillis()-generationTime.getTimeInMillis();
			  // Integer division floors at each step: 150000 ms gives 150 s, then 2 minutes.
			  timeDifference = timeDifference / 1000;
			  timeDifference = timeDifference/60;
			  
			int rowCount = 0;
			  
			 // Each joined row overwrites otp, so the value kept is from whichever row the
			 // database returns last.
			 rs=st.executeQuery("SELECT otp_detail.otp"
			+" FROM otp_detail JOIN otp_cache"
		    +" ON otp_detail.otp_detail_id=otp_cache.otp_detail_id"
			+" WHERE otp_cache.user_id="+user_id+" ");
			  System.out.println("resultSet==="+rs.getFetchSize());
				while (rs.next()) {
					otp=rs.getString(1);
					rowCount++;
					}
			  
			  
			  }
			  
		  
		  
		  catch(SQLException e){
			  e.printStackTrace();
		  }
		  finally{
			  try{
				  if(st!=null) st.close();
			  }catch(SQLException e){
				  e.printStackTrace();
			  }
		  }
		  
		  return otp;
		  
			  
		
		
		
	}
	
	
	/**
	 * setOtp must have stored a non-null value first, or equals is called on null and throws
	 * NullPointerException.
	 */
	public static boolean isRepeated(String otpFromUser) {
		if(otp.equals(otpFromUser) ) {
			return true;
		}
		return false;
	}
	
	
	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public long getCounter() {
		return counter;
	}

	public void setCounter(long counter) {
		this.counter = counter;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLastOtp() {
		return lastOtp;
	}

	public void setLastOtp(String lastOtp) {
		this.lastOtp = lastOtp;
	}

	public String getSeconLastOtp() {
		return seconLastOtp;
	}

	public void setSeconLastOtp(String seconLastOtp) {
		this.seconLastOtp = seconLastOtp;
	}

	 

	public String getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}

	public String getFileCount() {
		return fileCount;
	}

	public void setFileCount(String fileCount) {
		this.fileCount = fileCount;
	}

	public String getCorrectionCount() {
		return correctionCount;
	}

	public void setCorrectionCount(String correctionCount) {
		this.correctionCount = correctionCount;
	}

	public static String getOtp() {
		return otp;
	}

	public static void setOtp(String otp) {
		HardToken.otp = otp;
	}
	
	
	
	
}
