/*
 * Shows one wallpaper from the shared WallpaperData.wallpapers list full screen and lets the user
 * page through the list, mark the item as a favorite, save it to the public Pictures folder, or
 * apply it as home or lock screen wallpaper. onCreate picks the start index and wires every
 * button. All click handlers then read and move the shared current_position field, so each action
 * targets the item on screen at that moment. Favorites are read and written through FavoriteStore,
 * and the heart button's tag mirrors whether the current item is stored. The direct set and save
 * handlers end by requesting an interstitial for the configured ad network, and a banner is
 * attached once at the end of onCreate.
 */
package com.prisanex.apps.studio.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import com.blue.car.wallpapers.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d2.BannerAds;
import d2.InterstitialAds;

import d8.LockHomeWallpaperThread;

import e8.FavoriteStore;
import e8.WallpaperData;

import h8.WallpaperItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import y5.AdConfig;

/**
 * Needs WallpaperData.wallpapers to be non-empty and unchanged while open, since every handler
 * indexes it with current_position and next/previous take its size as a modulus.
 */
public class DetailWallpaperFavoriteActivity extends AppCompatActivity {

    /**
     * wallpaper shows the current item, bNext and bPrev page through the list, bDown saves the
     * current item, and backImage closes the screen.
     */
    public ImageView wallpaper, bNext, bPrev, bDown, backImage;
    /**
     * Index into WallpaperData.wallpapers of the item on screen. It is set in onCreate, moved by
     * next and previous, and written out in onSaveInstanceState.
     */
    public int current_position = 0;
    public FavoriteStore favoriteStore;

    public Button homeScreenButton, favorite, setLockHome, lockScreenButton;
    /**
     * Replaced by a new dialog on each lock-and-home click.
     */
    public ProgressDialog mProgressDialog;
    public RelativeLayout layAds;

    public FloatingActionButton bFloat;
    public LinearLayout menuFl;
    /**
     * 0 while the floating menu is hidden and 1 while it is shown. The floating button switches
     * between the two.
     */
    public int menuState = 0;

