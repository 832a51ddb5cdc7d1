/*
 * Checks that GraphView draws only the chart of the chosen mode. The test lays the view out at 700
 * by 500, gives it four series and switches modes, and after each switch it counts the pixels of
 * that mode's color in a fresh bitmap. Native graphics mode lets drawing produce real pixels.
 */
package com.fenvolia.nosmoke.views.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.fenvolia.nosmoke.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphViewTest {
	static final int SMOKE = Color.rgb(185, 50, 33);
	static final int BEER = Color.rgb(242, 177, 92);

	/**
	 * The x values start at 1, so points(3, 5) gives the points (1, 3) and (2, 5).
	 */
	static GraphData[] points(double... ys) {
		GraphData[] data = new GraphData[ys.length];
		for (int i = 0; i < ys.length; i++) {
			data[i] = new GraphData(i + 1, ys[i]);
		}
		return data;
	}

	static int pixels(GraphView view, int color) {
		// Runs the main looper's pending work for 600 ms of clock before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Bitmap bitmap = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Only exact ARGB matches count, so blended edge shades are left out.
				n += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void theChartOfTheChosenModeIsDrawn() {
		GraphView view = new GraphView(MainApplication.getContext());
		view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 700, 500);
		view.setGraphData(points(3, 5, 0, 12, 4, 8, 2), points(1, 0, 2, 0, 0, 1, 0), points(4, 0, 6, 0, 0, 3, 0), points(30, 0, 60, 45, 0, 0, 90));

		view.setGraphMode(GraphView.GRAPHMODE_SMOKE);
		assertTrue(pixels(view, SMOKE) > 500);

		view.setGraphMode(GraphView.GRAPHMODE_BEER);
		assertTrue(pixels(view, BEER) > 300);
		// No pixel of the smoke color remains, so the chart of the earlier mode is not drawn.
		assertEquals(0, pixels(view, SMOKE));
	}
}
