/*
 * Stand-in for the host, not part of the app: an empty class of the name that Robolectric's
 * wallpaper shadow uses and Android 15's classes lack. It is on the test and start class path
 * only, so that WallpaperManager.setBitmap runs under Robolectric.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the Android platform class, which is Parcelable and holds wallpaper
 * details.
 */
public class WallpaperDescription {
}
