/*
 * Checks CounterUtil's time-step counter and timestamp helpers, and ConversionUtil's conversions
 * between numbers and strings, without touching the database.
 */
package com.telraro.authshield.api;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.Test;

public class UtilTest {

	@Test
	public void counterCountsWholeStepsPlusOne() {
		Calendar start=Calendar.getInstance();
		assertEquals(1, CounterUtil.getCounter(start, null, null));
		// The next test puts two steps at 180 seconds, so 200 seconds back is two whole steps plus
		// one, which gives 3.
		start.add(Calendar.SECOND, -200);
		assertEquals(3, CounterUtil.getCounter(start, "x", "0"));
	}

	@Test
	public void starttimeIsCounterStepsAgo() {
		long ago=System.currentTimeMillis()-CounterUtil.getStarttime(2, null).getTimeInMillis();
		// getStarttime(2) lands 180 seconds back, one 90-second step per counter. The 5-second
		// window covers the clock moving between the two reads.
		assertTrue(ago>=180000 && ago<185000);
		// One step back counts as one whole step plus one, which gives 2.
		assertEquals(2, CounterUtil.getCounter(CounterUtil.getStarttime(1, null), null, null));
	}

	@Test
	public void timeHelpers() {
		Timestamp ts=Timestamp.valueOf("2026-01-02 03:04:05.123456789");
		assertEquals(ts.getTime(), CounterUtil.toDate(ts).getTime());
		long now=Long.parseLong(CounterUtil.getTimestamp());
		assertTrue(Math.abs(System.currentTimeMillis()-now)<5000);
	}

	@Test
	public void conversions() {
		// Unparsable text and null both become 0 for integers, while stringToLong throws instead,
		// as the last test expects.
		assertEquals(0, ConversionUtil.stringToInteger("x"));
		assertEquals(0, ConversionUtil.stringToInteger(null));
		assertEquals(42, ConversionUtil.stringToInteger("42"));
		assertEquals(7L, ConversionUtil.stringToLong("7"));
		assertEquals("7", ConversionUtil.longToString(7L));
		assertEquals("8", ConversionUtil.integerToString(8));
		assertEquals("1.50", ConversionUtil.bigDecimalToString(new java.math.BigDecimal("1.50")));
	}

	@Test(expected=NumberFormatException.class)
	public void stringToLongThrowsOnBadInput() {
		ConversionUtil.stringToLong("x");
	}

}
