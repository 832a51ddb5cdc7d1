/*
 * Test-only stand-in for the framework class of this name, which Android 16 (API 36) added.
 * Robolectric 4.18.1's shadow of WallpaperManager names it in its method signatures, so on the
 * SDK 35 that the tests run any use of WallpaperManager (the widget configure screens call
 * getDrawable()) fails with NoClassDefFoundError without it. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
	/**
	 * The private constructor means only the class has to exist for loading; no instance is ever
	 * made.
	 */
	private WallpaperDescription() {
	}
}
