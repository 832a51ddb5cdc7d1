/*
 * Drives the settings tab of MainActivity through its row dialogs, date and time pickers, picture
 * chooser and about screen. Each value is checked both in pm and in the row's text, and then on
 * the main tab where it appears there. openSettings launches and switches tab; open clicks a row
 * and then views inside its alert; pick sets a date and, where asked, 07:30, and returns the
 * calendar to expect; tickUntil polls the main screen's timer. NoPathProvider answers content URIs
 * that give no file path.
 */
package com.fenvolia.nosmoke.fragments;

import static com.fenvolia.nosmoke.MainScreenTest.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends AppTest {
	MainActivity activity;

	void openSettings() {
		activity = launch();
		click(activity.findViewById(R.id.tab_setting));
	}

	/** The value shown in a settings row. */
	String row(int rowId, int valueId) {
		// The value view is looked up inside the row view, so each row's own value view is read.
		return ((TextView) activity.findViewById(rowId).findViewById(valueId)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens a row's dialog; clicks the given views in it, in order. */
	AlertDialog open(int rowId, int... clicks) {
		// The clicks go to views in the alert the row just opened, in the order given.
		click(activity.findViewById(rowId));
		AlertDialog dialog = latestAlert();
		for (int id : clicks) {
			click(dialog.findViewById(id));
		}
		return dialog;
	}

	/** Picks a date, then, for the rows that ask for one, a time. */
	Calendar pick(int rowId, int daysAgo, boolean withTime) {
		// The expected day is computed first and fed to the picker, so both use the same date.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -daysAgo);
		click(activity.findViewById(rowId));
		DatePickerDialog date = (DatePickerDialog) latestDialog();
		date.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		if (withTime) {
			TimePickerDialog time = (TimePickerDialog) latestDialog();
			time.updateTime(7, 30);
			click(time.getButton(DialogInterface.BUTTON_POSITIVE));
			// Only hour and minute are set; seconds stay those of now, which is why
			// assertSameMinute stops at the minute.
			cal.set(Calendar.HOUR_OF_DAY, 7);
			cal.set(Calendar.MINUTE, 30);
		}
		return cal;
	}

	/**
	 * Compares year, day of year, hour and minute in the default time zone, ignoring seconds and
	 * milliseconds.
	 */
	static void assertSameMinute(Calendar expected, long actual) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(actual);
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.DAY_OF_YEAR));
		assertEquals(expected.get(Calendar.YEAR), cal.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(expected.get(Calendar.MINUTE), cal.get(Calendar.MINUTE));
	}

	/** Waits for the main screen's one-second timer to show the expected text. */
	void tickUntil(int id, String expected) throws InterruptedException {
		// Polls up to 50 times, 100 ms apart, about 5 s in all, idling the main looper each time
		// so the timer's posted updates run. The final assert reports the last text shown.
		View main = activity.findViewById(R.id.main_container);
		for (int i = 0; i < 50 && !expected.equals(text(main, id)); i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(expected, text(main, id));
	}

	@Test
	public void theProfileRowsStoreTheirValuesAndTheMainScreenFollows() {
		openSettings();
		// The third nickname swatch is expected to store gray_777; the fourth resolution swatch
		// below stores gray_333.
		AlertDialog name = open(R.id.buttonLLName, R.id.iv_setting_name_3);
		((EditText) name.findViewById(R.id.editTextName)).setText("Alex");
		press(name, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Alex", pm.getNickname());
		assertEquals(activity.getResources().getColor(R.color.gray_777), pm.getNicknameColor());
		assertEquals("Alex", row(R.id.buttonLLName, R.id.textViewNickName));

		AlertDialog motto = open(R.id.buttonLLResolution, R.id.iv_setting_resolution_4);
		((EditText) motto.findViewById(R.id.editTextResolution)).setText("For my kids");
		press(motto, DialogInterface.BUTTON_POSITIVE);
		assertEquals("For my kids", pm.getResolution());
		assertEquals(activity.getResources().getColor(R.color.gray_333), pm.getResolutionColor());
		assertEquals("For my kids", row(R.id.buttonLLResolution, R.id.tv_widget_resolution));

		// One tap on the gender row and OK gives female, getGender false, in pm and in the row.
		press(open(R.id.buttonLLGender, R.id.linearLayoutGender), DialogInterface.BUTTON_POSITIVE);
		assertFalse(pm.getGender());
		assertEquals(activity.getString(R.string.female), row(R.id.buttonLLGender, R.id.textViewGender));

		DateFormat longDate = DateFormat.getDateInstance(DateFormat.LONG);
		// A birth date 40 * 365 days back and a start date 3000 days back. Only the date is
		// picked, so the LONG date format is compared.
		Calendar birth = pick(R.id.buttonLLAge, 40 * 365, false);
		assertEquals(longDate.format(birth.getTime()), longDate.format(pm.getBirthDate()));
		assertEquals(longDate.format(birth.getTime()), row(R.id.buttonLLAge, R.id.textViewAge));
		Calendar start = pick(R.id.buttonLLStartDate, 3000, false);
		assertEquals(longDate.format(start.getTime()), longDate.format(pm.getStartDate()));
		assertEquals(longDate.format(start.getTime()), row(R.id.buttonLLStartDate, R.id.textViewStartDate));

		click(activity.findViewById(R.id.tab_main));
		View main = activity.findViewById(R.id.main_container);
		TextView shownName = (TextView) main.findViewById(R.id.textViewName);
		assertEquals("Alex", shownName.getText().toString());
		assertEquals(pm.getNicknameColor(), shownName.getCurrentTextColor());
		assertEquals("For my kids", text(main, R.id.tv_widget_resolution));
		((ViewPager) main.findViewById(R.id.pagerMessage)).setCurrentItem(1);
		idle();
		assertEquals(activity.getString(R.string.average_lifespan_woman), text(main, R.id.textViewLifeSpan));
	}

	@Test
	public void theSmokingRowsStoreTheirValuesAndTheMainFiguresFollow() throws InterruptedException {
		openSettings();
		// The quit time is 10 days ago at 07:30; the drinking-free time is 2 days ago at 07:30.
		Calendar quit = pick(R.id.buttonLLStopDate, 10, true);
		assertSameMinute(quit, pm.getStopDate());
		DateFormat dateTime = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
		assertEquals(dateTime.format(quit.getTime()), row(R.id.buttonLLStopDate, R.id.textViewStopDate));
		Calendar dry = pick(R.id.buttonLLStopDrinking, 2, true);
		assertSameMinute(dry, pm.getDrinkingFreeTime());
		assertEquals(dateTime.format(dry.getTime()), row(R.id.buttonLLStopDrinking, R.id.textViewStopDrinking));

		// Starting from the dialogs' defaults, these clicks should give 29 a day and an average of
		// 10 minutes. The reduced-time dialog reuses the average-time arrow ids and stores
		// milliseconds: 15 minutes is 900000.
		press(open(R.id.buttonLLDaySpend, R.id.iv_dayspend_right2, R.id.iv_dayspend_left), DialogInterface.BUTTON_POSITIVE);
		assertEquals(29, pm.getDaySpend());
		assertEquals("29" + activity.getString(R.string.ea), row(R.id.buttonLLDaySpend, R.id.textViewDaySpend));
		press(open(R.id.buttonLLAverageTime, R.id.iv_averagetime_right2), DialogInterface.BUTTON_POSITIVE);
		assertEquals(10, pm.getAverageTime());
		assertEquals("10" + activity.getString(R.string.minutes), row(R.id.buttonLLAverageTime, R.id.textViewAverageTime));
		press(open(R.id.buttonLLReducedTime, R.id.iv_averagetime_right2), DialogInterface.BUTTON_POSITIVE);
		assertEquals(15 * 60 * 1000L, pm.getReducedTime());
		assertEquals("15" + activity.getString(R.string.minutes), row(R.id.buttonLLReducedTime, R.id.textViewReducedTime));

		AlertDialog price = open(R.id.buttonLLPrice);
		((EditText) price.findViewById(R.id.editTextPriceNow)).setText("6.00");
		press(price, DialogInterface.BUTTON_POSITIVE);
		assertEquals(6f, pm.getPrice(), 0);
		assertEquals("$6.00", row(R.id.buttonLLPrice, R.id.textViewPrice));

		click(activity.findViewById(R.id.tab_main));
		long span = System.currentTimeMillis() - pm.getStopDate();
		// One cigarette counts per DAY / 29 ms at 29 a day, so the expected count is the elapsed
		// span divided by that interval. The days field shows whole days in two digits through
		// %02d.
		tickUntil(R.id.textViewCigs, String.valueOf(span / (DAY / 29)));
		assertEquals(String.format("%02d", span / DAY), text(activity.findViewById(R.id.timerView), R.id.textViewDays));
	}

	@Test
	public void theSwatchesAndCountersKeepToTheirRanges() {
		// A nickname colour that is none of the swatches highlights swatch 0, which saves as
		// lighter_gray. gray_aaa highlights resolution swatch 2.
		pm.setNicknameColor(0xff123456);
		pm.setResolutionColor(MainApplication.getContext().getResources().getColor(R.color.gray_aaa));
		openSettings();
		AlertDialog name = open(R.id.buttonLLName);
		assertEquals(1f, name.findViewById(R.id.iv_setting_name_0).getAlpha(), 0);
		assertEquals(0f, name.findViewById(R.id.iv_setting_name_1).getAlpha(), 0);
		press(name, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getResources().getColor(R.color.lighter_gray), pm.getNicknameColor());
		AlertDialog motto = open(R.id.buttonLLResolution);
		assertEquals(1f, motto.findViewById(R.id.iv_setting_resolution_2).getAlpha(), 0);
		assertEquals(0f, motto.findViewById(R.id.iv_setting_resolution_0).getAlpha(), 0);
		motto.dismiss();

		// Three steps down are expected to stop at 1. Eleven large steps and one small step up
		// then stop at 100, so both ends of the count are clamped.
		AlertDialog spend = open(R.id.buttonLLDaySpend, R.id.iv_dayspend_left2, R.id.iv_dayspend_left2, R.id.iv_dayspend_left);
		assertEquals("1", text(spend.getWindow().getDecorView(), R.id.tv_dayspend_count));
		for (int i = 0; i < 11; i++) {
			click(spend.findViewById(R.id.iv_dayspend_right2));
		}
		click(spend.findViewById(R.id.iv_dayspend_right));
		press(spend, DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, pm.getDaySpend());
		// An average time already at 10 stays 10 after further steps up. Seven large steps on
		// reduced time stop at 60 minutes.
		press(open(R.id.buttonLLAverageTime, R.id.iv_averagetime_right2, R.id.iv_averagetime_right), DialogInterface.BUTTON_POSITIVE);
		assertEquals(10, pm.getAverageTime());
		AlertDialog reduced = open(R.id.buttonLLReducedTime);
		for (int i = 0; i < 7; i++) {
			click(reduced.findViewById(R.id.iv_averagetime_right2));
		}
		press(reduced, DialogInterface.BUTTON_POSITIVE);
		assertEquals(60 * 60 * 1000L, pm.getReducedTime());

		// Gender: each tap on the row or on either check switches it.
		AlertDialog gender = open(R.id.buttonLLGender, R.id.imageViewCheck1, R.id.imageViewCheck0, R.id.linearLayoutGender);
		// Three taps switch three times and end on female, as a single tap did.
		press(gender, DialogInterface.BUTTON_POSITIVE);
		assertFalse(pm.getGender());
		assertEquals(activity.getString(R.string.female), row(R.id.buttonLLGender, R.id.textViewGender));
	}

	/**
	 * Depth-first search for any TextView whose whole text equals the given string.
	 */
	static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aChosenPictureIsStoredAndShownInSettingsAndOnTheMainScreen() throws Exception {
		// A real PNG from the source tree is copied into DCIM on external storage, so that
		// decoding it yields a bitmap. The path is relative to the working directory the tests run
		// in.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/walk.png");
		picture.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable/ic_heart.png").toPath(), picture.toPath());
		openSettings();
		ImageView preview = (ImageView) activity.findViewById(R.id.imageViewPicture);
		// Before any choice, the preview shows the img_card1 resource.
		assertEquals(R.drawable.img_card1, shadowOf(preview.getDrawable()).getCreatedFromResId());

		click(activity.findViewById(R.id.linearLayoutPicture));
		// The click starts a chooser wrapping an ACTION_PICK intent in EXTRA_INTENT; the result is
		// delivered against the chooser intent.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		// The file path is stored in pm, and both the settings preview and the main background now
		// show it as a BitmapDrawable.
		assertEquals(picture.getPath(), pm.getImagePath());
		assertTrue(preview.getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageView) activity.findViewById(R.id.iv_main_bg)).getDrawable() instanceof BitmapDrawable);

		// A picker whose provider gives no file path: the picture stays and a message says so.
		Robolectric.setupContentProvider(NoPathProvider.class, "picker");
		// "named" answers a row holding only a display name; "empty" answers no row at all. Both
		// must leave the stored path unchanged.
		for (String item : new String[] { "content://picker/named", "content://picker/empty" }) {
			click(activity.findViewById(R.id.linearLayoutPicture));
			chooser = shadowOf(activity).getNextStartedActivityForResult();
			shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(item)));
			idle();
			assertEquals(activity.getString(R.string.setting_cannot_copy_message), ShadowToast.getTextOfLatestToast());
			assertEquals(picture.getPath(), pm.getImagePath());
		}
	}

	/** Answers with a name but no DATA column, or, for "empty", with no row. */
	public static class NoPathProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// For "empty" the requested projection is kept, so the cursor has the columns asked
			// for but no row. Otherwise it offers only DISPLAY_NAME.
			boolean empty = uri.getPath().equals("/empty");
			MatrixCursor cursor = new MatrixCursor(empty ? projection : new String[] { OpenableColumns.DISPLAY_NAME });
			if (!empty) {
				cursor.addRow(new Object[] { "walk.png" });
			}
			return cursor;
		}
		/**
		 * The write and type calls are not exercised here and return null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aboutShowsTheLicenceAndTheAppNameShowsTheIntroUntilBack() {
		openSettings();
		AlertDialog about = open(R.id.buttonLLAbout);
		// The about dialog must contain the version text; the licence opens a second alert that
		// holds the licence text.
		assertTrue(hasText(about.getWindow().getDecorView(), activity.getString(R.string.about_version)));
		click(about.findViewById(R.id.buttonLLLicense));
		AlertDialog licence = latestAlert();
		assertTrue(licence.isShowing());
		assertTrue(hasText(licence.getWindow().getDecorView(), activity.getString(R.string.license_text)));
		press(licence, DialogInterface.BUTTON_POSITIVE);

		// Tapping the app name starts IntroActivity. On its last page the start button stays
		// disabled, and back finishes it.
		click(about.findViewById(R.id.tv_version_appname));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, next).setup();
		((ViewPager) intro.get().findViewById(R.id.pager)).setCurrentItem(4);
		// 500 ms of main-looper time lets the page change finish before the button is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(intro.get().findViewById(R.id.ll_intro_start).isEnabled());
		intro.get().onBackPressed();
		assertTrue(intro.get().isFinishing());
		// The intro was built outside AppTest's controller, so it is destroyed here.
		intro.pause().stop().destroy();
	}
}
