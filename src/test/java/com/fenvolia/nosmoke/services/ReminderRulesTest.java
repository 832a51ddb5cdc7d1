package com.fenvolia.nosmoke.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest extends AppTest {
	/**
	 * The zone as it was when the test began, so restoreZone can undo setLocalHour, which changes
	 * the default zone for the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Moves the local clock, by time zone, so that the present hour reads as the given one. */
	private static void setLocalHour(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Gives an offset in -12..+11 hours that turns the UTC hour into the wanted one; the +36
		// keeps the sum non-negative before %. For hour 3 at 20 UTC: (3 - 20 + 36) % 24 - 12 = 7,
		// so GMT+07:00.
		int offset = (hour - utc.get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		// Checks that the shift took; it can fail if the UTC hour rolls over between the two
		// readings.
		assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	private boolean quietAt(int hour, int startHour, int stopHour) {
		setLocalHour(hour);
		pm.setNotificationExceptionStartTime(startHour, 0);
		pm.setNotificationExceptionStopTime(stopHour, 0);
		return new AlarmReceiver().isExceptionHour();
	}

	@Test
	public void theQuietHoursHoldWithinTheDayAndAcrossMidnight() {
		// 22:00 to 07:00 crosses midnight: both of its halves are quiet, the day is not.
		assertTrue(quietAt(23, 22, 7));
		assertTrue(quietAt(3, 22, 7));
		// The stop hour itself is no longer quiet.
		assertFalse(quietAt(7, 22, 7));
		assertFalse(quietAt(12, 22, 7));
		assertFalse(quietAt(21, 22, 7));
		// 09:00 to 18:00 lies within one day.
		assertTrue(quietAt(12, 9, 18));
		assertFalse(quietAt(20, 9, 18));
		assertFalse(quietAt(3, 9, 18));
		// A window that starts where it stops is empty.
		assertFalse(quietAt(10, 10, 10));
		// 07:30 to 07:00 crosses midnight within one hour, so noon is quiet.
		pm.setNotificationExceptionStartTime(7, 30);
		pm.setNotificationExceptionStopTime(7, 0);
		setLocalHour(12);
		assertTrue(new AlarmReceiver().isExceptionHour());
	}

	@Test
	public void theElapsedTimeTextShowsYearsAndDaysOnlyOnceReached() {
		long second = 1000L;
		long day = 24 * 3600 * second;
		assertEquals("00:00:05", Utils.getTextFromTimeMillis(" years", " days", 5 * second));
		assertEquals("23:59:59", Utils.getTextFromTimeMillis(" years", " days", day - second));
		assertEquals("2 days 03:04:05",
				Utils.getTextFromTimeMillis(" years", " days", 2 * day + 3 * 3600 * second + 4 * 60 * second + 5 * second));
		assertEquals("1 years 0 days 00:00:00", Utils.getTextFromTimeMillis(" years", " days", 365 * day));
		assertEquals("1 years 35 days 00:00:01", Utils.getTextFromTimeMillis(" years", " days", 400 * day + second));
	}
}
