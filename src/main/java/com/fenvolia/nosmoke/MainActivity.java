package com.fenvolia.nosmoke;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvolia.nosmoke.db.DropBoxHelper;
import com.fenvolia.nosmoke.fragments.MainFragment;
import com.fenvolia.nosmoke.fragments.NotificationFragment;
import com.fenvolia.nosmoke.fragments.StatisticFragment;
import com.fenvolia.nosmoke.fragments.SettingFragment;
import com.fenvolia.nosmoke.intro.IntroActivity;

/**
 * The launcher activity. It hosts the app's screens as fragments, one shown at a time and
 * switched by the tab row under them; a screen is created the first time its tab is picked and
 * then kept, hidden, while another one shows.
 */
public class MainActivity extends AppCompatActivity {
	/**
	 * Set only once the intro check has passed. It keeps the last main activity created.
	 */
	private static MainActivity mActivity = null;

	/** Index of the Statistics tab in mTabIds. */
	static final int TAB_STATISTIC = 1;
	/** Index of the Reminders tab in mTabIds. */
	static final int TAB_NOTIFICATION = 2;
	/** Index of the Settings tab, the last one, in mTabIds. */
	static final int TAB_SETTING = 3;

	private final int[] mTabIds = { R.id.tab_main, R.id.tab_statistic, R.id.tab_notification, R.id.tab_setting };
	/**
	 * One slot per tab. A slot stays null until its tab is first selected.
	 */
	private final Fragment[] mFragments = new Fragment[mTabIds.length];
	/**
	 * -1 means no tab is shown, so the first selectTab hides nothing.
	 */
	private int mCurrentTab = -1;
	private boolean mDropBoxRestore = false;

	public static MainActivity getActivity() {
		return mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first launch shows the intro instead; its start button opens the main screen.
		if (PreferenceManager.getInstance().getFirst()) {
			PreferenceManager.getInstance().setFirst(false);
			Intent intro = new Intent(this, IntroActivity.class);
			intro.putExtra("viewmode", "first");
			startActivity(intro);
			// Finishing here and returning leaves mActivity and the layout unset; the intro opens
			// a new main activity.
			finish();
			return;
		}
		mActivity = this;

		// The timers count from the day the app was installed.
		if (PreferenceManager.getInstance().getFirst1()) {
			PreferenceManager.getInstance().setStopDate(System.currentTimeMillis());
			PreferenceManager.getInstance().setFirst1(false);
		}

		setContentView(R.layout.activity_main);
		for (int i = 0; i < mTabIds.length; i++) {
			// A final copy per loop pass, because the anonymous listener can only capture final
			// values.
			final int tab = i;
			findViewById(mTabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tab);
				}
			});
		}
		// Tab 0 is the main screen, and getMainFragment reads slot 0.
		selectTab(0);
	}

	/**
	 * Any index other than the three named ones, 0 included, gets a MainFragment.
	 */
	Fragment createFragment(int tab) {
		switch (tab) {
		case TAB_STATISTIC:
			return new StatisticFragment();
		case TAB_NOTIFICATION:
			return new NotificationFragment();
		case TAB_SETTING:
			return new SettingFragment();
		default:
			return new MainFragment();
		}
	}

	/**
	 * Shows the screen of the given tab, creating it on first use, and hides the one shown before.
	 * What was logged or changed on one screen shows on the next.
	 */
	public void selectTab(int tab) {
		if (tab == mCurrentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentTab >= 0) {
			// Refreshing before the switch means the screen about to show reads the latest data.
			setDirty(true);
			ft.hide(mFragments[mCurrentTab]);
			findViewById(mTabIds[mCurrentTab]).setSelected(false);
		}
		if (mFragments[tab] == null) {
			mFragments[tab] = createFragment(tab);
			ft.add(R.id.main_container, mFragments[tab]);
		} else {
			ft.show(mFragments[tab]);
		}
		// commitNow applies the hide, add or show at once. The new fragment is therefore in place
		// before the tab is marked and mCurrentTab moves.
		ft.commitNow();
		findViewById(mTabIds[tab]).setSelected(true);
		mCurrentTab = tab;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the Dropbox sign-in: finishes it and runs the backup or the restore.
		DropBoxHelper.resume(mDropBoxRestore);
	}

	/** Prepares a Dropbox session for a backup, or a restore when restore is true. */
	public void initDropBox(boolean restore) {
		// onResume reads this after the sign-in to choose between a restore and a backup.
		mDropBoxRestore = restore;
		DropBoxHelper.init();
	}

	public void startDropBoxAuth() {
		DropBoxHelper.startAuth();
	}

	MainFragment getMainFragment() {
		return (MainFragment) mFragments[0];
	}

	/**
	 * Called after the data changed elsewhere (logged, cleared, restored); the screens that exist
	 * read it again.
	 */
	public void setDirty(boolean dirty) {
		// false does nothing.
		if (!dirty) {
			return;
		}
		MainFragment main = getMainFragment();
		// Fragments whose view does not exist yet are skipped; they read fresh data when they
		// create it.
		if (main != null && main.getView() != null) {
			main.resetTimer();
			main.updateButtonInfo();
			main.updateTodayInfo();
			main.updateAgeInfo();
		}
		// This slot only ever holds a StatisticFragment, because createFragment fills it.
		StatisticFragment statistic = (StatisticFragment) mFragments[TAB_STATISTIC];
		if (statistic != null && statistic.getView() != null) {
			statistic.refreshCalendarViews();
		}
	}

	public void updateBackgroundImage() {
		MainFragment main = getMainFragment();
		if (main != null && main.getView() != null) {
			main.updateBackgroundImage();
		}
	}
}
