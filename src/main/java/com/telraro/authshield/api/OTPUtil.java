/*
 * Loads a token row by token id and derives its time-step counter from the row's start_time via
 * CounterUtil. getOtps then looks up the OTP stored for that token at that counter value. The
 * constructor reads the start time as an Oracle TIMESTAMP, so it depends on the Oracle JDBC driver
 * returning that type. getOtps must run after construction, because it reads the tokenId and
 * counter fields that the constructor sets.
 */
package com.telraro.authshield.api;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import oracle.sql.TIMESTAMP;

public final class OTPUtil {

	public String tokenId;

	public long counter;

	public String username;

	public String fileCount;
	public String correctionCount;
	
	private static String[] getToken(String string) {
	
		return null;
	}

	
	public OTPUtil(String tokenId){
		  Connection con = DBUtility.getInstance().connection;

		  Calendar start_time = Calendar.getInstance();
		  PreparedStatement st = null;

		  try {

			  st = con.prepareStatement("select T.file_count,T.correction_count,T.start_time,T.token_id,T.last_otp,T.second_last_otp from token"
			  		 +"  T where T.token_id=?  ");
			  st.setString(1, tokenId);

			  ResultSet rs = st.executeQuery();

			 

			  while (rs.next()) {

				  // The cast requires the driver to return oracle.sql.TIMESTAMP; any other type
				  // throws ClassCastException, which the generic catch only prints, leaving
				  // start_time at construction time.
				  TIMESTAMP ts = (TIMESTAMP) rs.getObject("start_time");

				  setTokenId(rs.getString("token_id"));

				 java.sql.Date d =  ts.dateValue();

				  start_time.setTime(d);
				
				
				  setFileCount(rs.getString("file_count"));
				  setCorrectionCount(rs.getString("correction_count"));
				 System.out.println(start_time.getTime());

			  }

		  } catch (SQLException e) {

			  e.printStackTrace();

		  }

		  catch (Exception exp) {

			  exp.printStackTrace();

		  }

		  finally {

			  try {
				  if (st != null) st.close();
			  } catch (SQLException e) {
				  e.printStackTrace();
			  }

		  }

		  // Runs even when no row matched, giving counter 1 from the construction-time start.
		  counter = CounterUtil.getCounter(start_time, this.getFileCount(),
				  this.getCorrectionCount());
	}
	/**
	 * Holds the last OTP read; it is not reset per call, so a call finding no row returns the
	 * previous result.
	 */
	String otps=null;
	public String getOtps() {
		System.out.println("===getOTPS===");
		Connection con=DBUtility.getInstance().connection;
		 PreparedStatement st=null;
		  try{
			  // Matches the row whose i column equals the current counter; if the constructor
			  // found no token, tokenId is null and nothing matches.
			  st=con.prepareStatement("select otp.o from otp where otp.i="+this.counter+" and otp.token_id=?");
			  st.setString(1, tokenId);
			 ResultSet rs=st.executeQuery();
			 
			 
			  while(rs.next()){
				  
				  otps=rs.getString(1);
				 
			  }
			  
			  
			 
			  
		  }catch(SQLException e){
			  e.printStackTrace();
		  }finally{
			  try{
				  if(st!=null) st.close();
			  }catch(SQLException e){
				  e.printStackTrace();
			  }
		  }
		return otps;
		
		
	}
public static void main(String[] args) {
		
	
		// Expects the token id as the first command-line argument.
		OTPUtil otpUtil=new OTPUtil(args[0]);
		
		
		System.out.println("tokenId "+otpUtil.getTokenId()+" counter "+otpUtil.getCounter());
		
	
		
		
		System.out.println("correction"+otpUtil.getCorrectionCount());
		System.out.println(otpUtil.getFileCount());
		System.out.println("Otp======"+otpUtil.getOtps());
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

}
