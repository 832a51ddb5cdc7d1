/*
 * Robolectric tests of the reminders tab and what it starts. These cover the repeating alarm and
 * its AlarmReceiver notification, quiet hours and custom messages. They also cover the ongoing bar
 * notification run by NotificationBarService and the dialog activities its three actions open.
 * Robolectric only records alarms, started services and notifications, so the helpers read those
 * records, build the service from its recorded intent and send the alarm's PendingIntent by hand.
 */
package com.fenvolia.nosmoke;

import static com.fenvolia.nosmoke.MainScreenTest.DAY;
import static com.fenvolia.nosmoke.MainScreenTest.HOUR;
import static com.fenvolia.nosmoke.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenvolia.nosmoke.appwidget.DrinkingDialogActivity;
import com.fenvolia.nosmoke.appwidget.EffectDialogActivity;
import com.fenvolia.nosmoke.appwidget.SmokingDialogActivity;
import com.fenvolia.nosmoke.appwidget.WorkoutDialogActivity;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.services.AlarmReceiver;
import com.fenvolia.nosmoke.services.NotificationBarService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {
	private ServiceController<NotificationBarService> bar;

	@After
	public void stopBar() {
		// Null when no bar was started, or when the test already destroyed it.
		if (bar != null) {
			bar.destroy();
		}
	}

	private Activity openReminders() {
		MainActivity activity = launch();
		click(activity.findViewById(R.id.tab_notification));
		return activity;
	}

	/**
	 * Runs main-looper work due within the given time, such as the settings' alpha change.
	 */
	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Context context() {
		return MainApplication.getContext();
	}

	/** The reminder alarms set so far whose PendingIntent still stands. */
	private static List<ScheduledAlarm> liveAlarms() {
		List<ScheduledAlarm> live = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Cancelled PendingIntents are dropped, so the list holds only alarms that could still
			// fire; switching reminders off is checked through this.
			if (!shadowOf(alarm.operation).isCanceled()) {
				live.add(alarm);
			}
		}
		return live;
	}

	private static NotificationManager notifications() {
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Quiet hours from and until whole hours counted from the present hour. */
	private void setQuietHoursFromNow(int fromHours, int untilHours) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Adding 24 before the modulo keeps a negative offset within 0–23: at hour 0 an offset of
		// −1 gives 23.
		pm.setNotificationExceptionStartTime((hour + fromHours + 24) % 24, 0);
		pm.setNotificationExceptionStopTime((hour + untilHours + 24) % 24, 0);
	}

	/** Starts the service the screen asked for, as the system would. */
	private Notification startBar() {
		// The screen only asks for the service, so this builds it from the recorded intent and
		// runs onCreate and onStartCommand.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationBarService.class.getName(), started.getComponent().getClassName());
		bar = Robolectric.buildService(NotificationBarService.class, started).create().startCommand(0, 1);
		// The bar notification is read under id 5.
		return shadowOf(notifications()).getNotification(5);
	}

	@Test
	public void remindersOnSetTheRepeatingAlarmAndOffCancelItAndFadeTheSettings() {
		pm.setNotificationCycleFlag(true);
		// The cycle flag is on with a 90-minute cycle while reminders stay off, so the settings
		// start fully faded.
		pm.setNotificationCycle(90);
		Activity activity = openReminders();
		View contents = activity.findViewById(R.id.linearLayoutNotification);
		assertEquals("90" + activity.getString(R.string.minutes), text(activity, R.id.textViewPeriod));
		assertEquals(0f, contents.getAlpha(), 0f);

		click(activity.findViewById(R.id.ll_notification_check));
		// 300 ms lets the settings reach full opacity.
		advance(300);
		assertTrue(pm.getCheckNotification());
		assertEquals(1f, contents.getAlpha(), 0f);
		List<ScheduledAlarm> alarms = liveAlarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		// The repeat interval is the cycle in milliseconds: 90 × 60000 = 5,400,000.
		assertEquals(90 * 60000L, alarms.get(0).interval);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

		click(activity.findViewById(R.id.ll_notification_check));
		advance(300);
		assertFalse(pm.getCheckNotification());
		assertTrue(liveAlarms().isEmpty());
		assertEquals(0f, contents.getAlpha(), 0f);
		// Switching off also disables the settings so they take no taps.
		assertFalse(contents.isEnabled());
	}

	@Test
	public void anOldPeriodSettingBecomesTheCycleInMinutes() {
		// Period index 3 is read as a 300-minute cycle with the flag set, and the matching period
		// label is shown.
		pm.setPeriodIndex(3);
		Activity activity = openReminders();
		assertTrue(pm.getNotificationCycleFlag());
		assertEquals(300, pm.getNotificationCycle());
		assertEquals(activity.getString(R.string.notification_period_3), text(activity, R.id.textViewPeriod));
	}

	@Test
	public void theCycleTheQuietHoursAndTheMessagesAreStoredAndShown() {
		Activity activity = openReminders();
		click(activity.findViewById(R.id.ll_notification_check));

		click(activity.findViewById(R.id.buttonLLPeriod));
		AlertDialog cycle = latestAlert();
		View form = cycle.getWindow().getDecorView();
		// The 2h preset gives 120; right2 then adds ten and right adds one, giving 131.
		click(form.findViewById(R.id.iv_cycle_2h));
		assertEquals("120", text(form, R.id.tv_cycle_count));
		click(form.findViewById(R.id.iv_cycle_more));
		click(form.findViewById(R.id.iv_cycle_right2));
		click(form.findViewById(R.id.iv_cycle_right));
		press(cycle, DialogInterface.BUTTON_POSITIVE);
		assertEquals(131, pm.getNotificationCycle());
		assertEquals("131" + activity.getString(R.string.minutes), text(activity, R.id.textViewPeriod));
		List<ScheduledAlarm> alarms = liveAlarms();
		assertEquals(1, alarms.size());
		// Saving sets the alarm again, so there is still one live alarm, now at the new interval.
		assertEquals(131 * 60000L, alarms.get(0).interval);

		click(activity.findViewById(R.id.buttonLLNight));
		AlertDialog night = latestAlert();
		form = night.getWindow().getDecorView();
		click(form.findViewById(R.id.ll_exception_start));
		TimePickerDialog picker = (TimePickerDialog) latestDialog();
		// 23:15 shows in 12-hour form as 11:15 with the pm label, while the summary below uses
		// 24-hour form.
		picker.updateTime(23, 15);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("11:15", text(form, R.id.tv_exception_start_time));
		assertEquals(activity.getString(R.string.pm), text(form, R.id.tv_exception_start_ampm));
		click(form.findViewById(R.id.ll_exception_stop));
		picker = (TimePickerDialog) latestDialog();
		picker.updateTime(6, 45);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		press(night, DialogInterface.BUTTON_POSITIVE);
		assertEquals(23, pm.getNotificationExceptionStartHour());
		assertEquals(15, pm.getNotificationExceptionStartMinute());
		assertEquals(6, pm.getNotificationExceptionStopHour());
		assertEquals(45, pm.getNotificationExceptionStopMinute());
		assertEquals("23:15 ~ 06:45", text(activity, R.id.textViewNight));

		click(activity.findViewById(R.id.buttonLLText));
		AlertDialog messages = latestAlert();
		EditText third = (EditText) messages.findViewById(R.id.editTextMsg3);
		// Before any edit, field 3 holds the default message from resources.
		assertEquals(activity.getString(R.string.custom_notification3_message), third.getText().toString());
		third.setText("Call a friend");
		press(messages, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Call a friend", pm.getNotificationMessage(3));
		// Reopening the dialog reads the stored message back into the field.
		click(activity.findViewById(R.id.buttonLLText));
		assertEquals("Call a friend", ((EditText) latestAlert().findViewById(R.id.editTextMsg3)).getText().toString());
	}

	@Test
	public void theAlarmShowsAStoredMessageThatOpensTheAppButNotInTheQuietHours() throws Exception {
		List<String> stored = new ArrayList<>();
		// All ten messages are set, so whichever one the receiver picks must be in the list.
		for (int i = 1; i <= 10; i++) {
			pm.setNotiMsg(i, "message " + i);
			stored.add("message " + i);
		}
		// Quiet hours from one to two hours ahead leave the present outside them.
		setQuietHoursFromNow(1, 2);
		Activity activity = openReminders();
		click(activity.findViewById(R.id.ll_notification_check));
		ScheduledAlarm alarm = liveAlarms().get(0);

		// send() delivers to AlarmReceiver at once, without waiting for the alarm time.
		alarm.operation.send();
		idle();
		Notification shown = shadowOf(notifications()).getNotification(1);
		assertTrue(stored.contains(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cleared first, so a null below can only mean no new notification was posted.
		notifications().cancelAll();
		// A window from an hour ago to an hour ahead covers the present.
		setQuietHoursFromNow(-1, 1);
		alarm.operation.send();
		idle();
		assertNull(shadowOf(notifications()).getNotification(1));
	}

	@Test
	public void theStatusBarNotificationShowsTheTimeSinceQuittingUntilItIsSwitchedOff() throws Exception {
		// Quitting 2 days 3 hours ago must show in the notification text.
		pm.setStopDate(System.currentTimeMillis() - (2 * DAY + 3 * HOUR));
		Activity activity = openReminders();
		click(activity.findViewById(R.id.ll_notibar));
		assertTrue(pm.getUseNotificationBar());
		assertTrue(activity.findViewById(R.id.iv_notibar_icon).isSelected());
		Notification shown = startBar();
		// The bar notification must carry the ongoing flag.
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		List<String> actions = new ArrayList<>();
		for (Notification.Action action : shown.actions) {
			actions.add(action.title.toString());
		}
		assertEquals(Arrays.asList(activity.getString(R.string.action_workout), activity.getString(R.string.action_drinking),
				activity.getString(R.string.action_smoking)), actions);

		// The notification's own timer refreshes it once a second.
		long until = System.currentTimeMillis() + 5000;
		String time = "";
		// The loop sleeps and polls for up to five seconds until the days part appears.
		while (!time.startsWith("2" + activity.getString(R.string.space_days)) && System.currentTimeMillis() < until) {
			Thread.sleep(100);
			time = String.valueOf(shadowOf(notifications()).getNotification(5).extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// "03:00:0" allows less than ten seconds between setting the stop date and reading the
		// text.
		assertTrue(time, time.startsWith("2" + activity.getString(R.string.space_days) + " 03:00:0"));
		// 51 hours at 20 a day.
		assertEquals(42, shadowOf(notifications()).getNotification(5).number);

		click(activity.findViewById(R.id.ll_notibar));
		assertFalse(pm.getUseNotificationBar());
		// Switching off only asks for the service to stop, so the test destroys it itself. It then
		// clears bar so that @After does not destroy it a second time.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(NotificationBarService.class.getName(), stopped.getComponent().getClassName());
		bar.destroy();
		bar = null;
		// Once the service is destroyed, id 5 holds no notification.
		assertNull(shadowOf(notifications()).getNotification(5));
	}

	@Test
	public void eachNotificationActionOpensItsDialogWhereYesStoresTheEntry() throws Exception {
		Activity activity = openReminders();
		click(activity.findViewById(R.id.ll_notibar));
		Notification shown = startBar();
		Class<?>[] opened = { WorkoutDialogActivity.class, DrinkingDialogActivity.class, SmokingDialogActivity.class };
		for (int i = 0; i < 3; i++) {
			// The actions come in workout, drinking, smoking order, and each action's
			// PendingIntent names its dialog activity.
			Intent intent = shadowOf(shown.actions[i].actionIntent).getSavedIntent();
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			// Built with the action's own intent, as a launch from the notification would give it.
			Activity dialogActivity = Robolectric.buildActivity(opened[i].asSubclass(Activity.class), intent).setup().get();
			AlertDialog dialog = latestAlert();
			assertTrue(dialog.isShowing());
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			// Yes both stores the entry and finishes the activity.
			assertTrue(dialogActivity.isFinishing());
		}
		List<Integer> kinds = new ArrayList<>();
		for (Smoking row : new DBSmokingHelper(context()).fetchInfoFromDate(Calendar.getInstance())) {
			kinds.add(row.getActivity());
		}
		assertTrue(kinds.containsAll(Arrays.asList(Smoking.ACTIVITY_WORKOUT, Smoking.ACTIVITY_DRINKING, Smoking.ACTIVITY_SMOKING)));
		// Exactly three rows were stored, one of each kind.
		assertEquals(3, kinds.size());
	}

	@Test
	public void theEffectDialogActivityShowsTheEffectsReachedSinceQuitting() {
		pm.setStopDate(System.currentTimeMillis() - 36 * HOUR);
		// Opened directly with no intent extras.
		Robolectric.buildActivity(EffectDialogActivity.class).setup();
		AlertDialog dialog = latestAlert();
		assertTrue(dialog.isShowing());
		// Three seconds of timed work run before the percentages are read.
		advance(3000);
		View form = dialog.getWindow().getDecorView();
		// At 36 hours since quitting, level 3 reads 100% and level 4 reads 75%.
		assertEquals("100%", text(form.findViewById(R.id.ev_level_3), R.id.tv_circle_percentage));
		assertEquals("75%", text(form.findViewById(R.id.ev_level_4), R.id.tv_circle_percentage));
	}
}
