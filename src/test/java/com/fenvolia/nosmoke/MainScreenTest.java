/*
 * Robolectric tests of MainActivity's main screen. Each test seeds preferences, launches the
 * activity and taps views and dialogs through AppTest's helpers. It then checks both the text
 * shown and the rows that DBSmokingHelper stored for today. The static helpers read a TextView
 * under a root, count views of a class in a tree and fetch today's rows, and RemindersTest reuses
 * text and the time constants.
 */
package com.fenvolia.nosmoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.views.CircleEffectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
	/**
	 * Durations in milliseconds, also imported by RemindersTest.
	 */
	public static final long MINUTE = 60 * 1000L;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Counts the root itself and then each descendant depth-first; a matching group holding two
	 * matching children gives 3.
	 */
	static int count(View view, Class<?> type) {
		int n = type.isInstance(view) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += count(((ViewGroup) view).getChildAt(i), type);
			}
		}
		return n;
	}

	/**
	 * A new helper keyed by the current date finds the rows the activity stored during the test.
	 */
	List<Smoking> today() {
		return new DBSmokingHelper(MainApplication.getContext()).fetchInfoFromDate(Calendar.getInstance());
	}

	@Test
	public void theFirstLaunchStartsTheQuitTimerNow() {
		// Only the first flag is cleared, so getFirst1 is still true when launching; that path
		// must start the quit timer now and clear the flag.
		pm.setFirst(false);
		long before = System.currentTimeMillis();
		controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(pm.getFirst1());
		// A stop date at or after the test's start shows the timer began during launch, so its
		// hours read 00.
		assertTrue(pm.getStopDate() >= before);
		assertEquals("00", text(controller.get().findViewById(R.id.timerView), R.id.textViewHours));
	}

	@Test
	public void theMainScreenShowsTheTimersAndFigures() {
		long now = System.currentTimeMillis();
		// Quitting 2 days 3 hours 5 minutes ago and staying drinking-free for 5 hours give the 02,
		// 03 and 05 read below.
		pm.setStopDate(now - (2 * DAY + 3 * HOUR + 5 * MINUTE));
		pm.setDrinkingFreeTime(now - 5 * HOUR);
		MainActivity activity = launch();

		View timer = activity.findViewById(R.id.timerView);
		assertEquals("02", text(timer, R.id.textViewDays));
		assertEquals("03", text(timer, R.id.textViewHours));
		assertEquals("05", text(activity.findViewById(R.id.timerViewDrinking), R.id.textViewHours));
		assertEquals(activity.getString(R.string.level5_msgs), text(activity, R.id.textViewStatus));
		// 51 h 5 min at 20 a day is 42 cigarettes not smoked.
		assertEquals("42", text(activity, R.id.textViewCigs));
		assertFalse(text(activity, R.id.textViewSavePrice).isEmpty());
		assertTrue(text(activity, R.id.textViewSaveTime).contains(activity.getString(R.string.space_minutes).trim()));
		assertEquals(pm.getNickname(), text(activity, R.id.textViewName));
		assertEquals(pm.getResolution(), text(activity, R.id.tv_widget_resolution));

		((ViewPager) activity.findViewById(R.id.pagerMessage)).setCurrentItem(1);
		// Idling lets the page change settle before the second page's text is read.
		idle();
		assertEquals(activity.getString(R.string.average_lifespan_man), text(activity, R.id.textViewLifeSpan));

		click(activity.findViewById(R.id.iv_status_heart));
		AlertDialog effect = latestAlert();
		assertTrue(effect.isShowing());
		// The heart icon opens a dialog holding ten CircleEffectView circles, counted anywhere in
		// its window's tree.
		assertEquals(10, count(effect.getWindow().getDecorView(), CircleEffectView.class));
	}

	@Test
	public void loggingACigaretteStoresItAndRestartsTheQuitTimer() {
		// Quitting three days ago makes the restart of the quit timer at the logged time visible.
		pm.setStopDate(System.currentTimeMillis() - 3 * DAY);
		MainActivity activity = launch();
		click(activity.findViewById(R.id.buttonSmoke));
		AlertDialog dialog = latestAlert();
		View form = dialog.getWindow().getDecorView();

		// Bubble 2 sets the count to 2 and the right arrow adds one, giving 3.
		click(form.findViewById(R.id.iv_smoking_bubble_2));
		click(form.findViewById(R.id.iv_smoking_right));
		assertEquals("3", text(form, R.id.tv_smoking_count));

		click(form.findViewById(R.id.ll_smoking_time));
		TimePickerDialog picker = (TimePickerDialog) latestDialog();
		// The entry time is set to 00:05 through the picker; both the stored row and the new stop
		// date must carry it.
		picker.updateTime(0, 5);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

		click(form.findViewById(R.id.ll_smoking_memo));
		AlertDialog memo = latestAlert();
		((EditText) memo.findViewById(R.id.et_memo)).setText("after lunch");
		press(memo, DialogInterface.BUTTON_POSITIVE);
		assertEquals("after lunch", text(form, R.id.tv_smoking_memo));

		press(dialog, DialogInterface.BUTTON_POSITIVE);
		List<Smoking> rows = today();
		assertEquals(1, rows.size());
		Smoking row = rows.get(0);
		assertEquals(Smoking.ACTIVITY_SMOKING, row.getActivity());
		assertEquals(3, row.getSmokingCount());
		assertEquals("after lunch", row.getMemo());
		// Characters from index 11 on hold the time part of the stored date-time string.
		assertTrue(row.getDateTime().substring(11).startsWith("00:05"));
		Calendar quit = Calendar.getInstance();
		quit.setTimeInMillis(pm.getStopDate());
		// The quit timer restarts from the cigarette's time, so the stop date becomes 00:05 today.
		assertEquals(0, quit.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, quit.get(Calendar.MINUTE));
		// The main screen's today total shows the logged count.
		assertEquals("3", text(activity, R.id.tv_main_today_smoking));
	}

	@Test
	public void theFirstCountIsOneAndTheArrowsStayWithinTheirLimits() {
		MainActivity activity = launch();
		click(activity.findViewById(R.id.buttonSmoke));
		View form = latestAlert().getWindow().getDecorView();
		// The count starts at 1, and bubble 1, "more" and a left press all leave it at 1, so it
		// never drops below 1.
		assertEquals("1", text(form, R.id.tv_smoking_count));
		click(form.findViewById(R.id.iv_smoking_bubble_1));
		click(form.findViewById(R.id.iv_smoking_bubble_more));
		click(form.findViewById(R.id.iv_smoking_left));
		assertEquals("1", text(form, R.id.tv_smoking_count));
		// Eleven double-right presses in steps of ten would pass 100, but the count stops at 100;
		// one double-left press then takes ten off, giving 90.
		for (int i = 0; i < 11; i++) {
			click(form.findViewById(R.id.iv_smoking_right2));
		}
		assertEquals("100", text(form, R.id.tv_smoking_count));
		click(form.findViewById(R.id.iv_smoking_left2));
		assertEquals("90", text(form, R.id.tv_smoking_count));
	}

	@Test
	public void loggingADrinkStoresTypeBottlesAndGlasses() {
		MainActivity activity = launch();
		click(activity.findViewById(R.id.buttonBeer));
		AlertDialog dialog = latestAlert();
		View form = dialog.getWindow().getDecorView();

		click(form.findViewById(R.id.ll_drinking_type));
		AlertDialog types = latestAlert();
		// clickOnItem picks by list position, so 2 is the third alcohol type.
		shadowOf(types).clickOnItem(2);
		idle();
		assertEquals(pm.getAlcoholTypeName(2), text(form, R.id.tv_drinking_name));

		// Tapping the bottle label and then bubble 2 sets bottles to 2; the glass label and then
		// bubble 1 sets glasses to 1.
		click(form.findViewById(R.id.tv_drinking_bottle));
		click(form.findViewById(R.id.iv_drinking_bubble_2));
		click(form.findViewById(R.id.tv_drinking_glass));
		click(form.findViewById(R.id.iv_drinking_bubble_1));
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		Smoking row = today().get(0);
		assertEquals(Smoking.ACTIVITY_DRINKING, row.getActivity());
		assertEquals(pm.getAlcoholTypeName(2), row.getAlcoholName());
		assertEquals(2, row.getBottleCount());
		assertEquals(1, row.getGlassCount());
		assertEquals("2", text(activity, R.id.tv_main_today_bottle));
		assertEquals("1", text(activity, R.id.tv_main_today_glass));
	}

	@Test
	public void loggingAWorkoutStoresTypeAndMinutesAndTheTypeNamesAreKept() {
		MainActivity activity = launch();
		click(activity.findViewById(R.id.buttonFitness));
		AlertDialog dialog = latestAlert();
		View form = dialog.getWindow().getDecorView();

		click(form.findViewById(R.id.iv_exercise_setting));
		AlertDialog edit = latestAlert();
		((EditText) edit.findViewById(R.id.et_exercise_type4)).setText("Yoga");
		press(edit, DialogInterface.BUTTON_POSITIVE);
		// The fourth name field is stored as type index 3, which list position 3 then picks below.
		assertEquals("Yoga", pm.getExerciseTypeName(3));

		click(form.findViewById(R.id.ll_workout_type));
		shadowOf(latestAlert()).clickOnItem(3);
		idle();
		// The one-hour button stores 60 minutes.
		click(form.findViewById(R.id.iv_workout_1h));
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		Smoking row = today().get(0);
		assertEquals(Smoking.ACTIVITY_WORKOUT, row.getActivity());
		assertEquals("Yoga", row.getExerciseName());
		assertEquals(60, row.getExerciseMinutes());
		assertEquals("60", text(activity, R.id.tv_main_today_workout));
	}

	@Test
	public void renamingTheShownDrinkOrWorkoutTypeLogsTheNewName() {
		MainActivity activity = launch();
		// The parallel arrays drive one pass for the drink dialog and one for the workout dialog.
		// Each pass renames the first type, the one shown when the dialog opens, and saves without
		// picking a type again.
		int[] buttons = { R.id.buttonBeer, R.id.buttonFitness };
		int[] edits = { R.id.iv_drinking_setting, R.id.iv_exercise_setting };
		int[] fields = { R.id.et_drinking_type1, R.id.et_exercise_type1 };
		String[] names = { "Lager", "Hiking" };
		for (int i = 0; i < 2; i++) {
			click(activity.findViewById(buttons[i]));
			AlertDialog dialog = latestAlert();
			click(dialog.findViewById(edits[i]));
			AlertDialog edit = latestAlert();
			((EditText) edit.findViewById(fields[i])).setText(names[i]);
			press(edit, DialogInterface.BUTTON_POSITIVE);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals(2, today().size());
		// Row order is not relied on, so each row is checked against the name for its own
		// activity.
		for (Smoking row : today()) {
			boolean drink = row.getActivity() == Smoking.ACTIVITY_DRINKING;
			assertEquals(drink ? "Lager" : "Hiking", drink ? row.getAlcoholName() : row.getExerciseName());
		}
	}

	@Test
	public void theMemoDialogFillsAndClearsTheMemo() {
		MainActivity activity = launch();
		click(activity.findViewById(R.id.buttonFitness));
		View form = latestAlert().getWindow().getDecorView();
		click(form.findViewById(R.id.ll_workout_memo));
		AlertDialog memo = latestAlert();
		EditText field = (EditText) memo.findViewById(R.id.et_memo);
		field.setText("gym");
		// The delete control empties the field before anything is saved.
		click(memo.findViewById(R.id.ll_memo_delete));
		assertEquals("", field.getText().toString());
		field.setText("park run");
		press(memo, DialogInterface.BUTTON_POSITIVE);
		assertEquals("park run", text(form, R.id.tv_workout_memo));
	}
}
