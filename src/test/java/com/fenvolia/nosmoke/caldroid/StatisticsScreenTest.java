/*
 * Tests the statistics tab of MainActivity and the month model CaldroidGridAdapter behind its
 * calendar. Rows are stored straight through DBSmokingHelper or entered through the screen's
 * dialogs, menu and Samsung Health sync. They are then read back from calendar cells, month
 * totals, the picked day's list and the database. The helpers build calendars, store rows of each
 * activity and find shown views by walking the view tree. HealthDataStore data is set through
 * static calls and cleared after each test.
 */
package com.fenvolia.nosmoke.caldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.views.DailyItem;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest extends AppTest {
	/**
	 * Shared by the row-storing helpers and by assertions that read rows back with
	 * fetchInfoFromDate or getCount.
	 */
	final DBSmokingHelper db = new DBSmokingHelper(MainApplication.getContext());

	@After
	public void clearHealth() {
		// HealthDataStore is filled and switched through static calls, so its exercises and
		// availability would otherwise reach later tests.
		HealthDataStore.clear();
	}

	static Calendar at(Calendar day, int hour, int minute) {
		// Works on a clone so the caller's calendar is unchanged. Seconds and milliseconds are
		// zeroed so that makeDateTime of the same day and time compares equal to a stored row's
		// date time.
		Calendar cal = (Calendar) day.clone();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar date(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// The month is zero-based, as in Calendar.JANUARY. set leaves the current time of day in
		// place, and at then overwrites it.
		cal.set(year, month, day);
		return at(cal, hour, minute);
	}

	void smoke(Calendar at, int count) {
		Smoking s = new Smoking(Smoking.makeDateTime(at), Smoking.ACTIVITY_SMOKING);
		s.setSmokingInfo(count);
		db.addInfo(s);
	}

	void drink(Calendar at, int bottles, int glasses) {
		Smoking s = new Smoking(Smoking.makeDateTime(at), Smoking.ACTIVITY_DRINKING);
		s.setDrinkingInfo("Beer", bottles, glasses);
		db.addInfo(s);
	}

	void workout(Calendar at, int minutes) {
		Smoking s = new Smoking(Smoking.makeDateTime(at), Smoking.ACTIVITY_WORKOUT);
		s.setExerciseInfo("Running", minutes);
		db.addInfo(s);
	}

	MainActivity open() {
		MainActivity activity = launch();
		click(activity.findViewById(R.id.tab_statistic));
		return activity;
	}

	/** A text of the statistics screen (the main screen has ids of the same name). */
	static String text(Activity activity, int id) {
		// Going up to the parent of ll_statistics_subview keeps the lookup inside the statistics
		// screen, so the main screen's same-named ids are not found.
		View screen = (View) activity.findViewById(R.id.ll_statistics_subview).getParent();
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Searches depth first and collects only views that are shown. A hidden group's children are
	 * still visited but fail isShown. The passed list is filled and returned.
	 */
	static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && view.isShown()) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	static CalendarCellTextView cell(Activity activity, int day) {
		// The first shown cell in tree order whose text equals the day number is returned.
		// Otherwise the test fails with AssertionError.
		for (CalendarCellTextView c : find(activity.getWindow().getDecorView(), CalendarCellTextView.class, new ArrayList<CalendarCellTextView>())) {
			if (c.getText().toString().equals(String.valueOf(day))) {
				return c;
			}
		}
		throw new AssertionError("no cell " + day);
	}

	static List<DailyItem> rows(Activity activity) {
		return find(activity.findViewById(R.id.ll_list_items), DailyItem.class, new ArrayList<DailyItem>());
	}

	static void touch(View view) {
		// A down and an up at (5, 5), 10 ms apart, form a tap. The 500 ms of looper time
		// afterwards lets anything the tap posts with a delay run before the screen is read.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Picks the item from the menu the screen puts in the action bar. */
	static void menu(MainActivity activity, int id) {
		Menu menu = new RoboMenu(activity);
		// Fills a RoboMenu the way the framework does when it builds the action bar. findItem
		// returns null if the screen added no item with that id.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		idle();
	}

	static String dayLabel(Calendar cal) {
		// For example, 5 March gives "03.05". monthTitle uses the default locale, for example
		// "January 2023".
		return new SimpleDateFormat("MM.dd").format(cal.getTime());
	}

	static String monthTitle(Calendar cal) {
		return new SimpleDateFormat("MMMM yyyy").format(cal.getTime());
	}

	@Test
	public void statisticsShowsThisMonthWithCheckedDaysTotalsAndTodaysList() {
		Calendar today = Calendar.getInstance();
		// The fallbacks keep otherDay and emptyDay apart from today and from each other. On the
		// 1st, otherDay is 2; on the 3rd, emptyDay is 4.
		int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		int emptyDay = today.get(Calendar.DAY_OF_MONTH) == 3 ? 4 : 3;
		Calendar other = (Calendar) today.clone();
		other.set(Calendar.DAY_OF_MONTH, otherDay);
		Calendar lastMonth = (Calendar) today.clone();
		lastMonth.add(Calendar.MONTH, -1);
		smoke(at(today, 0, 10), 3);
		workout(at(today, 0, 20), 40);
		smoke(at(other, 12, 0), 2);
		// Stored at the current time one month back, so this row must stay out of this month's
		// totals.
		smoke(lastMonth, 9);

		MainActivity activity = open();
		assertEquals(monthTitle(today), text(activity, R.id.calendar_month_year));
		CalendarCellTextView todayCell = cell(activity, today.get(Calendar.DAY_OF_MONTH));
		assertTrue(todayCell.mIsToday && todayCell.mIsSelected && todayCell.mHasAction);
		assertEquals(1, todayCell.mActivity);
		assertTrue(cell(activity, otherDay).mHasAction);
		assertFalse(cell(activity, emptyDay).mHasAction);

		// Smoking days are today and otherDay, 3 + 2 = 5 cigarettes. The 9 from last month and the
		// workout do not count.
		assertEquals("2", text(activity, R.id.tv_monthly_smoke_day));
		assertEquals("5 ea", text(activity, R.id.textViewSmoke));
		assertEquals("1", text(activity, R.id.tv_monthly_fitness_day));
		assertEquals("40 min", text(activity, R.id.textViewFitness));
		assertEquals("0 bottle 0 glass", text(activity, R.id.textViewBeer));

		assertEquals(dayLabel(today), text(activity, R.id.tv_statistics_today));
		assertEquals("3 ea", text(activity, R.id.tv_statistics_today_value));
		List<DailyItem> rows = rows(activity);
		// In smoking mode the day's list holds only today's smoking row, not the 40-minute
		// workout.
		assertEquals(1, rows.size());
		assertEquals("3 ea", ((TextView) rows.get(0).findViewById(R.id.tv_item_amount)).getText().toString());
	}

	@Test
	public void whatChangesOnOneScreenShowsOnTheOther() {
		MainActivity activity = open();
		click(activity.findViewById(R.id.tab_main));
		click(activity.findViewById(R.id.buttonSmoke));
		AlertDialog dialog = latestAlert();
		click(dialog.findViewById(R.id.iv_smoking_bubble_2));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		click(activity.findViewById(R.id.tab_statistic));
		// The dialog's second bubble stored 2 cigarettes, which the statistics tab shows after
		// switching to it.
		assertEquals("2 ea", text(activity, R.id.tv_statistics_today_value));

		smoke(Calendar.getInstance(), 4);
		click(activity.findViewById(R.id.tab_main));
		// 2 from the dialog plus 4 stored directly is 6, so the main tab must reread the database
		// when it is shown again.
		assertEquals("6", ((TextView) activity.findViewById(R.id.tv_main_today_smoking)).getText().toString());
	}

	@Test
	public void theMonthlyButtonsSwitchChecksListAndTotal() {
		Calendar today = Calendar.getInstance();
		int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		Calendar other = (Calendar) today.clone();
		other.set(Calendar.DAY_OF_MONTH, otherDay);
		smoke(at(today, 0, 10), 3);
		workout(at(today, 0, 20), 40);
		drink(at(other, 20, 0), 2, 1);

		MainActivity activity = open();
		int day = today.get(Calendar.DAY_OF_MONTH);
		click(activity.findViewById(R.id.fl_exercise));
		assertTrue(cell(activity, day).mHasAction);
		// In exercise mode only days with workouts are marked. The drink on otherDay leaves that
		// day unmarked.
		assertEquals(3, cell(activity, day).mActivity);
		assertFalse(cell(activity, otherDay).mHasAction);
		assertEquals("40 min", text(activity, R.id.tv_statistics_today_value));
		assertEquals("Running", ((TextView) rows(activity).get(0).findViewById(R.id.tv_item_activity)).getText().toString());

		click(activity.findViewById(R.id.fl_beer));
		assertFalse(cell(activity, day).mHasAction);
		assertTrue(cell(activity, otherDay).mHasAction);
		assertEquals("0 bottle 0 glass", text(activity, R.id.tv_statistics_today_value));
		// In beer mode today has no drinking rows, so its value is zero and its list is empty,
		// while otherDay is marked.
		assertEquals(0, rows(activity).size());

		click(activity.findViewById(R.id.fl_smoke));
		assertTrue(cell(activity, day).mHasAction);
		assertEquals("3 ea", text(activity, R.id.tv_statistics_today_value));
		assertEquals(1, rows(activity).size());
	}

	@Test
	public void anEntryAddedOnAPickedDayIsStoredThereAtTheDialogsTime() {
		Calendar fifteenth = Calendar.getInstance();
		fifteenth.add(Calendar.MONTH, -1);
		fifteenth.set(Calendar.DAY_OF_MONTH, 15);
		smoke(at(fifteenth, 10, 0), 2);

		MainActivity activity = open();
		// The stored row is on the 15th of last month, so the test goes back one month before
		// touching day 15.
		click(activity.findViewById(R.id.calendar_left_arrow));
		assertEquals(monthTitle(fifteenth), text(activity, R.id.calendar_month_year));
		assertEquals("2 ea", text(activity, R.id.textViewSmoke));
		touch(cell(activity, 15));
		assertTrue(cell(activity, 15).mIsSelected);
		assertEquals(dayLabel(fifteenth), text(activity, R.id.tv_statistics_today));
		assertEquals("2 ea", text(activity, R.id.tv_statistics_today_value));
		assertEquals(1, rows(activity).size());

		click(activity.findViewById(R.id.tv_statistics_add));
		AlertDialog dialog = latestAlert();
		View form = dialog.getWindow().getDecorView();
		click(form.findViewById(R.id.iv_smoking_bubble_1));
		click(form.findViewById(R.id.ll_smoking_time));
		TimePickerDialog picker = (TimePickerDialog) latestDialog();
		picker.updateTime(21, 30);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		List<Smoking> stored = db.fetchInfoFromDate((Calendar) fifteenth.clone());
		assertEquals(2, stored.size());
		// The new row comes second, after the 10:00 one. It keeps the picked day with the dialog's
		// 21:30 and the first bubble's count of 1, making totals 2 + 1 = 3.
		assertEquals(Smoking.makeDateTime(at(fifteenth, 21, 30)), stored.get(1).getDateTime());
		assertEquals(1, stored.get(1).getSmokingCount());
		assertEquals("3 ea", text(activity, R.id.tv_statistics_today_value));
		assertEquals("3 ea", text(activity, R.id.textViewSmoke));
		assertEquals(2, rows(activity).size());
	}

	@Test
	public void editingAndDeletingEntriesUpdateListCalendarAndTotals() {
		Calendar today = Calendar.getInstance();
		smoke(at(today, 0, 10), 2);
		smoke(at(today, 0, 20), 1);
		MainActivity activity = open();

		click(rows(activity).get(0));
		AlertDialog edit = latestAlert();
		click(edit.getWindow().getDecorView().findViewById(R.id.iv_smoking_bubble_3));
		press(edit, DialogInterface.BUTTON_POSITIVE);
		// The first row, 2 cigarettes at 00:10, is changed to 3 by the third bubble. The day's
		// total becomes 3 + 1 = 4.
		assertEquals(3, db.fetchInfoFromDate((Calendar) today.clone()).get(0).getSmokingCount());
		assertEquals("4 ea", text(activity, R.id.tv_statistics_today_value));
		assertEquals("4 ea", text(activity, R.id.textViewSmoke));
		assertEquals("3 ea", ((TextView) rows(activity).get(0).findViewById(R.id.tv_item_amount)).getText().toString());

		for (int left = 1; left >= 0; left--) {
			click(rows(activity).get(0).findViewById(R.id.iv_item_delete));
			AlertDialog question = latestAlert();
			assertTrue(question.isShowing());
			// While the question is open nothing is deleted yet. Only Yes removes the row from the
			// database and the list.
			assertEquals(left + 1, db.fetchInfoFromDate((Calendar) today.clone()).size());
			press(question, DialogInterface.BUTTON_POSITIVE);
			assertEquals(left, db.fetchInfoFromDate((Calendar) today.clone()).size());
			assertEquals(left, rows(activity).size());
		}
		assertEquals("0 ea", text(activity, R.id.tv_statistics_today_value));
		assertEquals("0 ea", text(activity, R.id.textViewSmoke));
		assertEquals("0", text(activity, R.id.tv_monthly_smoke_day));
		// With every row gone, the month has no smoking days and today's cell loses its mark.
		assertFalse(cell(activity, today.get(Calendar.DAY_OF_MONTH)).mHasAction);
	}

	@Test
	public void menuTodayReturnsToToday() {
		Calendar today = Calendar.getInstance();
		smoke(at(today, 0, 10), 4);
		MainActivity activity = open();
		click(activity.findViewById(R.id.calendar_left_arrow));
		touch(cell(activity, 15));
		// Day 15 of last month has no rows, so the value reads zero before the menu returns to
		// today.
		assertEquals("0 ea", text(activity, R.id.tv_statistics_today_value));

		menu(activity, R.id.action_today);
		assertEquals(monthTitle(today), text(activity, R.id.calendar_month_year));
		assertTrue(cell(activity, today.get(Calendar.DAY_OF_MONTH)).mIsSelected);
		assertEquals(dayLabel(today), text(activity, R.id.tv_statistics_today));
		assertEquals("4 ea", text(activity, R.id.tv_statistics_today_value));
		assertEquals(1, rows(activity).size());
	}

	AlertDialog sync(MainActivity activity) {
		menu(activity, R.id.action_sync);
		AlertDialog dialog = latestAlert();
		// The sync dialog stays open after this tap. It is returned so the tests can sync again or
		// close it with its button.
		click(dialog.findViewById(R.id.ll_sync_shealth));
		return dialog;
	}

	@Test
	public void menuSyncImportsTodaysWorkoutsFromSamsungHealth() {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		HealthDataStore.putExercise("a-1", "Cycling", at(today, 0, 5).getTimeInMillis(), 45 * 60000L);
		HealthDataStore.putExercise("a-2", "Swimming", at(today, 0, 1).getTimeInMillis(), 30 * 60000L);
		// Yesterday's workout must not be imported, because sync takes only today's exercises.
		HealthDataStore.putExercise("a-0", "Walking", at(yesterday, 9, 0).getTimeInMillis(), 20 * 60000L);
		MainActivity activity = open();
		click(activity.findViewById(R.id.fl_exercise));

		AlertDialog dialog = sync(activity);
		assertEquals(activity.getString(R.string.shealth_sync_completed), ShadowToast.getTextOfLatestToast());
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		List<Smoking> stored = db.fetchInfoFromDate((Calendar) today.clone());
		assertEquals(2, stored.size());
		assertEquals("Cycling", stored.get(0).getExerciseName());
		// The duration of 45 * 60000 ms is stored as 45 minutes, and the exercise id is kept as
		// the row's UUID.
		assertEquals(45, stored.get(0).getExerciseMinutes());
		assertEquals("a-1", stored.get(0).getUUID());
		assertEquals(Smoking.makeDateTime(at(today, 0, 5)), stored.get(0).getDateTime());
		assertEquals(2, rows(activity).size());
		// Both imported workouts are listed, 45 + 30 = 75 minutes.
		assertEquals("75 min", text(activity, R.id.tv_statistics_today_value));
		assertTrue(cell(activity, today.get(Calendar.DAY_OF_MONTH)).mHasAction);
	}

	@Test
	public void syncSkipsStoredUuidsAndStoresNothingWhenSamsungHealthIsNotReached() {
		Calendar today = Calendar.getInstance();
		HealthDataStore.putExercise("b-1", "Cycling", at(today, 0, 5).getTimeInMillis(), 45 * 60000L);
		HealthDataStore.setAvailable(false);
		MainActivity activity = open();

		AlertDialog dialog = sync(activity);
		assertEquals(activity.getString(R.string.shealth_sync_failed), ShadowToast.getTextOfLatestToast());
		// When Samsung Health can't be reached, the failure toast is shown and no row is stored.
		assertEquals(0, db.getCount());

		HealthDataStore.setAvailable(true);
		click(dialog.findViewById(R.id.ll_sync_shealth));
		assertEquals(1, db.getCount());
		// The synced workout, edited, keeps its UUID; a later sync neither adds nor restores it.
		Smoking synced = db.fetchInfoFromDate((Calendar) today.clone()).get(0);
		synced.setExerciseInfo("Cycling", 50);
		db.updateInfo(synced);
		HealthDataStore.putExercise("b-1", "Cycling", at(today, 0, 5).getTimeInMillis(), 45 * 60000L);
		click(dialog.findViewById(R.id.ll_sync_shealth));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		List<Smoking> stored = db.fetchInfoFromDate((Calendar) today.clone());
		// The same UUID is offered again, but there is still one row and it keeps the edited 50
		// minutes, not the source's 45.
		assertEquals(1, stored.size());
		assertEquals(50, stored.get(0).getExerciseMinutes());
	}

	@Test
	public void monthTotalsTakeEachRowInTheMonthOfItsDay() {
		// April has 30 days, January 31.
		smoke(date(2023, Calendar.APRIL, 30, 23, 30), 2);
		// The 23:30 row on April 30 counts in April only, and the midnight row on May 1 in May
		// only.
		smoke(date(2023, Calendar.MAY, 1, 0, 0), 5);
		drink(date(2023, Calendar.JANUARY, 31, 23, 59), 1, 2);
		workout(date(2023, Calendar.FEBRUARY, 1, 0, 0), 30);
		workout(date(2023, Calendar.JANUARY, 15, 8, 0), 20);
		smoke(date(2023, Calendar.JANUARY, 15, 8, 0), 1);
		smoke(date(2023, Calendar.JANUARY, 15, 9, 0), 1);
		CaldroidGridAdapter month = new CaldroidGridAdapter(MainApplication.getContext());

		month.setMonth(date(2023, Calendar.APRIL, 10, 12, 0).getTime());
		// April's totals come from that single row. Its smoke map has one entry, keyed by the day
		// as "yyyy-MM-dd".
		assertEquals(1, month.mSmokingDays);
		assertEquals(2, month.mSmokingCount);
		assertTrue(month.mSmokeMap.containsKey("2023-04-30"));
		assertEquals(1, month.mSmokeMap.size());

		month.setMonth(date(2023, Calendar.MAY, 10, 12, 0).getTime());
		assertEquals(1, month.mSmokingDays);
		assertEquals(5, month.mSmokingCount);

		month.setMonth(date(2023, Calendar.JANUARY, 10, 12, 0).getTime());
		// January holds the 23:59 drink on the 31st but not the February 1 workout. Its two
		// smoking rows share the 15th, so that is 1 smoking day with a count of 2.
		assertEquals(1, month.mDrinkingDays);
		assertEquals(1, month.mDrinkingBottles);
		assertEquals(2, month.mDrinkingGlasses);
		assertEquals(1, month.mWorkoutDays);
		assertEquals(20, month.mWorkoutMinutes);
		assertEquals(1, month.mSmokingDays);
		assertEquals(2, month.mSmokingCount);
		// January 2023 starts on a Sunday.
		assertEquals(0, month.mLeading);
		// Positions count from the first grid cell. With no leading cells, position 30 is January
		// 31 at midnight, and position 31 lies past the month and gives null.
		assertEquals(date(2023, Calendar.JANUARY, 31, 0, 0).getTime(), month.getItem(30));
		assertEquals(null, month.getItem(31));
	}
}
