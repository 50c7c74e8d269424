package h8;

import java.util.Objects;

/**
 * The fields are public and mutable, and hashCode follows them. Change neither while the item sits
 * in a hashed collection.
 */
public class WallpaperItem {

    public String title;
    public String imageUrl;

    public WallpaperItem(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    // Two items with the same title and image URL are the same wallpaper, so a stored favorite
    // matches the item on screen.
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WallpaperItem)) {
            return false;
        }
        WallpaperItem item = (WallpaperItem) other;
        return Objects.equals(title, item.title) && Objects.equals(imageUrl, item.imageUrl);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike.
        return Objects.hash(title, imageUrl);
    }
}
