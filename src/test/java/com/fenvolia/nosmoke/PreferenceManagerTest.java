/*
 * Unit tests of the figures PreferenceManager derives from stored settings. Each test sets raw
 * values such as cigarettes a day, pack prices and start and stop dates built by date(). It then
 * checks the money, time and life figures computed from them. The last test checks that a price
 * stored as an int is read back as a float.
 */
package com.fenvolia.nosmoke;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {
	static final long DAY = 24 * 60 * 60 * 1000L;
	PreferenceManager pm;

	@Before
	public void setUp() {
		// A fresh singleton for each test.
		PreferenceManager.mInstance = null;
		pm = PreferenceManager.getInstance();
	}

	static long date(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes every field, milliseconds too, so the result is exactly local midnight;
		// months are zero-based, as the Calendar constants give.
		cal.clear();
		cal.set(year, month, day, 0, 0, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void lostPriceSplitsAtTheStartOf2015() {
		pm.setDaySpend(20);
		pm.setPriceOld(2500);
		pm.setPrice(4500);
		pm.setStartDate(date(2014, Calendar.DECEMBER, 31));
		pm.setStopDate(date(2015, Calendar.JANUARY, 2));
		// At 20 a day one day costs one pack: Dec 31 2014 at the old 2500 and Jan 1 2015 at the
		// new 4500, 7000 within 1.
		assertEquals(2500 + 4500, pm.getLostPriceEx(), 1);

		// Quit before 2015: the old price only.
		pm.setStopDate(date(2014, Calendar.DECEMBER, 31) + DAY / 2);
		// Half a day at 2500 a day gives 1250.
		assertEquals(1250, pm.getLostPriceEx(), 1);

		// Started after 2015: the new price only, half a pack a day.
		pm.setDaySpend(10);
		pm.setStartDate(date(2016, Calendar.MARCH, 1));
		pm.setStopDate(date(2016, Calendar.MARCH, 3));
		assertEquals(4500, pm.getLostPriceEx(), 1);
	}

	@Test
	public void figuresFollowTheStoredSettings() {
		pm.setDaySpend(20);
		pm.setAverageTime(5);
		pm.setStartDate(date(2016, Calendar.MARCH, 1));
		pm.setStopDate(date(2016, Calendar.MARCH, 1) + DAY * 3 / 2);
		// 1.5 days at 20 a day is 30 cigarettes; at 5 minutes each that is 150 minutes, or
		// 9,000,000 ms.
		assertEquals(9000000L, pm.getLostTime());

		pm.setStopDate(date(2016, Calendar.MARCH, 1) + 365 * DAY);
		// The expected value is worked in floats: 20 × 365 × 300000 ms, divided by the span in
		// seconds, then by 1000.
		assertEquals(20 * 365 * 300000L / (365 * DAY / 1000f) / 1000f, pm.getExpectedAge(), 1e-5);

		pm.setDaySpend(10);
		pm.setPrice(4500);
		// 4500 over 20 cigarettes is 225 each; at 10 a day that is 2250 a day, spread over 86400
		// seconds.
		assertEquals(4500f / 20 * 10 / 86400, pm.getUnitForSavePrice(), 1e-7);
		// Saved money follows the same day rate: half a pack a day for two whole days.
		pm.setStopDate(System.currentTimeMillis() - 2 * DAY - DAY / 2);
		// Quitting 2.5 days ago at 2250 a day gives 4500, so the half day adds nothing.
		assertEquals(4500, pm.getSavePrice());
	}

	@Test
	public void aPriceStoredAsIntegerIsMigratedToFloat() {
		// The price is written as an int while the old price is a float.
		MainApplication.getContext().getSharedPreferences(PreferenceManager.PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putInt(PreferenceManager.PRICE_KEY, 2500).putFloat(PreferenceManager.PRICE_OLD_KEY, 2000f).commit();

		SettingInfo info = pm.getSettingInfo();
		assertEquals(2500f, info.mPrice, 0);
		// On reading, the int price is also taken as the old price, replacing the stored 2000, and
		// both come back as floats.
		assertEquals(2500f, info.mPriceOld, 0);
		assertEquals(2500f, pm.getPrice(), 0);
		assertEquals(2500f, pm.getPriceOld(), 0);
	}
}
