/*
 * Converts between wall-clock time and a one-based counter of 90-second steps, and gives the
 * current time as epoch milliseconds in text.
 */
package com.telraro.authshield.api;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class CounterUtil {
	
	public static long  getCounter(Calendar startTime,String fileCount,String correctionCount){
		
		long counter=0;
		
		Calendar currentTime = Calendar.getInstance();
		
		long difference=currentTime.getTimeInMillis()-startTime.getTimeInMillis();
		// one counter step every 90 seconds since the start time
		counter=difference/90000;
		
		// Adding 1 makes the first step 1: a start 200 s ago gives 200000 / 90000 = 2, then 3.
		counter=counter+1;
		
		System.out.println("new counter "+counter);
		return counter;
	
		
	}
	public static Calendar getStarttime(long counter,Calendar counterTime){
		
		Calendar currentTime = Calendar.getInstance();
		counter=counter*90000;
		Calendar startTime = Calendar.getInstance();
		System.out.println("current time"+startTime.getTime());
		// Subtracting counter * 90000 ms inverts getCounter without its +1: counter 3 puts the
		// start 270 s back, which getCounter would read as 4.
		startTime.setTimeInMillis(currentTime.getTimeInMillis()-(counter));
		System.out.println("start time"+startTime.getTime());
		return startTime;
	}
	public static String getTimestamp(){
		
		String timestampStr=null;
		
		Date date = new Date();
	    long timeMillis = date.getTime();
	    timestampStr=String.valueOf(timeMillis);
	    return timestampStr;
	    
	}
	    public static Date toDate(Timestamp timestamp) {

	        long milliseconds = timestamp.getTime();

	        return new Date(milliseconds);

	}

}
