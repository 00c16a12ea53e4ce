/*
 * Static helpers convert between numbers and their decimal strings; only the int parse absorbs bad
 * input, while the long parse lets NumberFormatException reach the caller.
 */
package com.telraro.authshield.api;

import java.math.BigDecimal;

public class ConversionUtil {

	public static String longToString(Long number) {

		return new Long(number).toString();
	}

	public static int stringToInteger(String string) {

		int response = 0;

		try {
			response = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			// Null or non-numeric input gives 0, which cannot be told apart from a real "0".
			response = 0;
		}
		return response;

	}

	public static String integerToString(int number) {

		return new Integer(number).toString();
	}

	public static long stringToLong(String string) {

		return Long.parseLong(string);

	}

	public static String bigDecimalToString(BigDecimal bigDecimal) {

		return bigDecimal.toString();
	}

}
