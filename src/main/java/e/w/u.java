package e.w;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class u {

    /**
     * Stands where the code keeps its hidden strings: nothing is decoded, the first argument is
     * returned as given.
     */
    public static String y(String text, String key) {
        return text;
    }

    /**
     * A VIEW intent for the page in the Facebook app when it is installed, else for the web url.
     */
    public static Intent facebookPageIntent(PackageManager packageManager, String url, String page) {
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + page));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }
}
