/*
 * Launcher screen: it creates the download folder, fills the shared WallpaperData.wallpapers list
 * from the wallpapers.json asset, and shows the titles in a ListView. Tapping a row starts
 * DetailWallpaperActivity with the row index as the "position" extra, and the detail screens use
 * that index into WallpaperData.wallpapers. The list is filled only here, so this screen must be
 * created before a detail screen reads it.
 */
package com.prisanex.apps.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.blue.car.wallpapers.R;

import e8.WallpaperData;

import h8.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class MainActivity extends AppCompatActivity {

    // Where DetailWallpaperActivity saves downloads: the app_name folder under external storage.
    public static File downloadFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        downloadFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!downloadFolder.exists()) downloadFolder.mkdirs();

        // Cleared first so that recreating this screen does not append a second copy, which would
        // shift positions against the titles.
        WallpaperData.wallpapers.clear();
        ArrayList<String> titles = new ArrayList<>();
        try (InputStream in = getAssets().open("wallpapers.json")) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                WallpaperData.wallpapers.add(new WallpaperItem(item.getString("title"), item.getString("imageUrl")));
                titles.add(item.getString("title"));
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error, the entries added before the failure stay, and titles
            // still matches them index for index.
            e.printStackTrace();
        }

        ListView list = findViewById(R.id.wallpaperList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, DetailWallpaperActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
