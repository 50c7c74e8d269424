/*
 * Runs the combined lock-and-home wallpaper action off the main thread for either detail screen.
 * Each public constructor reads the screen's current position and progress dialog when the thread
 * is built. The image URL is therefore fixed even if the user moves to another wallpaper before
 * the thread runs. run() downloads the bitmap with Picasso on this thread, then posts to the UI
 * thread to apply it and dismiss the dialog.
 */
package d8;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.prisanex.apps.studio.activity.DetailWallpaperActivity;
import com.prisanex.apps.studio.activity.DetailWallpaperFavoriteActivity;
import com.squareup.picasso.Picasso;

import e8.WallpaperData;

import java.io.IOException;

/**
 * Sets the screen's current wallpaper on the lock screen and, through the screen's own
 * setWallpaper, on the home screen, then closes the screen's progress dialog.
 */
public class LockHomeWallpaperThread extends Thread {

    private final Activity activity;
    private final String imageUrl;
    private final ProgressDialog progressDialog;

    public LockHomeWallpaperThread(DetailWallpaperActivity activity) {
        this(activity, WallpaperData.wallpapers.get(activity.currentPosition).imageUrl, activity.progressDialog);
    }

    public LockHomeWallpaperThread(DetailWallpaperFavoriteActivity activity) {
        this(activity, WallpaperData.wallpapers.get(activity.current_position).imageUrl, activity.mProgressDialog);
    }

    private LockHomeWallpaperThread(Activity activity, String imageUrl, ProgressDialog progressDialog) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        Bitmap loaded = null;
        try {
            // Picasso's synchronous get() must run off the main thread.
            loaded = Picasso.get().load(imageUrl).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied into a final local so that the anonymous Runnable can capture it.
        final Bitmap bitmap = loaded;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed download leaves bitmap null. Neither wallpaper changes, but the
                    // dialog below is still dismissed, so the screen does not stay blocked.
                    if (bitmap != null) {
                        // The lock-screen flag exists only from API 24 (N). Below that, only the
                        // home wallpaper is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            WallpaperManager.getInstance(activity).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        }
                        activity.setWallpaper(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        });
    }
}
