// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35
// jar lacks; an empty class lets WallpaperManager load under SDK 35.
package android.app.wallpaper;

/**
 * Package and class name must match exactly for the shadow to find it; no members are needed.
 */
public final class WallpaperDescription {
}
