/*
 * Base class for the Robolectric screen tests. @Before gives every test a fresh PreferenceManager.
 * launch() runs MainActivity through setup and keeps its controller so that @After can pause, stop
 * and destroy it. The static helpers tap views, run the main looper's queued work and fetch the
 * newest dialog that Robolectric recorded.
 */
package com.fenvolia.nosmoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts MainActivity as the app does, after the first launch, and drives its dialogs.
 */
public abstract class AppTest {
	protected ActivityController<MainActivity> controller;
	protected PreferenceManager pm;

	@Before
	public void resetPreferences() {
		// Clearing the singleton makes getInstance build a new manager, so no test reuses the
		// instance an earlier one created.
		PreferenceManager.mInstance = null;
		pm = PreferenceManager.getInstance();
	}

	@After
	public void closeActivity() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	protected MainActivity launch() {
		// Only theFirstLaunchStartsTheQuitTimerNow leaves the second flag set, because it tests
		// that other path.
		pm.setFirst(false);
		pm.setFirst1(false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(View view) {
		view.performClick();
		// Idling after each tap lets listeners' posted work and dialog shows finish before the
		// test reads anything.
		idle();
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void press(AlertDialog dialog, int button) {
		click(dialog.getButton(button));
	}
}
