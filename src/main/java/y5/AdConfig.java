package y5;

/**
 * The app's ad settings. adNetwork picks the network the screens use: "ADMOB", "APPLOVIN-D",
 * "APPLOVIN-M" or "IRON"; any other value shows no ad.
 */
public class AdConfig {

    /**
     * Mutable and static, so tests can swap the network and then restore the shipped value.
     */
    public static String adNetwork = "ADMOB";
    public static String backupAdNetwork = "APPLOVIN-M";

    public static String bannerId = "banner-main";
    public static String backupBannerId = "banner-backup";
    public static String interstitialId = "interstitial-main";
    public static String backupInterstitialId = "interstitial-backup";

    public static String admobKeyword1 = "car";
    public static String admobKeyword2 = "wallpaper";
    public static String admobKeyword3 = "background";
    public static String admobKeyword4 = "auto";
    public static String admobKeyword5 = "hd";
}
