/*
 * Converts between epoch milliseconds and display strings. Each method builds a new
 * SimpleDateFormat in the device's default time zone, so the same instant prints differently on
 * devices set to different zones. timeToDetailDate compares a time with now to give a relative day
 * label, a period-of-day word and HH:mm. dateToTime parses a dotted date-time back into epoch
 * seconds, returned as a string.
 */
package com.sellemex.tuimeng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理时间格式转换的类
 */
public class TimeUtil {
	/**
	 * 获取当前时间
	 * @return 当前时间的毫秒数
	 */
	public static long getTime() {
		Date date = new Date();
		long time = date.getTime();
		return  time;
	}
	/**
	 * 把long型时间转化为需要的日期显示格式
	 * @param times 毫秒时间
	 * @return 格式化后的日期
	 */
	public static String timeToDate(long times){
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	/**
	 * 把long型时间转化为需要的日期显示格式
	 * @param times 毫秒时间
	 * @return 格式化后的日期
	 */
	public static String timeToDate5(long times){
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}
	/**
	 * 把long型时间转化为需要的（只到天）日期显示格式
	 * @param times 毫秒时间
	 * @return 格式化后的日期
	 */
	public static String timeToDate4(long times){
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	/**
	 * Same conversion as timeToDate, written with Chinese year, month, day, hour, minute and
	 * second markers.
	 */
	public static String timeToDate2(long times){
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		return sdf.format(date);
	}
	/**
	 * Dotted day-only form, in the same year.month.day order that dateToTime parses, without the
	 * time part.
	 */
	public static String timeToDate3(long times){
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(date);
	}

	/**
	 * Now and the given time are formatted in one fixed-width pattern. Characters 0 to 4 are the
	 * year and its marker, 0 to 7 add the month, and 0 to 10 add the day. Characters 8 to 9 are
	 * the day digits, 12 to 13 the hour, and 12 to 16 the hour and minute. These offsets hold only
	 * for four-digit years.
	 */
	public static String timeToDetailDate(long times){
		Date d1 = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String dd1 = sdf1.format(d1);

		Date d2 = new Date(times);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String dd2 = sdf2.format(d2);

		String s1 = dd1.substring(0, 11); //年月日
		String s2 = dd1.substring(0, 8); //年月
		String s3 = dd1.substring(0, 5); //年
		int s4 = Integer.parseInt(dd1.substring(8, 10)); //日
		String s5 = dd2.substring(0, 11);
		String s6 = dd2.substring(0, 8);
		String s7 = dd2.substring(0, 5);
		int s8 = Integer.parseInt(dd2.substring(8, 10));
		int s9 = Integer.parseInt(dd2.substring(12, 14));
		String s10 = dd2.substring(12, 17); //时分
		String s11 = "";
		// Hours 0 to 5 give early morning, 6 to 11 morning, 12 to 17 afternoon, and the rest
		// evening; hour 14, for example, gives the afternoon word.
		if (s9 >= 0 && s9 <= 5) {
			s11 = "凌晨";
		}else if (s9 >= 6 && s9 <= 11) {
			s11 = "上午";
		}else if (s9 >= 12 && s9 <= 17) {
			s11 = "下午";
		}else {
			s11 = "晚上";
		}
		String s12 = "";
		// On the same day the prefix stays empty, so the result starts with a space before the
		// period word.
		if (s1.equals(s5)) {
			s12 = "";
		}else {
			if (s2.equals(s6)) {
				// The previous days are found by subtracting day numbers within one month: now day
				// 3 and time day 1 give 2, the day-before-yesterday word. A time in the previous
				// month fails the month match and shows month and day instead.
				if (s4 - s8 == 1) {
					s12 = "昨天";
				}else if (s4 - s8 == 2) {
					s12 = "前天";
				}else {
					s12 = dd2.substring(5, 11);
				}
			}else {
				// A time in the same year shows month and day, and one from a different year shows
				// the full year, month and day.
				if (s3.equals(s7)) {
					s12 = dd2.substring(5, 11);
				}else {
					s12 = s5;
				}
			}
		}
		return s12 + " " +s11 + " " + s10;
	}

	public static String dateToTime(String time) {

		Calendar c = Calendar.getInstance();

		try {
			// The pattern expects year.month.day followed by hour:minute.
			c.setTime(new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, c still holds the current moment, so this returns the current time.
		// Dividing by 1000 drops the milliseconds.
		long len = c.getTimeInMillis() / 1000;
		return ""+len;
	}
}
