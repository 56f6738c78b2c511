/*
 * Static helpers that format the current time, shift the current time by a number of units, and
 * convert between text, Date objects and Unix timestamps in seconds. All of them use the default
 * time zone and locale, and every method creates a new SimpleDateFormat for each call. Timestamp
 * strings are made by keeping the first ten digits of the millisecond value. Parse failures in
 * getStringToTime and getTime return null, while ConvertToDate throws.
 */
package com.galvano.kaolakids.android.bridge.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * Each getCurrent* method assigns this field just before formatting; no method reads a value
	 * left by another.
	 */
	private static SimpleDateFormat sf = null;

	/**
	 * 获取系统当前日期
	 */
	public static String getCurrentDate() {
		final Date d = new Date();
		// The pattern yields a four-digit year and a two-digit month and day, each followed by its
		// Chinese unit character.
		sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(d);
	}

	/**
	 * 获取系统当前天
	 */
	public static String getCurrentDay() {
		final Date d = new Date();
		sf = new SimpleDateFormat("dd");
		return sf.format(d);
	}

	/**
	 * 获取系统当前年
	 */
	public static String getCurrentYear() {
		final Date d = new Date();
		sf = new SimpleDateFormat("yyyy");
		return sf.format(d);
	}

	/**
	 * 获取系统当前月
	 */
	public static String getCurrentYue() {
		final Date d = new Date();
		sf = new SimpleDateFormat("MM");
		return sf.format(d);
	}

	/**
	 * 获取系统当前小时
	 */
	public static String getCurrentHour() {
		final Date d = new Date();
		// HH is the 24-hour clock, from 00 to 23.
		sf = new SimpleDateFormat("HH");
		return sf.format(d);
	}

	/**
	 * 获取当前分钟
	 */
	public static String getCurrentMin() {
		final Date d = new Date();
		sf = new SimpleDateFormat("mm");
		return sf.format(d);
	}

	/**
	 * 获取当前时间增加分钟
	 * 
	 * @param addMin
	 *            增加的分钟数
	 */
	public static Date getAddMinDate(int addMin) {
		Calendar calendar = Calendar.getInstance();// 获取现在时间
		// Calendar carries into larger fields, so adding 90 minutes at 23:00 lands on 00:30 of the
		// next day. Negative values move back in time.
		calendar.add(Calendar.MINUTE, addMin);
		return calendar.getTime();
	}

	/**
	 * 格式时间成1352968800
	 * 
	 * @param user_time
	 *            格式为 yyyy.MM.dd HH:mm 的时间
	 */
	public static String getStringToTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Keeping the first ten digits equals dividing by 1000 only while the millisecond
			// value has exactly 13 digits, e.g. 1352968800000 becomes 1352968800.
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
		}
		return re_time;
	}

	public static String get17Systime() {
		Log.d("nowtime", "nowtime="
				+ String.valueOf(System.currentTimeMillis() / 1000));

		// Puts the literal "17" in front of the current Unix time in seconds, so 1352968800 gives
		// "171352968800". The logged value comes from a separate clock read and can differ by a
		// second.
		return "17" + String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 获取当前时间增加月
	 * 
	 * @param addMonth
	 *            增加的月数
	 */
	public static Date getAddMonthDate(int addMonth) {
		Calendar calendar = Calendar.getInstance();// 获取现在时间
		calendar.add(Calendar.MONTH, addMonth);
		return calendar.getTime();
	}

	/**
	 * 获取当前时间增加天
	 * 
	 * @param addDay
	 *            增加的天数
	 */
	public static Date getAddDayDate(int addDay) {
		Calendar calendar = Calendar.getInstance();// 获取现在时间
		// Adding to DAY_OF_YEAR carries across year ends, so +1 on the last day of a year gives
		// the first day of the next.
		calendar.add(Calendar.DAY_OF_YEAR, addDay);
		return calendar.getTime();
	}

	/**
	 * 获取当前时间增加小时
	 * 
	 * @param addHour
	 *            增加的小时数
	 */
	public static Date getAddHourDate(int addHour) {
		Calendar calendar = Calendar.getInstance();// 获取现在时间
		// HOUR is the 12-hour field, but adding to it still moves the instant by whole hours.
		calendar.add(Calendar.HOUR, addHour);
		return calendar.getTime();
	}

	/**
	 * 将时间戳转换成相应的显示字符串
	 * 
	 * @param when
	 *            时间戳：单位毫秒
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTimeShort(Context context, long when) {
		/* 字符串格式 */
		String formatStr = "HH:mm";
		String temp = "";

		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		temp = sdf.format(when);

		if (null != temp && temp.length() == 5
				&& temp.substring(0, 1).equals("0")) {
			// Drops one leading zero, so "09:05" becomes "9:05", while minutes keep theirs.
			temp = temp.substring(1);
		}

		return temp;
	}

	/**
	 * 比较两个是是否是同一天
	 */
	public static boolean isSameDate(long date1, long date2) {
		// Shifts each UTC value by the default zone's offset at that instant, daylight saving
		// included, before dividing by 86,400,000, so both become local day numbers. For example,
		// with a +8h offset, 16:00 UTC and 15:59 UTC on the same day fall on different local days.
		long days1 = (date1 + TimeZone.getDefault().getOffset(date1)) / (1000 * 60 * 60 * 24);
		long days2 = (date2 + TimeZone.getDefault().getOffset(date2)) / (1000 * 60 * 60 * 24);
		if (days1 == days2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 把一个日期类型的变量转换成一个字符串
	 * 
	 * @param date
	 *            日期
	 * @return String 字符串
	 */
	public static String ConvertToString(Date date) {
		final DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		return df.format(date);
	}

	/**
	 * 把一个字符串转换成日期类型
	 * 
	 * @param strDate
	 *            字符串
	 * @return Date 日期类型
	 * @throws Exception
	 */
	public static Date ConvertToDate(String strDate) throws Exception {
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Reads only the date part. SimpleDateFormat is lenient by default, so month 13 rolls into
		// the next year instead of failing.
		return df.parse(strDate);
	}

	/**
	 * 转时间戳
	 * 
	 * @param user_time
	 *            格式为 yyyy-MM-dd HH：mm：ss 的时间
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		// The hour, minute and second separators are full-width colons. Input written with ASCII
		// colons, such as "12:30:00", fails to parse and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			final String str = String.valueOf(l);

			re_time = str.substring(0, 10);
		} catch (final ParseException e) {
		}
		return re_time;

	}

	/***
	 * 时间戳转时间
	 * 
	 * @param cc_time
	 *            秒级时间戳
	 */
	public static String getStrTime(String cc_time) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The input is in seconds; multiplying by 1000l turns it into milliseconds using long
		// arithmetic. Non-numeric text makes Long.valueOf throw NumberFormatException.
		return sdf.format(new Date(1000l
				* Long.valueOf(cc_time).longValue()));

	}

	public static String getStrTime2(String cc_time) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

		return sdf.format(new Date(1000l
				* Long.valueOf(cc_time).longValue()));

	}

	public static String getStrTime3(String cc_time) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		return sdf.format(new Date(1000l
				* Long.valueOf(cc_time).longValue()));

	}

	public static String getStrTime4(String cc_time) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		return sdf.format(new Date(1000l
				* Long.valueOf(cc_time).longValue()));

	}

	public static String getStrYearAndMonth(String cc_time) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

		return sdf.format(new Date(1000l
				* Long.valueOf(cc_time).longValue()));

	}

	public static String getStrDay(String cc_time) {

		final SimpleDateFormat sdf = new SimpleDateFormat("dd");

		return sdf.format(new Date(1000l
				* Long.valueOf(cc_time).longValue()));

	}

	public static String ConvertToString2(Date date) {
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
		return df.format(date);
	}

	// 日期转换时间戳
	public static String dateToTime(Date date) {

		// 与 getTime 解析的格式保持一致
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");

		// Formats and then parses again, so any part of the date below whole seconds is dropped,
		// and the result is whatever getTime returns.
		return getTime(df.format(date));
	}

	public static Boolean compare(String date1, String date2) {
		final Long d1 = Long.valueOf(date1);
		final Long d2 = Long.valueOf(date2);
		// Compares numerically rather than as text: "9" against "10" gives false, and equal values
		// also give false.
		if (d1 > d2) {
			return true;
		} else {
			return false;
		}
	}
}
