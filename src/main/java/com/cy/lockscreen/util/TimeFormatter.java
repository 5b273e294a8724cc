package com.cy.lockscreen.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.mj.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats timestamps for display and tests whether a time falls on today or yesterday, using the
 * device clock and default time zone.
 */
public class TimeFormatter {
	private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat shortDateFormat=new SimpleDateFormat("MM-dd");
	/**
	 * Under a minute ago gives the "now" string. Under an hour gives whole minutes: 150000 ms
	 * becomes 2 in place of "**". Anything older, or a time not in the past, gets a day label plus
	 * the clock time. use12Hour true means 12-hour, false means 24-hour.
	 */
	public static String formatRelativeTime(Context context,long timeMillis,boolean use12Hour){
		String result = "";
		long elapsed=(System.currentTimeMillis()-timeMillis);
		// A difference of zero or less skips both branches and falls to the day label.
		if(elapsed>0&&elapsed<1*60*1000){
			result=context.getString(R.string.time_now_str);
		}else if(elapsed>=1*60*1000&&elapsed<1*60*60*1000){
			result=context.getString(R.string.time_minutes_str).replace("**", ""+(elapsed/(60*1000)))+"";
		}else{
			result=(isToday(timeMillis)?context.getString(R.string.time_today_str):isYesterday(timeMillis)?context.getString(R.string.time_yesterday_str):(shortDateFormat.format(new Date(timeMillis))+" "))+DateUtils.formatDateTime(context, timeMillis, use12Hour?
        		(DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR):(DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
		}
		return result;
	}
	public static boolean isToday(long timeMillis){
		return dateFormat.format(new Date()).equals(dateFormat.format(new Date(timeMillis)));
	}
	public static boolean isYesterday(long timeMillis){
		long temp=System.currentTimeMillis()-DateUtils.DAY_IN_MILLIS;
		// Clamped at the epoch so a clock less than a day after it still yields a valid date.
		return dateFormat.format(new Date(temp>=0?temp:0)).equals(dateFormat.format(new Date(timeMillis)));
	}
}
