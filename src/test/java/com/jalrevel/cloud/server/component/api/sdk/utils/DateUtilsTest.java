/*
 * Unit tests for DateUtils that build fixed local-time dates through a cleared Calendar. They
 * check formatting fallbacks, parsing with default and explicit patterns, and differences
 * truncated per calendar unit. They also cover time-window checks and the disable rules built on
 * them. Only mainPrintsPassingCheck touches shared state: it swaps System.out and restores it in a
 * finally block.
 */
package com.jalrevel.cloud.server.component.api.sdk.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.jalrevel.cloud.server.component.api.sdk.utils.DateUtils.DisableTimeType;

public class DateUtilsTest {
	// 2017-05-05 is a Friday.
	private static Date date(final int year, final int month, final int day, final int hour, final int minute, final int second) {
		final Calendar c = Calendar.getInstance();
		// clear() zeroes milliseconds and every other field, so equal arguments always give equal
		// Dates and assertEquals compares exactly.
		c.clear();
		// Calendar months are zero-based, so the helper takes 1-12 and subtracts one.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	@Test
	public void formatsWithDefaultFallback() {
		final Date d = date(2017, 5, 5, 23, 0, 1);
		assertEquals("2017-05-05", DateUtils.format(d, "yyyy-MM-dd"));
		// No pattern, a null pattern and an empty pattern all fall back to the same seconds-level
		// default.
		assertEquals("2017-05-05 23:00:01", DateUtils.format(d));
		assertEquals("2017-05-05 23:00:01", DateUtils.format(d, null));
		assertEquals("2017-05-05 23:00:01", DateUtils.format(d, ""));
		// A null date formats to an empty string rather than throwing.
		assertEquals("", DateUtils.format(null, "yyyy"));
	}

	@Test
	public void parsesWithPatternsInOrder() {
		assertEquals(date(2017, 5, 5, 23, 0, 1), DateUtils.parse("2017-05-05 23:00:01"));
		// A slash-separated date is also accepted without a pattern and yields midnight of that
		// day.
		assertEquals(date(2017, 5, 5, 0, 0, 0), DateUtils.parse("05/05/2017"));
		assertEquals(date(2017, 5, 5, 0, 0, 0), DateUtils.parse("20170505", "yyyyMMdd"));
		assertNull(DateUtils.parse(null));
	}

	@Test
	public void parseWrapsParseException() {
		// Unparseable input surfaces as a RuntimeException wrapping the ParseException, both with
		// the default patterns and with an explicit one.
		final RuntimeException x = assertThrows(RuntimeException.class, () -> DateUtils.parse("not a date"));
		assertInstanceOf(ParseException.class, x.getCause());
		assertInstanceOf(ParseException.class,
				assertThrows(RuntimeException.class, () -> DateUtils.parse("2017-05-05", "HH:mm")).getCause());
	}

	@Test
	public void timeDiffTruncatesPerUnit() {
		final Date early = date(2017, 5, 5, 0, 0, 0);
		// Two days plus 2999 ms: the tail under three seconds shows truncation at each coarser
		// unit.
		final Date late = new Date(early.getTime() + 2 * DateUtils.DAY_IN_MILLS + 2999);
		assertEquals(2 * 86400000 + 2999, DateUtils.timeDiff(early, late, Calendar.MILLISECOND));
		// 2999 ms truncates to 2 seconds, not 3.
		assertEquals(2 * 86400 + 2, DateUtils.timeDiff(early, late, Calendar.SECOND));
		assertEquals(2 * 1440, DateUtils.timeDiff(early, late, Calendar.MINUTE));
		assertEquals(48, DateUtils.timeDiff(early, late, Calendar.HOUR));
		assertEquals(48, DateUtils.timeDiff(early, late, Calendar.HOUR_OF_DAY));
		assertEquals(2, DateUtils.timeDiff(early, late, Calendar.DAY_OF_MONTH));
		// Swapping the arguments flips the sign, so the result is second minus first.
		assertEquals(-2, DateUtils.timeDiff(late, early, Calendar.DAY_OF_MONTH));
		// Units coarser than a day, such as YEAR, are rejected.
		assertThrows(RuntimeException.class, () -> DateUtils.timeDiff(early, late, Calendar.YEAR));
	}

	@Test
	public void isInTimeUsesExclusiveBoundsOverAnyRange() {
		final Date d = date(2017, 5, 5, 22, 0, 0);
		// 22:00 equals the range start and is not counted, so the lower bound is exclusive.
		assertFalse(DateUtils.isInTime(d, "HH:mm", "22:00-23:59"));
		// A match in any one of the varargs ranges is enough.
		assertTrue(DateUtils.isInTime(d, "HH:mm", "08:00-09:00", "21:59-22:01"));
		// 23:59 equals the end bound and is likewise excluded.
		assertFalse(DateUtils.isInTime(date(2017, 5, 5, 23, 59, 0), "HH:mm", "22:00-23:59"));
		// A range without a dash separator throws.
		assertThrows(RuntimeException.class, () -> DateUtils.isInTime(d, "HH:mm", "22:00"));
	}

	@Test
	public void isValidTimeAppliesRulesByType() {
		final Date fri = date(2017, 5, 5, 23, 0, 0);
		final Date sun = date(2017, 5, 7, 23, 0, 0);
		final Date morning = date(2017, 5, 5, 9, 0, 0);
		// NONE ignores both the day list and the windows, so 23:00 on day 5 stays valid.
		assertTrue(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.NONE, "5", "22:00-23:59"));

		// For DAY the day list is unused and windows are comma-separated; 23:00 inside one makes
		// the time invalid.
		assertFalse(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.DAY, "", "08:00-09:00,22:00-23:59"));
		assertTrue(DateUtils.isValidTime(morning, "HH:mm", DisableTimeType.DAY, "", "22:00-23:59"));
		assertTrue(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.DAY, "", ""));

		// WEEK numbers Sunday as 7, unlike Calendar.SUNDAY's 1, so "1" does not block 2017-05-07.
		assertFalse(DateUtils.isValidTime(sun, "HH:mm", DisableTimeType.WEEK, "7", ""));
		assertTrue(DateUtils.isValidTime(sun, "HH:mm", DisableTimeType.WEEK, "1", ""));
		// With both days and windows, a time is invalid only on a listed day and inside a window;
		// 09:00 escapes.
		assertFalse(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.WEEK, "5", "22:00-23:59"));
		assertTrue(DateUtils.isValidTime(morning, "HH:mm", DisableTimeType.WEEK, "5", "22:00-23:59"));
		// An empty day list blocks nothing, even at 23:00 inside the window.
		assertTrue(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.WEEK, "", "22:00-23:59"));

		// MONTH matches the day of month, so the 5th is in "1,5".
		assertFalse(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.MONTH, "1,5", ""));
		assertTrue(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.MONTH, "15,25", ""));
		assertTrue(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.MONTH, "", ""));
		assertFalse(DateUtils.isValidTime(fri, "HH:mm", DisableTimeType.MONTH, "5", "22:00-23:59"));
		assertTrue(DateUtils.isValidTime(morning, "HH:mm", DisableTimeType.MONTH, "5", "22:00-23:59"));
	}

	@Test
	public void minAndMaxPickEarlierAndLater() {
		final Date early = date(2017, 5, 5, 0, 0, 0);
		final Date late = date(2017, 5, 6, 0, 0, 0);
		// Both methods return one of the given instances rather than a copy, hence assertSame.
		assertSame(early, DateUtils.min(late, early));
		assertSame(late, DateUtils.max(late, early));
		final Date same = new Date(early.getTime());
		// On a tie, min keeps the first argument and max returns the second.
		assertSame(early, DateUtils.min(early, same));
		assertSame(same, DateUtils.max(early, same));
	}

	@Test
	public void mainPrintsPassingCheck() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DateUtils.main(new String[0]);
		} finally {
			// Restored in finally so a failure in main cannot leave later tests writing into buf.
			System.setOut(out);
		}
		// \R splits on any line break, so the check holds for any platform's separator.
		final String[] lines = buf.toString().trim().split("\\R");
		assertEquals(11, lines.length);
		assertEquals("3601", lines[0]);
		for (int i = 1; i < lines.length; i++) {
			// Each later line reads "actual ==should be expected"; the halves must match, and the
			// whole line is the failure message.
			final String[] parts = lines[i].split(" ==should be ");
			assertEquals(parts[1], parts[0], lines[i]);
		}
	}
}
