/*
 * Shows one wallpaper at a time from the shared WallpaperData.wallpapers list, picked by
 * currentPosition, and lets the user browse, save, set or favorite it. onCreate finds the views
 * and attaches every listener. The listeners share currentPosition, the wallpaperImage view and
 * the favorite button's "red"/"gray" tag. The arrows move currentPosition around the list with
 * wrap-around and then refresh the image, title and heart, so the other buttons act on whatever is
 * now on screen. After a save or a wallpaper change succeeds, an interstitial is chosen by
 * AdConfig.adNetwork, and a banner is loaded into adLayout once at the end of onCreate.
 */
package com.prisanex.apps.studio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.ArrayList;

import y5.AdConfig;

/**
 * The public fields hold views and helpers that onCreate assigns, so all of them are null until
 * onCreate has run.
 */
public class DetailWallpaperActivity extends AppCompatActivity {

    /**
     * Folder named after the app_name string, directly under the external storage root; onCreate
     * creates it when it does not exist yet.
     */
    public File appFolder;
    public File storageDir;
    public Button lockHomeButton;
    public Button lockScreenButton;
    public Button homeScreenButton;
    public Button favoriteButton;
    public FavoriteStore favorites;
    public ImageView backImage;
    public ImageView wallpaperImage;
    /**
     * Index into WallpaperData.wallpapers for the wallpaper on screen. Every listener reads it,
     * only the arrows change it after onCreate, and onSaveInstanceState stores it.
     */
    public int currentPosition = 0;

    public ImageView nextButton;
    public ImageView prevButton;
    /**
     * A new dialog is built on every lock-and-home tap. This class only creates and shows it; the
     * field is public, so any code holding the activity can reach it.
     */
    public ProgressDialog progressDialog;
    public ImageView saveButton;
    public FloatingActionButton menuFab;
    public LinearLayout menuLayout;
    /**
     * 0 means the menu is hidden and 1 means it is shown; the floating button switches between the
     * two.
     */
    public int menuState = 0;
    public RelativeLayout adLayout;

    @SuppressLint("RestrictedApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        menuFab = findViewById(R.id.bfloat);

        // Favorites are fetched through this store with a context on each check, so the list is
        // read fresh every time rather than cached in the activity.
        favorites = new FavoriteStore();

        storageDir = Environment.getExternalStorageDirectory();
        appFolder = new File (storageDir.getAbsolutePath() + File.separator + getString(R.string.app_name));
        if (!appFolder.exists()) appFolder.mkdirs();

        menuLayout = findViewById(R.id.menuFl);

        Toolbar toolbar = findViewById(R.id.toolbar);
        favoriteButton = findViewById(R.id.imageView4);
        lockHomeButton = findViewById(R.id.setlockhome);
        backImage = findViewById(R.id.imageView2);
        homeScreenButton = findViewById(R.id.imagesethome);
        lockScreenButton = findViewById(R.id.imagesetlock);
        // Requests SET_WALLPAPER with request code 124 when it is not granted. The request is
        // asynchronous, so onCreate carries on without waiting for the answer.
        if (ContextCompat.checkSelfPermission (DetailWallpaperActivity.this, Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DetailWallpaperActivity.this, new String[]{Manifest.permission.SET_WALLPAPER}, 124);
        }
        setSupportActionBar(toolbar);

        // Saved state wins over the intent's "position" extra, so after recreation the screen
        // shows the position the user browsed to, not the one it was opened with. With neither,
        // it starts at 1, not 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null && savedInstanceState == null) {
            currentPosition = extras.getInt("position");
        } else if (savedInstanceState == null) {
            currentPosition = 1;
        } else {
            currentPosition = savedInstanceState.getInt("position");
        }

