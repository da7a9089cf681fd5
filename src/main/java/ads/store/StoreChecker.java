/*
 * Records at construction which store packages are installed, querying PackageManager for each
 * name through isPackageInstalled, and keeps the given appId. The flags are final, so seeing later
 * installs or removals needs a new StoreChecker.
 */
package ads.store;

import android.content.Context;
import android.content.pm.PackageManager;

public class StoreChecker {

    public static StoreChecker instance;

    public final boolean hasPlayStore;
    public final boolean hasAmazonStore;
    public final boolean hasSamsungStore;
    public final boolean hasHuaweiStore;
    public final String appId;
    public String packageName;
    public String storeName;

    public StoreChecker(Context context, String appId) {

        hasPlayStore = isPackageInstalled("com.android.vending", context);
        hasAmazonStore = isPackageInstalled("com.amazon.mShop.android", context);
        // Either of the two package names counts as this store being present.
        hasSamsungStore = isPackageInstalled("com.sec.android.app.sns3", context)
                || isPackageInstalled("com.sec.android.app.samsungapps", context);
        hasHuaweiStore = isPackageInstalled("com.huawei.appmarket", context);
        this.appId = appId;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        // Null names and names of three or fewer characters count as not installed, without
        // querying PackageManager.
        if(packagename != null && packagename.length() > 3){
            final PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                    return false;
            }
        }

        return false;
    }
}
