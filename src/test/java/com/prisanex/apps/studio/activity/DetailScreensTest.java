/*
 * Robolectric tests that drive both detail screens through the same taps with the Screens helpers.
 * Before each test, MainActivity is launched, which fills WallpaperData.wallpapers from
 * wallpapers.json with Red Car, Green Car and Blue Car at positions 0, 1 and 2. Each test opens a
 * screen at a position and checks the title and the color of the loaded image. The tests cover
 * wrap-around navigation, downloads, state kept across recreation, the menu and back buttons,
 * favorites, wallpaper setting, and every ad network value.
 */
package com.prisanex.apps.studio.activity;

import static com.prisanex.apps.studio.activity.Screens.assertShows;
import static com.prisanex.apps.studio.activity.Screens.click;
import static com.prisanex.apps.studio.activity.Screens.color;
import static com.prisanex.apps.studio.activity.Screens.waitForImage;
import static com.prisanex.apps.studio.activity.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.blue.car.wallpapers.R;
import com.squareup.picasso.PicassoProvider;

import e8.FavoriteStore;
import e8.WallpaperData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import y5.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Each test loops over both screens, so they must behave alike.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(DetailWallpaperActivity.class, DetailWallpaperFavoriteActivity.class);

    @Before
    public void launch() {
        // The provider is set up before anything calls Picasso.get(). MainActivity must run before
        // a detail screen, because it alone fills the list the screens index.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * A null position leaves out the "position" extra, to test the screen's default start. setup()
     * takes the activity through create, start and resume.
     */
    private static ActivityController<? extends Activity> controller(Class<? extends Activity> screen, Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (position != null) {
            intent.putExtra("position", position);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static Activity open(Class<? extends Activity> screen, int position) {
        return controller(screen, position).get();
    }

    @Test
    public void arrowsStepThroughTheListAndWrapAtBothEnds() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity detail = open(screen, 0);
            // From 0, prev wraps to 2 (Blue). next then wraps back to 0 (Red), and a further next
            // reaches 1 (Green).
            assertShows(detail, "Red Car", Color.RED);
            click(detail, R.id.bprev);
            assertShows(detail, "Blue Car", Color.BLUE);
            click(detail, R.id.bnext);
            assertShows(detail, "Red Car", Color.RED);
            click(detail, R.id.bnext);
            assertShows(detail, "Green Car", Color.GREEN);
        }
    }

    @Test
    public void downloadSavesTheShownImageAndTellsTheMediaScanner() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Created because DetailWallpaperFavoriteActivity saves into the public Pictures folder.
        pictures.mkdirs();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity detail = open(screen, 1);
            // The image must be loaded before the download tap, or there is nothing to save.
            waitForImage(detail, Color.GREEN);
            click(detail, R.id.bdown);

            // DetailWallpaperActivity saves into MainActivity.downloadFolder and the favorite
            // screen into Pictures. In both cases the file is named after the title plus ".jpg".
            File folder = screen == DetailWallpaperActivity.class ? MainActivity.downloadFolder : pictures;
            File saved = new File(folder, "Green Car.jpg");
            byte[] jpeg = Files.readAllBytes(saved.toPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
            assertEquals("image/jpeg", options.outMimeType);
            int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
            // The center pixel is checked against thresholds rather than exact values, because
            // JPEG compression shifts colors slightly.
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 50 && Color.blue(pixel) < 50);

            List<Intent> broadcasts = shadowOf(detail.getApplication()).getBroadcastIntents();
            // The most recent broadcast must be the media-scan request for the saved file's URI.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(saved), scan.getData());
            assertEquals("Saved successfully Green Car", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuBackAndRecreationKeepTheBrowsedWallpaper() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            ActivityController<? extends Activity> opened = controller(screen, 0);
            click(opened.get(), R.id.bnext);
            opened.recreate();
            // The screen moved from 0 to 1 before recreate, and it still shows Green, so the
            // position survives recreation.
            assertShows(opened.get(), "Green Car", Color.GREEN);

            ActivityController<? extends Activity> controller = controller(screen, null);
            Activity detail = controller.get();
            // Without extras or saved state a screen starts at position 1.
            assertShows(detail, "Green Car", Color.GREEN);
            click(detail, R.id.bnext);
            controller.recreate();
            detail = controller.get();
            // From the default 1, next gives 2 (Blue), and recreation keeps it.
            assertShows(detail, "Blue Car", Color.BLUE);

            View menu = detail.findViewById(R.id.menuFl);
            // The menu starts hidden, and each bfloat tap toggles it.
            assertEquals(View.GONE, menu.getVisibility());
            click(detail, R.id.bfloat);
            assertEquals(View.VISIBLE, menu.getVisibility());
            click(detail, R.id.bfloat);
            assertEquals(View.GONE, menu.getVisibility());

            click(detail, R.id.imageView2);
            // The imageView2 button closes the screen.
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void favoriteButtonStoresAndRemovesTheWallpaper() throws Exception {
        FavoriteStore store = new FavoriteStore();
        // Null before any tap, which relies on the preferences starting empty in each test.
        assertNull(store.getFavorites(RuntimeEnvironment.getApplication()));
        for (Class<? extends Activity> screen : SCREENS) {
            Activity detail = open(screen, 2);
            View favorite = detail.findViewById(R.id.imageView4);
            // The tag records the heart state, "gray" when not a favorite and "red" when it is,
            // next to the matching background color.
            assertEquals("gray", favorite.getTag());
            click(detail, R.id.imageView4);
            assertEquals("red", favorite.getTag());
            assertEquals(Color.rgb(0xC6, 0x28, 0x28), color(favorite.getBackground()));
            assertEquals(Arrays.asList(WallpaperData.wallpapers.get(2)), store.getFavorites(detail));
            // The arrows show the heart of the wallpaper they move to, and a tap acts on that one.
            click(detail, R.id.bnext);
            // next wraps from 2 to 0, which is not a favorite yet. The tap adds it, and prev
            // returns to 2, still red. The stored order [2, 0] is insertion order.
            assertEquals("gray", favorite.getTag());
            click(detail, R.id.imageView4);
            click(detail, R.id.bprev);
            assertEquals("red", favorite.getTag());
            assertEquals(Arrays.asList(WallpaperData.wallpapers.get(2), WallpaperData.wallpapers.get(0)), store.getFavorites(detail));
            click(detail, R.id.bnext);
            // Back on 0, the tap removes it again, which leaves only 2.
            click(detail, R.id.imageView4);
            assertEquals(Arrays.asList(WallpaperData.wallpapers.get(2)), store.getFavorites(detail));

            detail = open(screen, 2);
            favorite = detail.findViewById(R.id.imageView4);
            // A fresh screen reads the stored favorites, so 2 starts red. Untapping it turns it
            // gray, and a third instance confirms the removal was persisted.
            assertEquals("red", favorite.getTag());
            click(detail, R.id.imageView4);
            assertEquals("gray", favorite.getTag());
            assertEquals(Color.rgb(0x61, 0x61, 0x61), color(favorite.getBackground()));
            assertEquals("gray", open(screen, 2).findViewById(R.id.imageView4).getTag());
        }
    }

    @Test
    public void wallpaperButtonsSetLockHomeAndBoth() throws Exception {
        // The shadow keeps a separate bitmap for each wallpaper flag, which is read back below.
        WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        for (Class<? extends Activity> screen : SCREENS) {
            Activity detail = open(screen, 0);
            waitForImage(detail, Color.RED);
            click(detail, R.id.imagesetlock);
            // The lock and home buttons apply the shown image at once, without a background
            // thread, so their results can be read right after the tap.
            assertEquals(Color.RED, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0));
            assertEquals("Wallpaper set Lock Screen", ShadowToast.getTextOfLatestToast());
            click(detail, R.id.imagesethome);
            assertEquals(Color.RED, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
            assertEquals("Wallpaper set Home Screen", ShadowToast.getTextOfLatestToast());

            click(detail, R.id.bnext);
            waitForImage(detail, Color.GREEN);
            click(detail, R.id.setlockhome);
            // The lock-and-home button shows a progress dialog and runs LockHomeWallpaperThread.
            // The wait ends when the thread's UI step dismisses the dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitUntil("wallpaper thread", () -> !progress.isShowing());
            assertEquals(Color.GREEN, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0));
            Bitmap home = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(Color.GREEN, home.getPixel(0, 0));
            // The home bitmap ends up at the wallpaper's desired minimum size.
            assertEquals(detail.getWallpaperDesiredMinimumWidth(), home.getWidth());
            assertEquals(detail.getWallpaperDesiredMinimumHeight(), home.getHeight());

            // Taps while no image is shown yet leave the wallpapers as they are.
            ((ImageView) detail.findViewById(R.id.imageView3)).setImageDrawable(null);
            click(detail, R.id.imagesetlock);
            click(detail, R.id.imagesethome);
            // The same bitmap object is still set, so neither tap replaced it.
            assertEquals(home, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    @Test
    public void everyActionCompletesWithEachAdNetwork() throws Exception {
        // The shipped value is restored in finally, so other tests keep the default network.
        String shipped = AdConfig.adNetwork;
        try {
            // "NONE" stands for any unlisted value, which shows no ad.
            for (String network : new String[]{"ADMOB", "APPLOVIN-D", "APPLOVIN-M", "IRON", "NONE"}) {
                AdConfig.adNetwork = network;
                for (Class<? extends Activity> screen : SCREENS) {
                    Activity detail = open(screen, 0);
                    waitForImage(detail, Color.RED);
                    // imageView4 is tapped twice, adding and then removing the favorite, so every
                    // action runs under each network.
                    for (int id : new int[]{R.id.bfloat, R.id.imageView4, R.id.imageView4, R.id.imagesetlock,
                            R.id.imagesethome, R.id.bdown, R.id.bnext, R.id.bprev}) {
                        click(detail, id);
                    }
                    click(detail, R.id.setlockhome);
                    Dialog progress = ShadowDialog.getLatestDialog();
                    waitUntil("wallpaper thread", () -> !progress.isShowing());
                    click(detail, R.id.imageView2);
                    // The network name is the failure message, so a failure shows which setting
                    // broke the flow.
                    assertTrue(network, detail.isFinishing());
                }
            }
        } finally {
            AdConfig.adNetwork = shipped;
        }
    }
}
