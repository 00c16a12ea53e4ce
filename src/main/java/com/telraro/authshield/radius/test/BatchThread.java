/*
 * Records one authentication outcome for a user on a background thread, writing through the
 * connection held by the DBUtility singleton. The five-argument constructor captures the user,
 * start and end times, status and OTP. run then optionally rotates the token's stored OTPs and
 * inserts a transactions row. Each statement is prepared, run and closed in turn, and any
 * SQLException is printed rather than thrown, so whoever calls start() never sees a database
 * failure.
 */
package com.telraro.authshield.radius.test;

import com.telraro.authshield.api.DBUtility;
import com.telraro.authshield.api.HardToken;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class BatchThread extends Thread{
	private String userName; 
	private Calendar timeStampStart;
	private Calendar timeStampEnd;
	int status_id;
	private String lastOTP;

	
	public BatchThread(){
	}
	public BatchThread(String userName, Calendar timeStampStart, Calendar timeStampEnd, int status_id, String lastOTP) {
		this.userName = userName;
		this.timeStampStart = timeStampStart;
		this.timeStampEnd = timeStampEnd;
		this.status_id = status_id;
		this.lastOTP = lastOTP;
		
	}

	@Override
	public void run() {
		// The shared connection is only borrowed here: run closes its statements but never the
		// connection itself.
		Connection con = DBUtility.getInstance().connection;
		PreparedStatement st = null;
		
		// create instance of HardToken and getting last OTP
		try {
			System.out.println("userName==="+userName);
			System.out.println("timeStampStart===="+this.timeStampStart);
			System.out.println("timeStampEnd==="+this.timeStampEnd);
			System.out.println("status_id===="+this.status_id);
			System.out.println("lastOTP===="+this.lastOTP);
			
			// HardToken is loaded by user name so that its current lastOtp and token id can feed
			// the update below.
			HardToken hardToken =  new HardToken(userName);
			System.out.println("hardToken.lastOtp===="+hardToken.lastOtp);
			// Only status 0 updates token: the stored last OTP moves to second_last_otp and
			// lastOTP becomes last_otp.
			if(status_id == 0){
				st = con.prepareStatement("update token set second_last_otp=?, last_otp=? where token_id=?");
				st.setString(1, hardToken.lastOtp);
				st.setString(2, this.lastOTP);
				st.setString(3, hardToken.getTokenId());
				st.executeUpdate();
				st.close();
			}
			
			st = con.prepareStatement("insert into transactions(user_id,time_stamp_start,status_id,time_stamp_end) values(?,?,?,?)");
			st.setString(1,userName);
			st.setTimestamp(2,new Timestamp(timeStampStart.getTime().getTime()));
		    st.setInt(3, status_id);
		    // A null end time falls back to the start time, so a transaction given only a start is
		    // stored with equal start and end stamps.
		    Calendar end = timeStampEnd != null ? timeStampEnd : timeStampStart;
		    st.setTimestamp(4,new Timestamp(end.getTime().getTime()));
		    st.executeUpdate();
		    st.close();
		    
		    st = con.prepareStatement("select * from transactions where user_id='abc420'");
		    st.executeQuery();
		    System.out.println("Query executed");
		    
		}catch(SQLException sqlException){
			sqlException.printStackTrace();
		}
		finally{
			try{
				// Closes whichever statement was assigned last, including one left open when an
				// exception cut the sequence short.
				if(st!=null) st.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
}