        menuFab.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Any tap while the state is 0 shows the menu and moves to 1; a tap at 1 hides it
               // and resets to 0.
               if (menuState == 0){
                   menuLayout.setVisibility(View.VISIBLE);
                   menuState++;
               }else {
                   menuLayout.setVisibility(View.GONE);
                   menuState = 0;
               }
           }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // currentPosition must be a valid index here, 0 to size minus 1, because get throws for
        // anything else. The default of 1 therefore needs at least two wallpapers.
        WallpaperItem currentWallpaper = WallpaperData.wallpapers.get(currentPosition);
        // Mark the favorite button if the current wallpaper is already saved as a favorite
        boolean check = false;
        ArrayList<WallpaperItem> mFavorites = favorites.getFavorites(DetailWallpaperActivity.this);
        if (mFavorites != null) {
            for (WallpaperItem wallpaper : mFavorites) {
                // This relies on WallpaperItem.equals. showFavoriteState uses contains, which also
                // calls equals, so both checks agree on what counts as the same wallpaper.
                if (wallpaper.equals (currentWallpaper)) {
                    check = true;
                    break;
                }
            }
        }
        // The tag set here is what the favorite listener reads to decide between add and remove,
        // so it has to match the icon.
        if (check) {
            favoriteButton.setBackground (getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            favoriteButton.setTag ("red");
        } else {
            favoriteButton.setBackground (getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
            favoriteButton.setTag ("gray");
        }

        // Declared final so the anonymous arrow listeners can capture it and update the title.
        final TextView textView = toolbar.findViewById(R.id.toolbarTextView);
        textView.setText(WallpaperData.wallpapers.get(currentPosition).title);
        // Hides the action bar's own title, since the custom TextView above already shows the
        // wallpaper title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        wallpaperImage = findViewById(R.id.imageView3);

        // Picasso loads asynchronously. Until it finishes, the view may not hold a BitmapDrawable,
        // which is why the set buttons check the drawable type first.
        Picasso.get().load(WallpaperData.wallpapers.get(currentPosition).imageUrl).into(wallpaperImage, null);

        nextButton = findViewById(R.id.bnext);
        prevButton = findViewById(R.id.bprev);
        saveButton = findViewById(R.id.bdown);

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                currentPosition--;
                // Adding the size before the modulo keeps the index from going negative. With 10
                // wallpapers at position 0: 0 - 1 = -1, then (-1 + 10) % 10 = 9, the last item.
                currentPosition = (currentPosition + WallpaperData.wallpapers.size()) % WallpaperData.wallpapers.size();

                Picasso.get().load(WallpaperData.wallpapers.get(currentPosition).imageUrl).into(wallpaperImage, null);
                textView.setText(WallpaperData.wallpapers.get(currentPosition).title);
                // Refreshes the heart's tag for the new wallpaper so the next favorite tap adds or
                // removes the right one.
                showFavoriteState();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition++;
                // Wraps past the end. With 10 wallpapers at position 9: 9 + 1 = 10, and 10 % 10 =
                // 0, the first item.
                currentPosition = currentPosition % WallpaperData.wallpapers.size();
                Picasso.get().load(WallpaperData.wallpapers.get(currentPosition).imageUrl).into(wallpaperImage, null);
                textView.setText(WallpaperData.wallpapers.get(currentPosition).title);
                showFavoriteState();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The load can complete later, so the drawing cache captured next holds whatever
                // the view is drawing at that moment.
                Picasso.get().load(WallpaperData.wallpapers.get(currentPosition).imageUrl).into(wallpaperImage, null);
                wallpaperImage.buildDrawingCache();
                Bitmap bitmap = wallpaperImage.getDrawingCache();

                // The file name is the wallpaper title plus ".jpg", so a title "Sunset" gives
                // "Sunset.jpg". FileOutputStream truncates an existing file, so saving the same
                // title again replaces it.
                File file = new File(MainActivity.downloadFolder, WallpaperData.wallpapers.get(currentPosition).title + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Quality 100 is the highest JPEG setting. The finally block closes the
                        // stream even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } finally {
                        out.close();
                    }

                    Uri uri = Uri.fromFile(file);
                    // The media scanner broadcast asks the system to index the new file, so
                    // gallery apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    DetailWallpaperActivity.this.sendBroadcast(intent);
                    Toast.makeText(DetailWallpaperActivity.this, "Saved successfully " + WallpaperData.wallpapers.get(currentPosition).title, Toast.LENGTH_SHORT).show();

                    // Matches exact strings. Any value not listed shows no interstitial, and the
                    // ad runs only after the file was written without an exception.
                    switch (AdConfig.adNetwork) {
                        case "ADMOB":
                            InterstitialAds.showAdMob(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId,
                                    AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                    AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                            break;
                        case "APPLOVIN-D":
                            InterstitialAds.showAppLovinD(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId , AdConfig.backupInterstitialId,
                                    0);
                            break;
                        case "APPLOVIN-M":
                            InterstitialAds.showAppLovinM(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId ,
                                    AdConfig.backupInterstitialId, 0);
                            break;
                        case "IRON":
                            InterstitialAds.showIronSource(0);
                            break;
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(DetailWallpaperActivity.this, "Error saving wallpaper", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DetailWallpaperActivity.this, "Error saving wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        lockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the image view holds a BitmapDrawable there is nothing to set.
                if (!(wallpaperImage.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable)wallpaperImage.getDrawable()).getBitmap();
                try {
                    WallpaperManager manager = WallpaperManager.getInstance (getApplicationContext());
                    // The four-argument setBitmap with a target flag exists only from API 24 (N).
                    // Below that no lock screen wallpaper can be set, so only the error is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // A null crop hint uses the whole bitmap, and true allows the wallpaper to
                        // be backed up. FLAG_LOCK limits the change to the lock screen.
                        manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        Toast.makeText(DetailWallpaperActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only when setBitmap returned normally; an IOException skips this
                    // message and the ad and jumps to the catch.
                    Toast.makeText(DetailWallpaperActivity.this, "Wallpaper set Lock Screen" ,Toast.LENGTH_SHORT).show();

                    switch (AdConfig.adNetwork) {
                        case "ADMOB":
                            InterstitialAds.showAdMob(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId,
                                    AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                    AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                            break;
                        case "APPLOVIN-D":
                            InterstitialAds.showAppLovinD(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId , AdConfig.backupInterstitialId,
                                    0);
                            break;
                        case "APPLOVIN-M":
                            InterstitialAds.showAppLovinM(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId ,
                                    AdConfig.backupInterstitialId, 0);
                            break;
                        case "IRON":
                            InterstitialAds.showIronSource(0);
                            break;
                    }

                } catch (IOException e) {
                    Toast.makeText(DetailWallpaperActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        lockHomeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown before the thread starts, so it is on screen while the work
                // runs off the main thread.
                progressDialog = new ProgressDialog (DetailWallpaperActivity.this);
                progressDialog.setMessage ("Loading Progress...");
                progressDialog.show();

                // The thread receives this activity, so it can use the activity's public fields
                // and methods from outside the UI thread.
                new LockHomeWallpaperThread (DetailWallpaperActivity.this).start();
            }
        });

        homeScreenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same guard as the lock-screen button: nothing is set until Picasso has placed a
                // bitmap in the view.
                if (!(wallpaperImage.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap bitmap = ((BitmapDrawable)wallpaperImage.getDrawable()).getBitmap();
                try {
                    WallpaperManager manager = WallpaperManager.getInstance (getApplicationContext());
                    // From API 24 up, FLAG_SYSTEM changes only the home screen wallpaper; below
                    // that the one system wallpaper is the home screen's.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        // The one-argument form replaces the single system wallpaper used before
                        // API 24.
                        manager.setBitmap(bitmap);
                    }
                    // As with the lock button, this message and the ad follow only a setBitmap
                    // call that did not throw.
                    Toast.makeText(DetailWallpaperActivity.this, "Wallpaper set Home Screen" ,Toast.LENGTH_SHORT).show();

                    switch (AdConfig.adNetwork) {
                        case "ADMOB":
                            InterstitialAds.showAdMob(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId,
                                    AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                    AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                            break;
                        case "APPLOVIN-D":
                            InterstitialAds.showAppLovinD(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId , AdConfig.backupInterstitialId,
                                    0);
                            break;
                        case "APPLOVIN-M":
                            InterstitialAds.showAppLovinM(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId ,
                                    AdConfig.backupInterstitialId, 0);
                            break;
                        case "IRON":
                            InterstitialAds.showIronSource(0);
                            break;
                    }

                } catch (IOException e) {
                    Toast.makeText(DetailWallpaperActivity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The tag string, not the stored favorites, decides whether this tap adds or
                // removes. onCreate and the arrows set it from the favorites list, and each branch
                // here flips it along with the icon, so tag and icon always change together.
                if (favoriteButton.getTag().toString().equalsIgnoreCase ("gray")) {
                    // Uses the wallpaper now on screen; the arrows set the tag for it.
                    favorites.addFavorite(DetailWallpaperActivity.this, WallpaperData.wallpapers.get(currentPosition));
                    favoriteButton.setTag("red");
                    favoriteButton.setBackground (getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
                } else {
                    // Removes the wallpaper now on screen, found by currentPosition, then flips
                    // the tag back to "gray" so the next tap adds it again.
                    favorites.removeFavorite(DetailWallpaperActivity.this, WallpaperData.wallpapers.get(currentPosition));
                    favoriteButton.setTag("gray");
                    favoriteButton.setBackground (getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
                }
            }
        });

        adLayout = findViewById(R.id.layAds);
        // Only three networks have a banner branch. Any other value, "IRON" included, leaves
        // adLayout untouched by this switch.
        switch (AdConfig.adNetwork) {
            case "ADMOB":
                BannerAds.showAdMob(DetailWallpaperActivity.this, adLayout, AdConfig.backupAdNetwork, AdConfig.bannerId, AdConfig.backupBannerId,
                        AdConfig.admobKeyword1, AdConfig.admobKeyword2, AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                break;
            case "APPLOVIN-D":
                BannerAds.showAppLovinD(DetailWallpaperActivity.this, adLayout, AdConfig.backupAdNetwork, AdConfig.bannerId, AdConfig.backupBannerId);
                break;
            case "APPLOVIN-M":
                BannerAds.showAppLovinM(DetailWallpaperActivity.this, adLayout, AdConfig.backupAdNetwork, AdConfig.bannerId, AdConfig.backupBannerId);
                break;
        }

    }

    // Sets the heart's icon and tag for the wallpaper now on screen, as onCreate does.
    private void showFavoriteState() {
        ArrayList<WallpaperItem> mFavorites = favorites.getFavorites(this);
        // A null list is treated the same as a list without this wallpaper, so the heart shows as
        // empty and the tag becomes "gray".
        if (mFavorites != null && mFavorites.contains(WallpaperData.wallpapers.get(currentPosition))) {
            favoriteButton.setBackground (getResources().getDrawable(R.drawable.ic_favorite_black_24dp));
            favoriteButton.setTag ("red");
        } else {
            favoriteButton.setBackground (getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp));
            favoriteButton.setTag ("gray");
        }
    }

    /**
     * Overrides the Context method. Width and height are scaled independently to the desired
     * minimum size, so the aspect ratio can change. A 1080x1920 bitmap with a desired size of
     * 2160x1920 gets factors 2.0 and 1.0 and becomes 2160x1920.
     */
    @Override
    public final void setWallpaper(Bitmap bitmap) {
        int width = getWallpaperDesiredMinimumWidth();
        int height = getWallpaperDesiredMinimumHeight();
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.postScale((float) width / imgWidth, (float) height / imgHeight);
            // The false argument turns off bilinear filtering during scaling, and the Matrix
            // applies the two factors computed just above.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, m, false);
            // Below API 24 this try block sets nothing and shows no message; only an IOException
            // from the N branch reaches the catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                Toast.makeText(this, "Wallpaper set Home Screen" ,Toast.LENGTH_SHORT).show();

                switch (AdConfig.adNetwork) {
                    case "ADMOB":
                        InterstitialAds.showAdMob(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId,
                                AdConfig.backupInterstitialId, 0, AdConfig.admobKeyword1, AdConfig.admobKeyword2,
                                AdConfig.admobKeyword3, AdConfig.admobKeyword4, AdConfig.admobKeyword5);
                        break;
                    case "APPLOVIN-D":
                        InterstitialAds.showAppLovinD(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId , AdConfig.backupInterstitialId,
                                0);
                        break;
                    case "APPLOVIN-M":
                        InterstitialAds.showAppLovinM(DetailWallpaperActivity.this, AdConfig.backupAdNetwork, AdConfig.interstitialId ,
                                AdConfig.backupInterstitialId, 0);
                        break;
                    case "IRON":
                        InterstitialAds.showIronSource(0);
                        break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes the activity directly, just as the back image in the toolbar does.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the browsed position, which onCreate restores ahead of the intent's extras.
        outState.putInt("position", currentPosition);
    }

}
