/*
 * Checks that the launcher lists every title from wallpapers.json in file order, and that tapping
 * a row opens DetailWallpaperActivity with that row's index. It then opens the detail screen from
 * the started intent to confirm that the index shows the matching wallpaper.
 */
package com.prisanex.apps.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import com.blue.car.wallpapers.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsEveryTitleAndOpensTheTappedWallpaper() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.wallpaperList);
        String[] titles = {"Red Car", "Green Car", "Blue Car"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getAdapter().getItem(i));
        }

        // Tapping row 1 should pass position 1 in the intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailWallpaperActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));

        // Built from the very intent MainActivity started, so the extra is read the way a real
        // launch would read it.
        DetailWallpaperActivity detail = Robolectric.buildActivity(DetailWallpaperActivity.class, started).setup().get();
        Screens.assertShows(detail, "Green Car", Color.GREEN);
    }
}
