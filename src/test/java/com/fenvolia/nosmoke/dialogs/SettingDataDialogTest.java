/*
 * Drives the settings tab's data dialogs in a launched MainActivity: clearing today or everything,
 * and backing up and restoring, either to a local file or through Dropbox. Setup seeds two smoking
 * rows, 7 yesterday and 3 today, so the table starts with 2 rows and the main screen's today total
 * shows "3". Async tasks go to a paused executor, so a Dropbox transfer runs only when
 * signInAndRun drains it after the sign-in activity returns. The helpers chain: data opens a row
 * of the data dialog, transfer then picks a target, and clearAll confirms removal of everything.
 */
package com.fenvolia.nosmoke.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dropbox.client2.android.AuthActivity;
import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingDataDialogTest extends AppTest {
	MainActivity activity;
	DBSmokingHelper db;
	/**
	 * Queued async tasks run only on runAll. The tests choose the moment a transfer runs and can
	 * check that nothing is queued.
	 */
	PausedExecutorService background = new PausedExecutorService();

	@Before
	public void seed() {
		// The executor is overridden before launch, so that tasks started by the activity's
		// callbacks land in the paused queue.
		ShadowPausedAsyncTask.overrideExecutor(background);
		db = new DBSmokingHelper(MainApplication.getContext());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		smoke(yesterday, 7);
		smoke(Calendar.getInstance(), 3);
		activity = launch();
		click(activity.findViewById(R.id.tab_setting));
	}

	void smoke(Calendar cal, int count) {
		Smoking row = new Smoking(Smoking.makeDateTime(cal), Smoking.ACTIVITY_SMOKING);
		row.setSmokingInfo(count);
		db.addInfo(row);
	}

	String today() {
		return ((TextView) activity.findViewById(R.id.tv_main_today_smoking)).getText().toString();
	}

	/** Data, then a row of it, and the dialog that row opens. */
	AlertDialog data(int rowId) {
		// buttonLLInit opens the data dialog. The second latestAlert is the dialog opened by the
		// chosen row, not the data dialog itself.
		click(activity.findViewById(R.id.buttonLLInit));
		click(latestAlert().findViewById(rowId));
		return latestAlert();
	}

	/** Data, back up or restore, then local or Dropbox. */
	void transfer(int rowId, int targetId) {
		click(data(rowId).findViewById(targetId));
	}

	/** The Dropbox sign-in comes back: MainActivity resumes and the task runs. */
	void signInAndRun() {
		// A Dropbox transfer first starts the sign-in activity. It must be AuthActivity, and it
		// finishes as soon as it is set up. Pausing and resuming MainActivity stands for the
		// return from sign-in, which queues the task. runAll then runs it and idle delivers its
		// result to the main thread.
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(AuthActivity.class, signIn).setup().get().isFinishing());
		controller.pause().resume();
		background.runAll();
		idle();
	}

	void clearAll() {
		// A positive answer to the removal confirmation must leave the table empty.
		press(data(R.id.buttonLLRemove), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.getCount());
	}

	@Test
	public void clearingTodayAndClearingAllAskFirstAndTheScreensFollow() {
		assertEquals("3", today());
		// A negative answer keeps both rows. A positive one removes only today's row, leaving
		// yesterday's, and the main screen's total drops from 3 to 0.
		press(data(R.id.buttonLLToday), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, db.getCount());
		press(data(R.id.buttonLLToday), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, db.getCount());
		assertEquals("0", today());

		// Declining removal of everything keeps yesterday's row.
		press(data(R.id.buttonLLRemove), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, db.getCount());
		clearAll();
	}

	@Test
	public void aLocalRestoreBringsBackTheBackedUpEntries() {
		transfer(R.id.ll_data_backup, R.id.ll_backup_local);
		assertEquals(activity.getString(R.string.backup_done), ShadowToast.getTextOfLatestToast());
		clearAll();
		// A new 5-count row is added after clearing. The restore yields exactly the backed-up
		// rows: 2 rows, 7 yesterday, and "3" today rather than 5 or 8.
		smoke(Calendar.getInstance(), 5);

		transfer(R.id.ll_data_restore, R.id.ll_backup_local);
		assertEquals(activity.getString(R.string.restore_done), ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getCount());
		assertEquals(7, db.getSmokingCountFromDate(yesterday()));
		assertEquals("3", today());
	}

	@Test
	public void aDropboxRestoreBringsBackTheBackedUpEntries() {
		transfer(R.id.ll_data_backup, R.id.ll_backup_dropbox);
		signInAndRun();
		assertEquals(activity.getString(R.string.backup_done), ShadowToast.getTextOfLatestToast());
		// The Dropbox backup is expected as a file at dropbox/nosmokingManager under the app's
		// files directory.
		assertTrue(new File(MainApplication.getContext().getFilesDir(), "dropbox/nosmokingManager").isFile());
		clearAll();

		transfer(R.id.ll_data_restore, R.id.ll_backup_dropbox);
		signInAndRun();
		assertEquals(activity.getString(R.string.restore_done), ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getCount());
		assertEquals("3", today());

		// A later return to the app, without a sign-in, starts nothing.
		controller.pause().resume();
		// signInAndRun already drained the queue, so any task here could only come from this
		// resume.
		assertFalse(background.hasQueuedTasks());
	}

	@Test
	public void aRestoreWithoutBackupSaysSoAndKeepsTheEntries() {
		// With no backup made, both targets report restore_failed. The seeded 2 rows and today's
		// "3" are untouched.
		transfer(R.id.ll_data_restore, R.id.ll_backup_local);
		assertEquals(activity.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
		transfer(R.id.ll_data_restore, R.id.ll_backup_dropbox);
		signInAndRun();
		assertEquals(activity.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getCount());
		assertEquals("3", today());
	}

	/**
	 * Computed at call time, one day back, so it matches the day the seed used for yesterday's
	 * row.
	 */
	static Calendar yesterday() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return cal;
	}
}
