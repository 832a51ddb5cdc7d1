/*
 * Checks that the main screen's status text follows the time since quitting. The first test feeds
 * spans straight into updateInfoStatus and matches each one to a level message. The second sets
 * the stop date and checks that the view rebuilt after detach and attach shows the right level
 * again.
 */
package com.fenvolia.nosmoke.fragments;

import static com.fenvolia.nosmoke.MainScreenTest.DAY;
import static com.fenvolia.nosmoke.MainScreenTest.HOUR;
import static com.fenvolia.nosmoke.MainScreenTest.MINUTE;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenvolia.nosmoke.AppTest;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends AppTest {

	@Test
	public void theStatusFollowsTheElapsedTime() {
		// Each span pairs by index with levels and sits just inside its level. For example, 10 *
		// 360 days minus 1 ms still gives level 9, while exactly 10 * 360 days gives level 10.
		long[] spans = { 19 * MINUTE, 47 * MINUTE, 23 * HOUR, 47 * HOUR, 71 * HOUR, 29 * DAY, 359 * DAY,
				5 * 360 * DAY - 1, 10 * 360 * DAY - 1, 10 * 360 * DAY };
		int[] levels = { R.string.level1_msgs, R.string.level2_msgs, R.string.level3_msgs, R.string.level4_msgs,
				R.string.level5_msgs, R.string.level6_msgs, R.string.level7_msgs, R.string.level8_msgs,
				R.string.level9_msgs, R.string.level10_msgs };
		MainActivity activity = launch();
		MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
		TextView status = (TextView) activity.findViewById(R.id.textViewStatus);
		for (int i = 0; i < spans.length; i++) {
			fragment.updateInfoStatus(spans[i]);
			assertEquals(activity.getString(levels[i]), status.getText().toString());
		}
	}

	@Test
	public void aRecreatedViewIsKeptUpToDateAgain() {
		MainActivity activity = launch();
		MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
		// 47 hours ago is the span that gave level4_msgs in the first test.
		pm.setStopDate(System.currentTimeMillis() - 47 * HOUR);

		// Detaching and attaching rebuilds the fragment's view. idle then lets the queued status
		// update run on the new view.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		idle();
		TextView status = (TextView) activity.findViewById(R.id.textViewStatus);
		assertEquals(activity.getString(R.string.level4_msgs), status.getText().toString());
	}
}
