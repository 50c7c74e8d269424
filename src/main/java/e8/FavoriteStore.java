/*
 * Keeps the favorite wallpapers as one JSON array string in the private "favorites"
 * SharedPreferences file. Each change reads the whole list, edits it in memory and writes it all
 * back, so the stored order is insertion order. apply() updates the in-memory preferences at once,
 * so a read right after a write already sees the change.
 */
package e8;

import android.content.Context;
import android.content.SharedPreferences;

import h8.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class FavoriteStore {

    private static final String PREFS_NAME = "favorites";
    private static final String FAVORITES = "favorite_wallpapers";

    /**
     * Returns the stored favorites, or null when nothing was ever stored.
     */
    public ArrayList<WallpaperItem> getFavorites(Context context) {
        String json = prefs(context).getString(FAVORITES, null);
        if (json == null) {
            // Returning null, not an empty list, separates "never stored" from "emptied". After
            // the last removal, "[]" is stored and an empty list comes back.
            return null;
        }
        ArrayList<WallpaperItem> favorites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                favorites.add(new WallpaperItem(item.getString("title"), item.getString("imageUrl")));
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing, but the items read before it are still returned.
            e.printStackTrace();
        }
        return favorites;
    }

    public void addFavorite(Context context, WallpaperItem item) {
        ArrayList<WallpaperItem> favorites = getFavorites(context);
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        // There is no duplicate check, so adding the same item twice stores it twice.
        favorites.add(item);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, WallpaperItem item) {
        ArrayList<WallpaperItem> favorites = getFavorites(context);
        if (favorites != null) {
            // List.remove uses WallpaperItem.equals, so a different object with the same title and
            // URL matches. Only the first match is removed.
            favorites.remove(item);
            saveFavorites(context, favorites);
        }
    }

    private void saveFavorites(Context context, ArrayList<WallpaperItem> favorites) {
        JSONArray array = new JSONArray();
        try {
            for (WallpaperItem item : favorites) {
                array.put(new JSONObject().put("title", item.title).put("imageUrl", item.imageUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(FAVORITES, array.toString()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
