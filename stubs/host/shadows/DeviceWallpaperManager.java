// Stand-in for the device: Robolectric's wallpaper service reports a desired wallpaper size of
// 0 x 0, where a device reports its screen. This shadow answers with the display's size.
package shadows;

import android.app.WallpaperManager;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class DeviceWallpaperManager extends ShadowWallpaperManager {

    @Implementation
    protected int getDesiredMinimumWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
