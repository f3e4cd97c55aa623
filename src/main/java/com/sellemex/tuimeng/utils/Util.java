package com.sellemex.tuimeng.utils;

import java.util.regex.Pattern;

public class Util {

	/** 11 digits starting with 1 and a second digit of 3 to 9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobilePhone(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
