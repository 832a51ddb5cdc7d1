/*
 * Covers the first-run intro. With fresh preferences, MainActivity finishes and starts
 * IntroActivity, whose pager's last page enables the start button and holds the start date, price
 * and health-profile rows. firstLaunch sets both controller and intro; closeIntro destroys the
 * intro and clears HealthDataStore after each test. swipeTo moves the pager, then gives the main
 * looper 500 ms so page-change effects finish before anything is checked.
 */
package com.fenvolia.nosmoke.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.CirclePageIndicator;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.R;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IntroTest extends AppTest {
	ActivityController<IntroActivity> intro;

	@After
	public void closeIntro() {
		// HealthDataStore is set up through static calls, so what one test gave it is cleared
		// before the next.
		HealthDataStore.clear();
		if (intro != null) {
			intro.pause().stop().destroy();
		}
	}

	/** Launches the app as on a new phone; MainActivity hands on to the intro. */
	IntroActivity firstLaunch() {
		// The inherited controller field is assigned, so it points at this MainActivity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(controller.get().isFinishing());
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		intro = Robolectric.buildActivity(IntroActivity.class, next).setup();
		return intro.get();
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void swipeTo(IntroActivity activity, int page) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
		settle();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void theFirstLaunchShowsTheIntroAndItsStartButtonOpensTheMainScreen() {
		IntroActivity activity = firstLaunch();
		CirclePageIndicator dots = (CirclePageIndicator) activity.findViewById(R.id.indicator);
		View start = activity.findViewById(R.id.ll_intro_start);
		assertFalse(start.isEnabled());
		// Index 4 is the fifth and last page. The start button is enabled and fully opaque only
		// there, disabled with alpha 0 on pages 1 to 3, and again after swiping back to 3.
		for (int page = 1; page < 5; page++) {
			swipeTo(activity, page);
			assertEquals(page, dots.getCurrentPage());
			assertEquals(page == 4, start.isEnabled());
			assertEquals(page == 4 ? 1f : 0f, start.getAlpha(), 0);
		}
		swipeTo(activity, 3);
		assertFalse(start.isEnabled());
		assertEquals(0f, start.getAlpha(), 0);
		swipeTo(activity, 4);

		// On the first launch, back on the intro does not finish it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		click(start);
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		// The main screen shows its timer, starts no further activity, and getFirst is now false.
		assertTrue(controller.get().findViewById(R.id.timerView).isShown());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertFalse(pm.getFirst());
	}

	@Test
	public void page5StoresTheStartDateAndThePrices() {
		IntroActivity activity = firstLaunch();
		swipeTo(activity, 4);

		click(activity.findViewById(R.id.ll_intro_startdate));
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// June 1, 2005 is picked. It must come back field by field from the stored start date and
		// in LONG format on the page.
		picker.updateDate(2005, Calendar.JUNE, 1);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(pm.getStartDate());
		assertEquals(2005, start.get(Calendar.YEAR));
		assertEquals(Calendar.JUNE, start.get(Calendar.MONTH));
		assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
		assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(start.getTime()),
				text(activity.findViewById(R.id.tv_intro_startdate)));

		click(activity.findViewById(R.id.ll_intro_price));
		AlertDialog dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.editTextPriceOld)).setText("2.50");
		((EditText) dialog.findViewById(R.id.editTextPriceNow)).setText("4.50");
		// The custom currency list is searched for the entry ending in " - " plus the UK display
		// name; choosing it turns the symbol into £.
		click(dialog.findViewById(R.id.ll_price_custom));
		AlertDialog currencies = latestAlert();
		ListAdapter items = currencies.getListView().getAdapter();
		int uk = -1;
		for (int i = 0; i < items.getCount() && uk < 0; i++) {
			if (items.getItem(i).toString().endsWith(" - " + Locale.UK.getDisplayName())) {
				uk = i;
			}
		}
		shadowOf(currencies).clickOnItem(uk);
		idle();
		assertEquals("£", text(dialog.findViewById(R.id.textViewSymbol2)));
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		// Both prices are stored as floats along with the currency, and the page shows the new
		// price as "£4.50".
		assertEquals(2.5f, pm.getPriceOld(), 0);
		assertEquals(4.5f, pm.getPrice(), 0);
		assertEquals(Locale.UK, pm.getCurrency());
		assertEquals("£4.50", text(activity.findViewById(R.id.tv_intro_price)));
	}

	@Test
	public void page5ImportsTheSamsungHealthProfileOrSaysItCannotConnect() {
		// The profile gives birth date "19850307" and a female gender; the import must store March
		// 7, 1985 and female.
		HealthDataStore.putProfile("19850307", HealthUserProfile.GENDER_FEMALE);
		IntroActivity activity = firstLaunch();
		swipeTo(activity, 4);
		View check = activity.findViewById(R.id.iv_intro_check);
		assertEquals(0f, check.getAlpha(), 0);

		click(activity.findViewById(R.id.ll_intro_shealth));
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(pm.getBirthDate());
		assertEquals(1985, birth.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, birth.get(Calendar.MONTH));
		assertEquals(7, birth.get(Calendar.DAY_OF_MONTH));
		assertFalse(pm.getGender());
		// The check mark goes from alpha 0 to 1 once the import succeeds.
		assertEquals(1f, check.getAlpha(), 0);

		// Once the store is unavailable, the same click shows shealth_connect_failed instead.
		HealthDataStore.setAvailable(false);
		click(activity.findViewById(R.id.ll_intro_shealth));
		assertEquals(activity.getString(R.string.shealth_connect_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePriceDialogReadsPricesInTheStoredCurrencyAndFallsBackOnUnreadableOnes() {
		// A stored German currency shows 4.5 as "4,50" with €, and saving parses it back to 4.5.
		pm.setCurrency(Locale.GERMANY);
		pm.setPrice(4.5f);
		IntroActivity activity = firstLaunch();
		swipeTo(activity, 4);
		click(activity.findViewById(R.id.ll_intro_price));
		AlertDialog dialog = latestAlert();
		EditText now = (EditText) dialog.findViewById(R.id.editTextPriceNow);
		assertEquals("4,50", now.getText().toString());
		assertEquals("€", text(dialog.findViewById(R.id.textViewSymbol1)));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(4.5f, pm.getPrice(), 0);

		click(activity.findViewById(R.id.ll_intro_price));
		dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.editTextPriceNow)).setText("four");
		click(dialog.findViewById(R.id.iv_price_refresh));
		assertEquals("$", text(dialog.findViewById(R.id.textViewSymbol2)));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(10f, pm.getPrice(), 0);
		assertTrue(ShadowToast.shownToastCount() > 0);
		assertEquals(Locale.getDefault(), pm.getCurrency());
	}

	@Test
	public void aProfileWithoutBirthDateOrGenderGivesTodayAndFemale() {
		// An empty birth date and an unknown gender are expected to store a birth date no earlier
		// than launch time, and female.
		HealthDataStore.putProfile("", HealthUserProfile.GENDER_UNKNOWN);
		long before = System.currentTimeMillis();
		IntroActivity activity = firstLaunch();
		swipeTo(activity, 4);
		click(activity.findViewById(R.id.ll_intro_shealth));
		assertTrue(pm.getBirthDate() >= before);
		assertFalse(pm.getGender());
	}
}
