// Stand-in for the banner ads of an ad library and its networks (AdMob, AppLovin), which can't be
// had here. It shows no ad and leaves the ad layout empty, so that the screens run.
package d2;

import android.app.Activity;
import android.widget.RelativeLayout;

public class BannerAds {

    public static void showAdMob(Activity activity, RelativeLayout adLayout, String backupAdNetwork, String bannerId,
                                 String backupBannerId, String keyword1, String keyword2, String keyword3,
                                 String keyword4, String keyword5) {
    }

    public static void showAppLovinD(Activity activity, RelativeLayout adLayout, String backupAdNetwork, String bannerId,
                                     String backupBannerId) {
    }

    public static void showAppLovinM(Activity activity, RelativeLayout adLayout, String backupAdNetwork, String bannerId,
                                     String backupBannerId) {
    }
}
