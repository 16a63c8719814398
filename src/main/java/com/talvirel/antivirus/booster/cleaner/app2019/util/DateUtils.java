/*
 * Formats times and dates with SimpleDateFormat in the device's default time zone and locale, and
 * turns a timestamp into a localized weekday name. getWeekLabel joins getWeekName with an MM/dd
 * date. getWeekName formats the timestamp as yyyy-MM-dd and passes it to getWeekdayIndex, which
 * parses it back into a weekday number from 1 to 7. That number picks one of seven string
 * resources.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.util;

import android.content.Context;

import com.talvirel.antivirus.booster.cleaner.app2019.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	public static String formatDateTime(long millis) {
		// E.g. 14:05 on 9 March formats as "14:05 03/09".
		return new SimpleDateFormat("HH:mm MM/dd").format(millis);
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm").format(millis);
	}
	
	/** Today's date: with the month's name ("March 9") when longForm, else "03/09". */
	public static String formatDate(boolean longForm) {
		return new SimpleDateFormat(longForm ? "MMMM d" : "MM/dd").format(new Date());
	}

	public static String getWeekLabel(Context context, long millis, boolean abbreviation) {
		String weekLabel;
		if (abbreviation) {
			weekLabel = getWeekName(millis, context, true);
		} else {
			weekLabel = getWeekName(millis, context, false);
		}
		SimpleDateFormat formatDateMonth = new SimpleDateFormat("MM/dd");
		String dateMonth = formatDateMonth.format(millis);
		return weekLabel + " " + dateMonth;
	}
	
	public static String getWeekName(long dateMillis, Context context, boolean abbreviation) {
		// 指定一个日期
		SimpleDateFormat formatYearDateMonth = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatYearDateMonth.format(new Date(dateMillis));
		// If parsing fails, the index stays 1 and the resource for index 1 is used.
		int dayForWeek = 1;
		try {
			dayForWeek = getWeekdayIndex(date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String weekName = null;
		switch (dayForWeek) {
		case 1:
			weekName = context.getString(R.string.week_1);
			break;

		case 2:
			weekName = context.getString(R.string.week_2);
			break;

		case 3:
			weekName = context.getString(R.string.week_3);
			break;

		case 4:
			weekName = context.getString(R.string.week_4);
			break;

		case 5:
			weekName = context.getString(R.string.week_5);
			break;

		case 6:
			weekName = context.getString(R.string.week_6);
			break;

		case 7:
			weekName = context.getString(R.string.week_7);
			break;

		}
		// Abbreviation keeps the first three characters, so a name shorter than three characters
		// is returned whole.
		if (abbreviation && weekName.length() >= 3) {
			weekName = weekName.substring(0, 3);
		}
		return weekName;
	}
	
	public static int getWeekdayIndex(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		TimeZone timeZone = TimeZone.getDefault();// 获取当前设备的时区
		format.setTimeZone(timeZone);
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(date));
		int index = c.get(Calendar.DAY_OF_WEEK);
		// Monday is 1, Sunday is 7
		return index == Calendar.SUNDAY ? 7 : index - 1;
	}

}
