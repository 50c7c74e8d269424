// Stand-in for the interstitial ads of an ad library and its networks (AdMob, AppLovin,
// ironSource), which can't be had here. It shows no ad, so that the screens run.
package d2;

import android.app.Activity;

public class InterstitialAds {

    public static void showAdMob(Activity activity, String backupAdNetwork, String interstitialId,
                                 String backupInterstitialId, int interval, String keyword1, String keyword2,
                                 String keyword3, String keyword4, String keyword5) {
    }

    public static void showAppLovinD(Activity activity, String backupAdNetwork, String interstitialId,
                                     String backupInterstitialId, int interval) {
    }

    public static void showAppLovinM(Activity activity, String backupAdNetwork, String interstitialId,
                                     String backupInterstitialId, int interval) {
    }

    public static void showIronSource(int interval) {
    }
}
