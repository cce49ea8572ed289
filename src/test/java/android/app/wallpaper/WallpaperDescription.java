// Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in its
// method signatures, so on the project's SDK 35 the shadow (and WallpaperManager) cannot load without it.
package android.app.wallpaper;

/**
 * Needs no members: only the class name has to resolve.
 */
public final class WallpaperDescription {
}
