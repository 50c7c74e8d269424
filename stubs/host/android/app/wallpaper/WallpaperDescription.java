// Stand-in for the device: an empty placeholder of an SDK 36 class that Robolectric's wallpaper
// shadow names. On SDK 35 the shadow fails to load without it.
package android.app.wallpaper;

public class WallpaperDescription {
}
