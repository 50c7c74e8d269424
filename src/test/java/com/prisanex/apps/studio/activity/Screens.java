/*
 * Helpers for Robolectric screen tests that step the paused main looper and read what a screen
 * shows. waitUntil advances the looper until a condition holds or it gives up. color samples a
 * bitmap's centre pixel, which waitForImage uses to confirm the wallpaper image has loaded.
 */
package com.prisanex.apps.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.blue.car.wallpapers.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for the main looper, and reading what a screen shows. */
final class Screens {

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 50 ms idling allow 12.5 s of looper time before failing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            // Real sleep lets background loading threads progress between looper steps.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static int color(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A 100 x 60 bitmap is sampled at (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Waits until the wallpaper view holds a loaded image of the given colour. */
    static void waitForImage(Activity screen, int color) throws InterruptedException {
        ImageView image = screen.findViewById(R.id.imageView3);
        // The instanceof check comes first, because color throws ClassCastException for non-bitmap
        // drawables.
        waitUntil("image", () -> image.getDrawable() instanceof BitmapDrawable && color(image.getDrawable()) == color);
    }

    static void assertShows(Activity screen, String title, int color) throws InterruptedException {
        assertEquals(title, ((TextView) screen.findViewById(R.id.toolbarTextView)).getText().toString());
        waitForImage(screen, color);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
