/*
 * Tests the home-screen widgets with Robolectric's ShadowAppWidgetManager acting as the launcher's
 * widget host. Each test places widgets with createWidget and then drives them through update
 * broadcasts, taps on the views the host holds, their configure activities and the refresh alarms.
 * It then reads back texts, text and background colours, stored settings and the alarm schedule.
 * Before each test, setUpHost clears WidgetPreferenceManager's cached instance and fetches the
 * host again, so settings stored under one test's widget ids do not reach the next test.
 */
package com.fenvolia.nosmoke.appwidget;

import static com.fenvolia.nosmoke.MainScreenTest.DAY;
import static com.fenvolia.nosmoke.MainScreenTest.HOUR;
import static com.fenvolia.nosmoke.MainScreenTest.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.services.WidgetUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The widgets driven as the launcher's widget host drives them: placed, sent update broadcasts,
 * their views tapped, their configure screens opened with the widget id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest extends AppTest {
	/** The two wide sizes, 4x1 and 4x2: their providers, configure screens and layouts. */
	private static final Class<?>[] WIDE_PROVIDERS = { BasicAppWidgetProvider4x1.class, BasicAppWidgetProvider4x2.class };
	/**
	 * Kept in the same order as WIDE_PROVIDERS. The tests index all three arrays with one loop
	 * counter, so a new size needs an entry at the same position in each array.
	 */
	private static final Class<?>[] WIDE_CONFIGURES = { BasicAppWidgetConfigure4x1.class, BasicAppWidgetConfigure4x2.class };
	private static final int[] WIDE_LAYOUTS = { R.layout.appwidget_4x1, R.layout.appwidget_4x2 };

	private Application app;
	private ShadowAppWidgetManager host;

	@Before
	public void setUpHost() {
		// Dropping the cached instance makes the next getInstance() build a new one for this test,
		// instead of reusing one left over from an earlier test.
		WidgetPreferenceManager.mInstance = null;
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
	 * has no such id, so a layout change fails at the lookup itself.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs every task and message that
	 * falls due within that span.
	 */
	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Returns the new widget id. WidgetPreferenceManager settings, tapActivity and the host's
	 * getViewFor are all keyed on this id.
	 */
	private int place(Class<? extends AppWidgetProvider> provider, int layout) {
		return host.createWidget(provider, layout);
	}

	/** Taps a view of the widget and hands back what the tap started. */
	private Intent tapActivity(int widget, int id) {
		// getViewFor returns the view as the host currently renders it, so the tap fires whatever
		// pending intent the last update attached. getNextStartedActivity removes the intent it
		// returns, so two taps in a row each return their own intent, or null if nothing was
		// started.
		click(host.getViewFor(widget).findViewById(id));
		return shadowOf(app).getNextStartedActivity();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Filters out one-shot alarms (interval 0) and alarms whose PendingIntent was cancelled.
	 * Cancelling the PendingIntent itself, as the configure test does at the end of each pass,
	 * leaves its entry in the shadow's list.
	 */
	private List<ScheduledAlarm> liveRepeatingAlarms() {
		List<ScheduledAlarm> live = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (alarm.interval > 0 && !shadowOf(alarm.operation).isCanceled()) {
				live.add(alarm);
			}
		}
		return live;
	}

	/**
	 * Assumes the background ImageView holds a BitmapDrawable. It samples the middle pixel, which
	 * for a 200x100 bitmap is (100, 50).
	 */
	private static int centrePixel(View widget) {
		ImageView background = (ImageView) widget.findViewById(R.id.iv_widget_background);
		android.graphics.Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Colours as drawn: premultiplied alpha may move a channel by one. */
	private static void assertColour(int expected, int actual) {
		// Compares alpha (shift 24), red, green and blue (shift 0) one byte at a time. For
		// example, an expected alpha of 204 (0xCC) passes for any drawn alpha from 203 to 205, and
		// the failure message shows the drawn colour in hex.
		int[] shifts = { 24, 16, 8, 0 };
		for (int shift : shifts) {
			assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) <= 1);
		}
	}

	/**
	 * Stores one row dated now. The amount means cigarettes for smoking, bottles for drinking
	 * (always with one glass) and minutes for any other activity value. addToday(DRINKING, 2) is
	 * why the 4x2 later shows 2 bottles and 1 glass.
	 */
	private static void addToday(int activity, int amount) {
		Smoking row = new Smoking(Smoking.makeDateTime(Calendar.getInstance()), activity);
		if (activity == Smoking.ACTIVITY_SMOKING) {
			row.setSmokingInfo(amount);
		} else if (activity == Smoking.ACTIVITY_DRINKING) {
			row.setDrinkingInfo("Beer", amount, 1);
		} else {
			row.setExerciseInfo("Walking", amount);
		}
		new DBSmokingHelper(RuntimeEnvironment.getApplication()).addInfo(row);
	}

	@Test
	public void theOneByOneOpensTheApp() {
		int widget = place(BasicAppWidgetProvider1x1.class, R.layout.appwidget_1x1);
		assertEquals(MainActivity.class.getName(), tapActivity(widget, R.id.ll_widget_1x1).getComponent().getClassName());
	}

	@Test
	public void theTwoByOneShowsTheMottoTheTimeAndTheCigarettesAndRefreshes() {
		// Elapsed time is 2 days 3 h 5 min, which the widget shows as zero-padded two-digit fields
		// "02", "03" and "05".
		pm.setResolution("Breathe freely");
		pm.setStopDate(System.currentTimeMillis() - (2 * DAY + 3 * HOUR + 5 * MINUTE));
		int widget = place(BasicAppWidgetProvider2x1.class, R.layout.appwidget_2x1);
		View view = host.getViewFor(widget);
		assertEquals("Breathe freely", text(view, R.id.tv_widget_resolution));
		assertEquals("02", text(view, R.id.tv_widget_days));
		assertEquals("03", text(view, R.id.tv_widget_hours));
		assertEquals("05", text(view, R.id.tv_widget_minutes));
		assertEquals("42", text(view, R.id.tv_widget_cigs));

		// Only the stop date changes here. The new values appear solely because the refresh tap
		// makes the provider redraw.
		pm.setStopDate(System.currentTimeMillis() - 5 * HOUR);
		click(view.findViewById(R.id.iv_widget_refresh));
		// Fetched again so the assertions read the view as the host holds it after the update.
		view = host.getViewFor(widget);
		assertEquals("00", text(view, R.id.tv_widget_days));
		assertEquals("05", text(view, R.id.tv_widget_hours));
		assertEquals("4", text(view, R.id.tv_widget_cigs));
	}

	@Test
	public void theWideWidgetsShowTheTimeInTheStoredColoursAndTheFourByTwoItsStatusAndTodaysCounts() {
		pm.setStopDate(System.currentTimeMillis() - (2 * DAY + 3 * HOUR));
		addToday(Smoking.ACTIVITY_SMOKING, 3);
		addToday(Smoking.ACTIVITY_DRINKING, 2);
		addToday(Smoking.ACTIVITY_WORKOUT, 45);
		int gray = app.getResources().getColor(R.color.gray_aaa);
		// Alpha 204 keeps the colour translucent, so the centre-pixel check also exercises drawing
		// with alpha.
		int blue = Color.argb(204, 20, 40, 200);
		for (int i = 0; i < 2; i++) {
			int widget = place(WIDE_PROVIDERS[i].asSubclass(AppWidgetProvider.class), WIDE_LAYOUTS[i]);
			WidgetPreferenceManager.getInstance().setWidgetColor(widget, blue);
			WidgetPreferenceManager.getInstance().setWidgetTextColor(widget, gray);
			// The refresh alarm's broadcast.
			app.sendBroadcast(new Intent(app, WIDE_PROVIDERS[i]).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
			// A sent broadcast reaches the provider only when the main looper runs, so this comes
			// before the view is read.
			idle();
			View view = host.getViewFor(widget);
			assertEquals("02", text(view, R.id.tv_widget_days));
			assertEquals("03", text(view, R.id.tv_widget_hours));
			assertEquals("42", text(view, R.id.tv_widget_cigs));
			// The status line and today's counts are on the 4x2 alone.
			if (WIDE_LAYOUTS[i] == R.layout.appwidget_4x2) {
				// 2 days 3 h lies between the 2-day and 3-day steps checked by the status test,
				// which is the range of level5.
				assertEquals(app.getString(R.string.level5_msgs), text(view, R.id.tv_widget_status));
				assertEquals("3", text(view, R.id.tv_widget_smoking_count));
				assertEquals("2", text(view, R.id.tv_widget_bottle_count));
				// The glass count of 1 comes from the fixed one glass that addToday stores with a
				// drinking row.
				assertEquals("1", text(view, R.id.tv_widget_glass_count));
				assertEquals("45", text(view, R.id.tv_widget_workout_count));
			}
			assertEquals(gray, ((TextView) view.findViewById(R.id.tv_widget_cigs)).getCurrentTextColor());
			assertEquals(gray, ((TextView) view.findViewById(R.id.tv_widget_days)).getCurrentTextColor());
			// With the gray text colour the refresh icon must also be built from its gray
			// drawable, checked through the resource id it was created from.
			assertEquals(R.drawable.ic_refresh_widget_gray,
					shadowOf(((ImageView) view.findViewById(R.id.iv_widget_refresh)).getDrawable()).getCreatedFromResId());
			assertColour(blue, centrePixel(view));
		}
	}

	@Test
	public void theWideWidgetsButtonsOpenTheAppTheDialogsAndTheirSettingsAndRefresh() {
		for (int i = 0; i < 2; i++) {
			int widget = place(WIDE_PROVIDERS[i].asSubclass(AppWidgetProvider.class), WIDE_LAYOUTS[i]);
			assertEquals(MainActivity.class.getName(), tapActivity(widget, R.id.ll_widget_title).getComponent().getClassName());
			Intent configure = tapActivity(widget, R.id.iv_widget_configuration);
			assertEquals(WIDE_CONFIGURES[i].getName(), configure.getComponent().getClassName());
			assertEquals(widget, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

			// The timer area opens EffectDialogActivity. Once the activity is set up, it must show
			// an alert dialog.
			Intent effect = tapActivity(widget, R.id.ll_widget_timer);
			assertEquals(EffectDialogActivity.class.getName(), effect.getComponent().getClassName());
			Robolectric.buildActivity(EffectDialogActivity.class, effect).setup();
			assertTrue(latestAlert().isShowing());

			// 30 minutes lies between the 20- and 48-minute steps, so after the refresh the 4x2
			// status reads level2.
			pm.setStopDate(System.currentTimeMillis() - 30 * MINUTE);
			click(host.getViewFor(widget).findViewById(R.id.iv_widget_refresh));
			assertEquals("30", text(host.getViewFor(widget), R.id.tv_widget_minutes));
			if (WIDE_LAYOUTS[i] == R.layout.appwidget_4x2) {
				assertEquals(app.getString(R.string.level2_msgs), text(host.getViewFor(widget), R.id.tv_widget_status));
			}
		}

		// Yes in each dialog stores the entry and refreshes every wide widget.
		pm.setLastSmokingCount(2);
		// A fresh 4x2 widget has its counts read at 0, because nothing was stored for today before
		// this point in the test.
		int widget = place(BasicAppWidgetProvider4x2.class, R.layout.appwidget_4x2);
		int[] buttons = { R.id.iv_widget_smoking, R.id.iv_widget_drinking, R.id.iv_widget_workout };
		// counts, stored and dialogs are indexed in step with buttons: smoking, then drinking
		// (read from the glass count), then workout.
		int[] counts = { R.id.tv_widget_smoking_count, R.id.tv_widget_glass_count, R.id.tv_widget_workout_count };
		// Values expected after pressing Yes with no other input: 2 cigarettes, 1 glass and 30
		// minutes.
		String[] stored = { "2", "1", "30" };
		Class<?>[] dialogs = { SmokingDialogActivity.class, DrinkingDialogActivity.class, WorkoutDialogActivity.class };
		for (int i = 0; i < 3; i++) {
			assertEquals("0", text(host.getViewFor(widget), counts[i]));
			Intent open = tapActivity(widget, buttons[i]);
			assertEquals(dialogs[i].getName(), open.getComponent().getClassName());
			Robolectric.buildActivity(dialogs[i].asSubclass(Activity.class), open).setup();
			press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
			// The test sends no update broadcast here, so the new count must reach the widget
			// through the dialog's own Yes handling.
			assertEquals(stored[i], text(host.getViewFor(widget), counts[i]));
		}
	}

	@Test
	public void theConfigureScreensStoreTheSettingsOfTheirWidgetWhichShowsThemAndRefreshesAtThatInterval()
			throws Exception {
		int black = app.getResources().getColor(R.color.gray_333);
		for (int i = 0; i < 2; i++) {
			Class<? extends AppWidgetProvider> provider = WIDE_PROVIDERS[i].asSubclass(AppWidgetProvider.class);
			int widget = place(provider, WIDE_LAYOUTS[i]);
			// A second widget of the same size shows whether settings are stored per widget id
			// rather than per provider.
			int other = place(provider, WIDE_LAYOUTS[i]);

			// The host opens the configure activity that the provider's XML names.
			XmlResourceParser info = app.getPackageManager()
					.getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
					.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
			// The parser starts before the document, where getName() is null. Advancing to the
			// appwidget-provider start tag puts the attributes in reach.
			while (info.getName() == null || !info.getName().equals("appwidget-provider")) {
				info.next();
			}
			// The configure attribute holds a full class name, which serves both for the intent's
			// component and for Class.forName.
			String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
					.setClassName(app, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
			Activity screen = Robolectric.buildActivity(Class.forName(configure).asSubclass(Activity.class), intent)
					.setup().get();

			((SeekBar) screen.findViewById(R.id.sb_widget_red)).setProgress(200);
			((SeekBar) screen.findViewById(R.id.sb_widget_green)).setProgress(100);
			((SeekBar) screen.findViewById(R.id.sb_widget_blue)).setProgress(50);
			((SeekBar) screen.findViewById(R.id.sb_widget_alpha)).setProgress(50);
			// The colour text lists only R, G and B, so the alpha bar at 50 does not appear here.
			// It shows up as alpha 127 in the stored colour.
			assertEquals("R:200, G:100, B:50", text(screen.getWindow().getDecorView(), R.id.tv_widget_config_color_text));
			click(screen.findViewById(R.id.iv_widget_config_color_black));
			click(screen.findViewById(R.id.iv_widget_config_bubble_1m));
			// The black text choice is expected to store gray_333, and the 1-minute bubble an
			// interval of 60000 ms.
			click(screen.findViewById(R.id.tv_widget_config_ok));

			int color = Color.argb(127, 200, 100, 50);
			// The host keeps a widget only if its configure activity returns RESULT_OK with the
			// same widget id and finishes.
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			assertTrue(screen.isFinishing());
			assertEquals(color, WidgetPreferenceManager.getInstance().getWidgetColor(widget));
			assertEquals(black, WidgetPreferenceManager.getInstance().getWidgetTextColor(widget));
			assertEquals(60000L, WidgetPreferenceManager.getInstance().getWidgetUpdateInterval(widget));
			View view = host.getViewFor(widget);
			assertEquals(black, ((TextView) view.findViewById(R.id.tv_widget_cigs)).getCurrentTextColor());
			assertColour(color, centrePixel(view));

			// The other widget keeps its own settings.
			click(host.getViewFor(other).findViewById(R.id.iv_widget_refresh));
			// Without stored settings the other widget draws an opaque black background and
			// 0xFFF5F5F5 text.
			assertEquals(Color.BLACK, centrePixel(host.getViewFor(other)));
			assertEquals(0xFFF5F5F5, ((TextView) host.getViewFor(other).findViewById(R.id.tv_widget_cigs)).getCurrentTextColor());

			advance(2000);
			List<ScheduledAlarm> live = liveRepeatingAlarms();
			// Only the configured widget has a live repeating alarm. The other widget, left
			// unconfigured, adds none.
			assertEquals(1, live.size());
			assertEquals(60000L, live.get(0).interval);
			pm.setStopDate(System.currentTimeMillis() - 3 * HOUR);
			// Firing the alarm sends its update broadcast. After idle() the hours field shows the
			// new 3 hours.
			alarms().fireAlarm(live.get(0));
			idle();
			assertEquals("03", text(host.getViewFor(widget), R.id.tv_widget_hours));
			// Cancelling the PendingIntent removes this alarm from liveRepeatingAlarms, so the
			// next size's pass again expects exactly one.
			live.get(0).operation.cancel();
		}
	}

	@Test
	public void theConfigureScreensKeepTheStoredOpacityWhenSavedUnchanged() {
		int color = Color.argb(127, 200, 100, 50);
		for (int i = 0; i < 2; i++) {
			int widget = place(WIDE_PROVIDERS[i].asSubclass(AppWidgetProvider.class), WIDE_LAYOUTS[i]);
			WidgetPreferenceManager.getInstance().setWidgetColor(widget, color);
			// The intent carries no action. The configure screen is expected to work from the
			// widget id extra alone.
			Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
			Activity screen = Robolectric.buildActivity(WIDE_CONFIGURES[i].asSubclass(Activity.class), intent).setup().get();
			// A stored alpha of 127 is shown as "50%". Saving without touching any bar must still
			// store exactly 127.
			assertEquals("50%", text(screen.getWindow().getDecorView(), R.id.tv_widget_config_alpha_text));
			click(screen.findViewById(R.id.tv_widget_config_ok));
			assertEquals(color, WidgetPreferenceManager.getInstance().getWidgetColor(widget));
		}
	}

	@Test
	public void theUpdateServiceSetsARefreshAlarmForEachWideWidgetAndCancelsThemWhenStopped() {
		int narrow = place(BasicAppWidgetProvider4x1.class, R.layout.appwidget_4x1);
		int wide = place(BasicAppWidgetProvider4x2.class, R.layout.appwidget_4x2);
		WidgetPreferenceManager.getInstance().setWidgetUpdateInterval(narrow, 10000);
		WidgetPreferenceManager.getInstance().setWidgetUpdateInterval(wide, 3600000);

		ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create()
				.startCommand(0, 1);
		advance(1000);
		service.startCommand(0, 2);
		List<ScheduledAlarm> live = liveRepeatingAlarms();
		assertEquals(2, live.size());
		for (ScheduledAlarm alarm : live) {
			// The saved intent is the update broadcast the alarm will send. It names the widget's
			// own provider class and carries the widget id.
			Intent refresh = shadowOf(alarm.operation).getSavedIntent();
			int widget = refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
			assertEquals(widget == narrow ? BasicAppWidgetProvider4x1.class.getName()
					: BasicAppWidgetProvider4x2.class.getName(), refresh.getComponent().getClassName());
			assertEquals(widget == narrow ? 10000L : 3600000L, alarm.interval);
		}

		service.destroy();
		// Destroying the service must cancel every repeating alarm it set.
		assertTrue(liveRepeatingAlarms().isEmpty());
	}

	@Test
	public void theStatusMessageChangesAtEachStepOfTheElapsedTime() {
		// Nine boundaries between ten levels, so levels[i + 1] never runs past the end.
		long[] steps = { 20 * MINUTE, 48 * MINUTE, DAY, 2 * DAY, 3 * DAY, 30 * DAY, 360 * DAY, 1800 * DAY, 3600 * DAY };
		int[] levels = { R.string.level1_msgs, R.string.level2_msgs, R.string.level3_msgs, R.string.level4_msgs,
				R.string.level5_msgs, R.string.level6_msgs, R.string.level7_msgs, R.string.level8_msgs,
				R.string.level9_msgs, R.string.level10_msgs };
		for (int i = 0; i < steps.length; i++) {
			String level = app.getString(levels[i]);
			String next = app.getString(levels[i + 1]);
			// One millisecond before a step gives level i and the step itself gives level i + 1.
			// For example, 20 min − 1 ms gives level1 and exactly 20 min gives level2, for both
			// the 4x1 and the 4x2.
			assertEquals(level, new BasicAppWidgetProvider4x1().getInfoStatus(app, steps[i] - 1));
			assertEquals(next, new BasicAppWidgetProvider4x1().getInfoStatus(app, steps[i]));
			assertEquals(level, new BasicAppWidgetProvider4x2().getInfoStatus(app, steps[i] - 1));
			assertEquals(next, new BasicAppWidgetProvider4x2().getInfoStatus(app, steps[i]));
		}
	}
}
