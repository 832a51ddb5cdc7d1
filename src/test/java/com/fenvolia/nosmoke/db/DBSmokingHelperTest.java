/*
 * Exercises DBSmokingHelper on a database under Robolectric, with a fresh helper built from the
 * application context in each test. Rows are made by row, stored with addInfo, then read back by
 * day, by month and as today's totals. Deletes are checked through the counts that remain. Each
 * test picks its own times, so the asserts depend only on the rows that test adds.
 */
package com.fenvolia.nosmoke.db;

import static com.fenvolia.nosmoke.caldroid.StatisticsScreenTest.date;
import static org.junit.Assert.assertEquals;

import com.fenvolia.nosmoke.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBSmokingHelperTest {

	/**
	 * Stamps a row with Smoking.makeDateTime of the given calendar; the caller then fills in the
	 * activity-specific info.
	 */
	static Smoking row(Calendar cal, int activity) {
		return new Smoking(Smoking.makeDateTime(cal), activity);
	}

	@Test
	public void rowsOfEachKindComeBackForTheirDayAndCountInTheTodayTotals() {
		DBSmokingHelper db = new DBSmokingHelper(MainApplication.getContext());
		Calendar now = Calendar.getInstance();
		Smoking smoking = row(now, Smoking.ACTIVITY_SMOKING);
		smoking.setSmokingInfo(3);
		Smoking drinking = row(now, Smoking.ACTIVITY_DRINKING);
		drinking.setDrinkingInfo("Beer", 2, 5);
		Smoking workout = row(now, Smoking.ACTIVITY_WORKOUT);
		workout.setExerciseInfo("Running", 45);
		// Calendar is mutable, so yesterday is moved on a clone; now must keep its value for the
		// later queries on today.
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Smoking old = row(yesterday, Smoking.ACTIVITY_SMOKING);
		old.setSmokingInfo(7);
		db.addInfo(smoking);
		db.addInfo(drinking);
		db.addInfo(workout);
		db.addInfo(old);

		List<Smoking> today = db.fetchInfoFromDate((Calendar) now.clone());
		assertEquals(3, today.size());
		assertEquals(1, db.fetchInfoFromDate((Calendar) yesterday.clone()).size());
		// Today's totals add up the info values, not rows: 3 cigarettes from the one smoking row,
		// 2 bottles and 5 glasses from the drinking row, 45 minutes from the workout. Yesterday's
		// 7 stays out of them and comes back only through getSmokingCountFromDate.
		assertEquals(3, db.getTodaySmokingCount());
		assertEquals(2, db.getTodayBottleCount());
		assertEquals(5, db.getTodayGlassCount());
		assertEquals(45, db.getTodayExerciseMinutes());
		// getTodayCount counts rows of one kind, so the single workout row gives 1 whatever its
		// minutes.
		assertEquals(1, db.getTodayCount(Smoking.ACTIVITY_WORKOUT));
		assertEquals(7, db.getSmokingCountFromDate(yesterday));
	}

	@Test
	public void monthlyCountsTakeEveryDayOfTheirMonthAndNoneOfTheNext() {
		DBSmokingHelper db = new DBSmokingHelper(MainApplication.getContext());
		// The rows sit on both sides of month edges: Feb 28 23:00 against Mar 1 00:00, and Apr 30
		// 20:00 against May 1 08:00. date takes year, month, day, hour and minute.
		db.addInfo(row(date(2026, Calendar.FEBRUARY, 28, 23, 0), Smoking.ACTIVITY_SMOKING));
		db.addInfo(row(date(2026, Calendar.MARCH, 1, 0, 0), Smoking.ACTIVITY_SMOKING));
		db.addInfo(row(date(2026, Calendar.MARCH, 31, 23, 0), Smoking.ACTIVITY_SMOKING));
		db.addInfo(row(date(2026, Calendar.APRIL, 30, 20, 0), Smoking.ACTIVITY_WORKOUT));
		db.addInfo(row(date(2026, Calendar.MAY, 1, 8, 0), Smoking.ACTIVITY_WORKOUT));

		// Any day of a month selects the whole month: February gives 1, March gives 2 (Mar 1 and
		// Mar 31), and April gives 1 workout because the May 1 row falls in the next month.
		assertEquals(1, db.getMonthlyCount(date(2026, Calendar.FEBRUARY, 10, 12, 0), Smoking.ACTIVITY_SMOKING));
		assertEquals(2, db.getMonthlyCount(date(2026, Calendar.MARCH, 10, 12, 0), Smoking.ACTIVITY_SMOKING));
		assertEquals(1, db.getMonthlyCountByDay(date(2026, Calendar.APRIL, 10, 12, 0), Smoking.ACTIVITY_WORKOUT));
	}

	@Test
	public void deletesRemoveWhatTheyShouldAndNothingElse() {
		DBSmokingHelper db = new DBSmokingHelper(MainApplication.getContext());
		Calendar now = Calendar.getInstance();
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		db.addInfo(row(now, Smoking.ACTIVITY_SMOKING));
		db.addInfo(row(now, Smoking.ACTIVITY_SMOKING));
		db.addInfo(row(now, Smoking.ACTIVITY_WORKOUT));
		db.addInfo(row(yesterday, Smoking.ACTIVITY_SMOKING));

		// The asserts expect the first row fetched for today to be a smoking row: after deleting
		// it, 3 of the 4 rows are left and one smoking row remains today.
		Smoking first = db.fetchInfoFromDate((Calendar) now.clone()).get(0);
		db.deleteInfo(first);
		assertEquals(3, db.getCount());
		assertEquals(1, db.getTodayCount(Smoking.ACTIVITY_SMOKING));

		// deleteToday removes only the given kind on the given day, so today's workout and
		// yesterday's smoking row survive. The getTodayCount overload that takes a day checks
		// yesterday.
		db.deleteToday((Calendar) now.clone(), Smoking.ACTIVITY_SMOKING);
		assertEquals(0, db.getTodayCount(Smoking.ACTIVITY_SMOKING));
		assertEquals(1, db.getTodayCount(Smoking.ACTIVITY_WORKOUT));
		assertEquals(1, db.getTodayCount((Calendar) yesterday.clone(), Smoking.ACTIVITY_SMOKING));

		db.deleteAll();
		assertEquals(0, db.getCount());
	}
}
