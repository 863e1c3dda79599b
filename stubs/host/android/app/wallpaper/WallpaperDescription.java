// Host fix: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, which the
// Android 15 (SDK 35) runtime lacks, so WallpaperManager can't load there. This empty class lets it load; the app
// never uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