    /**
     * Runs the steps in this order: layout, view lookups, start position, heart state, listeners,
     * then banner. textView is final because the next and previous listeners capture it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        menuFl = findViewById(R.id.menuFl);

        favoriteStore = new FavoriteStore();

        Toolbar toolbar = findViewById(R.id.toolbar);

        final TextView textView = toolbar.findViewById(R.id.toolbarTextView);

        bFloat = findViewById(R.id.bfloat);
        favorite = findViewById(R.id.imageView4);
        setLockHome = findViewById(R.id.setlockhome);
        backImage = findViewById(R.id.imageView2);

        homeScreenButton = findViewById(R.id.imagesethome);
        lockScreenButton = findViewById(R.id.imagesetlock);

        bFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // menuState++ takes 0 to 1. Any non-zero value hides the menu and resets the field
                // to 0.
                if (menuState == 0) {
                    menuFl.setVisibility(View.VISIBLE);
                    menuState++;
                } else {
                    menuFl.setVisibility(View.GONE);
                    menuState = 0;
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Makes the toolbar the action bar, so getSupportActionBar later in onCreate returns it.
        setSupportActionBar(toolbar);

        // The position comes first from saved state, then from the launching intent, and only when
        // both are missing does it default to 1. Saved state wins over extras, so after recreation
        // the position the user browsed to is restored rather than the original one. The chosen
        // index must be valid for WallpaperData.wallpapers or the get below throws.
        Bundle extras = getIntent().getExtras();
        if (extras != null && savedInstanceState == null) {
            current_position = extras.getInt("position");
        } else if (savedInstanceState == null) {
            current_position = 1;
        } else {
            current_position = savedInstanceState.getInt("position");
        }

        WallpaperItem currentWallpaper = WallpaperData.wallpapers.get(current_position);
        ArrayList<WallpaperItem> favorites = favoriteStore.getFavorites(this);

        // Membership is decided by WallpaperItem.equals, the same test showFavoriteState gets from
        // contains. A null favorites list counts as no favorites stored.
        boolean favoriteFound = false;
        if (favorites != null) {
            for (WallpaperItem item : favorites) {
                if (item.equals(currentWallpaper)) {
                    favoriteFound = true;
                    break;
                }
            }
        }

        // The tag, not the drawable, is what the heart's click handler reads to decide whether to
        // add or remove.
        if (favoriteFound) {
            favorite.setBackground(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            favorite.setTag("red");
        } else {
            favorite.setBackground(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
            favorite.setTag("gray");
        }

        lockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads whatever bitmap the image view currently holds, and does nothing until the
                // loader has set a BitmapDrawable. The wallpaper field is assigned later in
                // onCreate, but this runs only on click, after it is set.
                if (!(wallpaper.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
                try {
                    WallpaperManager wallpaperManager = WallpaperManager
                            .getInstance(getApplicationContext());
                    // The flag-taking setBitmap exists from API 24 (N) on. Below that no lock
                    // screen wallpaper can be set, so only the error is shown.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // A null crop hint uses the whole bitmap, and true allows the wallpaper to
                        // be backed up. FLAG_LOCK limits the change to the lock screen.
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        Toast.makeText(DetailWallpaperFavoriteActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only on API 24 and above, after setBitmap returned without throwing.
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Wallpaper set Lock Screen", Toast.LENGTH_SHORT).show();

                    // An interstitial is requested only after a successful set. An unrecognised
                    // network name returns without showing one.
                    switch (AdConfig.adNetwork) {
                        case "ADMOB":
                            InterstitialAds.showAdMob(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                    AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                            break;
                        case "APPLOVIN-D":
                            InterstitialAds.showAppLovinD(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                            break;
                        case "APPLOVIN-M":
                            InterstitialAds.showAppLovinM(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                            break;
                        case "IRON":
                            InterstitialAds.showIronSource(0);
                            break;
                        default:
                            return;
                    }
                } catch (IOException e) {
                    // setBitmap failures arrive as IOException. The user sees the error toast and
                    // no ad is requested.
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setLockHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress dialog is shown before the download starts. Closing it is left to
                // LockHomeWallpaperThread, which receives this activity.
                DetailWallpaperFavoriteActivity.this.mProgressDialog = new ProgressDialog(DetailWallpaperFavoriteActivity.this);
                DetailWallpaperFavoriteActivity.this.mProgressDialog.setMessage("Loading Progress...");
                mProgressDialog.show();
                new LockHomeWallpaperThread(DetailWallpaperFavoriteActivity.this).start();
            }
        });


        homeScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same guard as the lock handler, so nothing happens until the loader has
                // placed a bitmap.
                if (!(wallpaper.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
                try {
                    WallpaperManager wallpaperManager = WallpaperManager
                            .getInstance(getApplicationContext());
                    // On API 24 and above, FLAG_SYSTEM limits the change to the home screen. Older
                    // versions use the plain setBitmap, which has no target flag.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Wallpaper set Home Screen", Toast.LENGTH_SHORT).show();

                    switch (AdConfig.adNetwork) {
                        case "ADMOB":
                            InterstitialAds.showAdMob(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                    AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                            break;
                        case "APPLOVIN-D":
                            InterstitialAds.showAppLovinD(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                            break;
                        case "APPLOVIN-M":
                            InterstitialAds.showAppLovinM(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                            break;
                        case "IRON":
                            InterstitialAds.showIronSource(0);
                            break;
                        default:
                            return;
                    }
                } catch (IOException e) {
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Title, image and heart state all come from the same index, so they agree on first
        // display.
        textView.setText(WallpaperData.wallpapers.get(current_position).title);

        // Hides the action bar title, leaving the toolbar's own text view to show the wallpaper
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        wallpaper = findViewById(R.id.imageView3);
        // Picasso finishes the load later. The null argument means no completion callback is run.
        Picasso.get().load(WallpaperData.wallpapers.get(current_position).imageUrl).into(wallpaper, null);

        bNext = findViewById(R.id.bnext);
        bPrev = findViewById(R.id.bprev);
        bDown = findViewById(R.id.bdown);


        bPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-decrementing and adding the size before the modulo keeps the index
                // non-negative. With 10 items, position 0 becomes (-1 + 10) % 10 = 9, wrapping to
                // the last item.
                current_position = (--current_position + WallpaperData.wallpapers.size()) % WallpaperData.wallpapers.size();
                Picasso.get().load(WallpaperData.wallpapers.get(current_position).imageUrl)
                        .into(wallpaper, null);
                textView.setText(WallpaperData.wallpapers.get(current_position).title);
                // Refreshes the heart for the new item, so the tag read by the favorite handler
                // matches it.
                showFavoriteState();
            }
        });

        bDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picasso.get().load(WallpaperData.wallpapers.get(current_position).imageUrl)
                        .into(wallpaper, null);
                // The JPEG is written from the view's drawing cache, so it holds the pixels the
                // view has drawn at this moment rather than the downloaded file.
                wallpaper.buildDrawingCache();
                Bitmap image = wallpaper.getDrawingCache();
                OutputStream fOutputStream;
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The file name is the item title plus .jpg, so saving the same item again writes
                // to the same file.
                File file = new File(directory, WallpaperData.wallpapers.get(current_position).title + ".jpg");

                try {
                    fOutputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality. The stream is closed even if
                    // compress throws.
                    try {
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                    } finally {
                        fOutputStream.close();
                    }

                    Uri outputFileUri = Uri.fromFile(file);
                    // Asks the media scanner to index the new file so that gallery apps can list
                    // it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(outputFileUri);
                    sendBroadcast(intent);
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Saved successfully " + WallpaperData.wallpapers.get(current_position).title, Toast.LENGTH_SHORT).show();

                    switch (AdConfig.adNetwork) {
                        case "ADMOB":
                            InterstitialAds.showAdMob(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                    AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                            break;
                        case "APPLOVIN-D":
                            InterstitialAds.showAppLovinD(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                            break;
                        case "APPLOVIN-M":
                            InterstitialAds.showAppLovinM(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                            break;
                        case "IRON":
                            InterstitialAds.showIronSource(0);
                            break;
                        default:
                            return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Error saving wallpaper", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DetailWallpaperFavoriteActivity.this, "Error saving wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-incrementing and then taking the modulo wraps past the end. With 10 items,
                // position 9 becomes 10 % 10 = 0.
                current_position = ++current_position % WallpaperData.wallpapers.size();
                Picasso.get().load(WallpaperData.wallpapers.get(current_position).imageUrl)
                        .into(wallpaper, null);
                textView.setText(WallpaperData.wallpapers.get(current_position).title);
                showFavoriteState();
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag toggles between "gray" (add) and "red" (remove). The store is updated
                // before the UI, for the item at the current position, whose heart next/previous
                // set when they moved to it.
                if (favorite.getTag().toString().equalsIgnoreCase("gray")) {
                    favoriteStore.addFavorite(DetailWallpaperFavoriteActivity.this, WallpaperData.wallpapers.get(current_position));
                    favorite.setTag("red");
                    favorite.setBackground(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
                } else {
                    favoriteStore.removeFavorite(DetailWallpaperFavoriteActivity.this, WallpaperData.wallpapers.get(current_position));
                    favorite.setTag("gray");
                    favorite.setBackground(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
                }
            }
        });

        Ads();
    }

    /**
     * Attaches a banner to layAds for the configured network, passing the backup network and
     * banner id. Unlike the interstitial switches, there is no IRON case here, so that name and
     * any unknown one show no banner.
     */
    private void Ads() {

        layAds = findViewById(R.id.layAds);

        switch (AdConfig.adNetwork) {
            case "ADMOB":
                BannerAds.showAdMob(this, layAds, AdConfig.backupAdNetwork, AdConfig.bannerId, AdConfig.backupBannerId,
                        AdConfig.admobKeyword1, AdConfig.admobKeyword2, AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                break;
            case "APPLOVIN-D":
                BannerAds.showAppLovinD(this, layAds, AdConfig.backupAdNetwork, AdConfig.bannerId, AdConfig.backupBannerId);
                break;
            case "APPLOVIN-M":
                BannerAds.showAppLovinM(this, layAds, AdConfig.backupAdNetwork, AdConfig.bannerId, AdConfig.backupBannerId);
                break;
            default:
                return;
        }
    }

    /**
     * Sets the heart's background and tag for the item at the current position, as onCreate does.
     */
    private void showFavoriteState() {
        ArrayList<WallpaperItem> favorites = favoriteStore.getFavorites(this);
        // contains relies on WallpaperItem.equals, matching the loop in onCreate.
        if (favorites != null && favorites.contains(WallpaperData.wallpapers.get(current_position))) {
            favorite.setBackground(getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            favorite.setTag("red");
        } else {
            favorite.setBackground(getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
            favorite.setTag("gray");
        }
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity, the same as a click on the back image.
        finish();
    }

    /**
     * Saves the browsed position so a recreation restores it ahead of the intent extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", current_position);
    }

    /**
     * Stretches the bitmap to the desired minimum wallpaper size and sets it as the home screen
     * wallpaper. Below API 24 it builds the scaled bitmap but sets nothing and shows no toast.
     */
    @Override
    public void setWallpaper(Bitmap bitmap) {

        // Desired wallpaper size
        int deviceWidth = getWallpaperDesiredMinimumWidth();
        int deviceHeight = getWallpaperDesiredMinimumHeight();

        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Separate scales don't keep the aspect ratio: a 1000 x 1000 bitmap for a desired 1080
            // x 1920 gets scaleX 1.08 and scaleY 1.92. The float cast stops integer division from
            // truncating a ratio like 1080 / 1000 to 1.
            float scaleX = (float) deviceWidth / bitmapWidth;
            float scaleY = (float) deviceHeight / bitmapHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);

            // The source region is the whole bitmap, and false turns off filtering while scaling.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                    bitmapHeight, matrix, false);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                Toast.makeText(DetailWallpaperFavoriteActivity.this, "Wallpaper set Home Screen", Toast.LENGTH_SHORT).show();

                switch (AdConfig.adNetwork) {
                    case "ADMOB":
                        InterstitialAds.showAdMob(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                        break;
                    case "APPLOVIN-D":
                        InterstitialAds.showAppLovinD(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                        break;
                    case "APPLOVIN-M":
                        InterstitialAds.showAppLovinM(DetailWallpaperFavoriteActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId, AdConfig.backupInterstitialId, 0);
                        break;
                    case "IRON":
                        InterstitialAds.showIronSource(0);
                        break;
                    default:
                        return;
                }
            }
        } catch (IOException e) {
            // In this block, only setBitmap is declared to throw IOException, so this catch
            // handles a failed set.
            e.printStackTrace();
            Toast.makeText(DetailWallpaperFavoriteActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
}
