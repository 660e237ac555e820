/*
 * Formats and parses dates, measures the gap between two dates in a chosen unit, and decides
 * whether a date lies outside configured disabled windows. isValidTime picks a rule by
 * DisableTimeType, matches the weekday or day of month against a value list, then passes
 * comma-separated time ranges to isInTime. isInTime reduces the date to the fields of the given
 * pattern by formatting and reparsing it, so with "HH:mm" only clock time is compared against
 * bounds parsed the same way.
 */
package com.jalrevel.cloud.server.component.api.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtils extends org.apache.commons.lang3.time.DateUtils{
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT0 = "yyyyMMddHHmmss";
	/**
	 * Each unit below is computed once at class load from the one above it, so reassigning this
	 * field later leaves them unchanged.
	 */
	public static long SENCOD_IN_MILLS = 1000;
	public static long MINUTE_IN_MILLS = SENCOD_IN_MILLS * 60;
	public static long HOUR_IN_MILLS = MINUTE_IN_MILLS * 60;
	public static long DAY_IN_MILLS = HOUR_IN_MILLS * 24;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, turning Sunday-first numbering into Monday=1
	 * through Sunday=7; Sunday gives index 0 and maps to 7.
	 */
	private static final int[] WEEK_ARRAY = {7,1,2,3,4,5,6};

	/**
	 * Tried in order by parse(String); the first pattern that accepts the text wins.
	 */
	private static final String[] parsePatterns = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"	  
	};
	public enum Type{
		SOLAR("阳历"), 
		LUNAR("阴历");
		/**
		 * 描述
		 */
		private String description;
		
		
		
		Type(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Enum constants are shared, so this changes the description everywhere the constant is
		 * used.
		 */
		public void setDescription(String description) {
			this.description = description;
		}
	}
	public static String format(final Date date, final String format) {
		if (date == null){
			return "";
		}
		// A new formatter per call is needed because SimpleDateFormat is not thread-safe; a null
		// or empty format falls back to DEFAULT_FORMAT.
		final SimpleDateFormat df = new SimpleDateFormat(StringUtils.defaultIfEmpty(format, DEFAULT_FORMAT));
		return df.format(date);
	}

	public static String format(final Date date) {
		return format(date, DEFAULT_FORMAT);
	}

	

	public static Date parse(final String date) {
		if (date == null){
			return null;
		}
		// Text matching none of the patterns surfaces as an unchecked RuntimeException wrapping
		// the ParseException.
		try {
			return parseDate(date, parsePatterns);
		} catch (final ParseException x) {
			throw new RuntimeException(x);
		}
	}

	public static Date parse(final String date, final String format) {
		try {
			return parseDate(date, format);
		} catch (final ParseException x) {
			throw new RuntimeException(x);
		}
	}

	
	

	

	/**
	 * 时间差计算，如：计算两个日期之间讲多少天，某小时等
	 * 
	 * @param early
	 * @param late
	 * @param type
	 * @return
	 */
	public static int timeDiff(final Date early,final Date late,final int type) {
		long v=1;
		switch(type){
			case Calendar.SECOND:
				v=SENCOD_IN_MILLS;
				break;
			case Calendar.MINUTE:
				v=MINUTE_IN_MILLS;
				break;
			case Calendar.HOUR:
			case Calendar.HOUR_OF_DAY:
				v=HOUR_IN_MILLS;
				break;
			case Calendar.DAY_OF_MONTH:
				v=DAY_IN_MILLS;
				break;
			case Calendar.MILLISECOND:
				v=1;
				break;
			default:
				throw new RuntimeException("Unsupported type of:" + type);
		}
		// Division truncates toward zero, and a late date before early gives a negative result.
		// For example, a 90-second gap with Calendar.MINUTE gives 90000/60000 = 1. Spans too large
		// for an int wrap on the cast, which for milliseconds happens past about 24.8 days.
		return (int)((late.getTime()-early.getTime())/v);
	}
	public static boolean isInTime(final Date date,final String format,final String... timeStr) {
		for(final String time : timeStr) {
			// Each entry must be "start-end", so a format containing a hyphen splits into more
			// parts and is rejected.
			final String[] tmp = time.split("-");
			if(tmp.length != 2) {
				throw new RuntimeException("时间格式错误::"+time);
			}
			final String hourMin = DateUtils.format(date, format);
			final Date d = parse(hourMin,format);
			final Date d1 = parse(tmp[0],format);
			final Date d2 = parse(tmp[1],format);
			// Both bounds are exclusive: with "HH:mm" and "22:00-23:59", 23:00 matches but 22:00
			// and 23:59 do not; an empty range list returns false.
			if(d.after(d1) && d.before(d2)) {
				return true;
			}
		}
		return false;
	}
	public enum DisableTimeType{
		NONE("无"),
		DAY("每天"),
		WEEK("每周"),
		MONTH("每月");
		private String title;
		private DisableTimeType(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
	/**
	 * 
	 * @param date
	 * @param disableTimeType
	 * @param disableTimeValue  从周一到周日分别为1 ~ 7
	 * @param disableTime
	 * @return
	 */
	public static boolean isValidTime(final Date date,final String format,final DisableTimeType disableTimeType,final String disableTimeValue,final String disableTime) {
		// Returns true when the date is allowed and false when it falls in a disabled window.
		switch(disableTimeType) {
		case NONE:
			return true;
		case DAY:
			if(StringUtils.isBlank(disableTime)) {
				return true;
			}
			return !isInTime(date, format,disableTime.split(","));
		case WEEK:
			if(StringUtils.isBlank(disableTimeValue)) {
				return true;
			}
			final Calendar c = Calendar.getInstance();
			c.setTime(date);
			final int week = WEEK_ARRAY[c.get(Calendar.DAY_OF_WEEK ) - 1];
			// Substring match, so a value of "15" matches both Monday and Friday, and no
			// separators are required.
			if(StringUtils.contains(disableTimeValue, String.valueOf(week))) {
				// A matching day with no time ranges disables the whole day.
				if(StringUtils.isBlank(disableTime)) {
					return false;
				}
				return !isInTime(date, format,disableTime.split(","));
			}else {
				return true;
			}
		case MONTH:
			final Calendar c2 = Calendar.getInstance();
			c2.setTime(date);
			final int day = c2.get(Calendar.DAY_OF_MONTH);
			// Wrapping both sides in commas matches whole entries only: value "1,15" on day 5
			// compares ",1,15," with ",5," and finds nothing, and a blank value never matches.
			if(StringUtils.contains(","+disableTimeValue+",", ","+day + ",")) {
				if(StringUtils.isBlank(disableTime)) {
					return false;
				}
				return !isInTime(date, format,disableTime.split(","));
			}else {
				return true;
			}
			
		default:
			throw new RuntimeException("Unknown DisableTimeType of ::"+disableTime);
		}
			
		
	}

    /**
     * Prints results next to expected values for manual checking; nothing asserts them.
     */
    public static void main(final String[] args) {
		final Date d1 = parse("2017-5-5 23:00:00");
		final Date d2 = parse("2017-5-5 24:00:01");
		System.out.println(timeDiff(d1, d2, Calendar.SECOND));
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.DAY,"","22:00-23:59")+" ==should be false");
		System.out.println(isValidTime(d2, "HH:mm",DisableTimeType.DAY,"","22:00-23:59")+" ==should be true");
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.WEEK,"5"  ,"")+" ==should be false");
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.WEEK,"" ,"22:00-23:59")+" ==should be true");
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.WEEK,"5","22:00-23:59")+" ==should be false");
		System.out.println(isValidTime(d2, "HH:mm",DisableTimeType.WEEK,"5","22:00-23:59")+" ==should be true");
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.MONTH,"5","")+" ==should be false");
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.MONTH,"5","22:00-23:59")+" ==should be false");
		System.out.println(isValidTime(d1, "HH:mm",DisableTimeType.MONTH,"","")+" ==should be true");
		System.out.println(isValidTime(d2, "HH:mm",DisableTimeType.MONTH,"5","22:00-23:59")+" ==should be true");
	}
    public static Date min(Date d1,Date d2) {
    		// On equal dates min returns d1 and max returns d2.
    		return d1.compareTo(d2)>0?d2:d1;
    }
    public static Date max(Date d1,Date d2) {
		return d1.compareTo(d2)>0?d1:d2;
	}
}
