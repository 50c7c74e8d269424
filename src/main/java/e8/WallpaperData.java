package e8;

import h8.WallpaperItem;

import java.util.ArrayList;

/**
 * Static, so the list is empty in a fresh process until MainActivity runs again.
 */
public class WallpaperData {

    // Filled by MainActivity; the detail screens index it by position.
    public static ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
}
