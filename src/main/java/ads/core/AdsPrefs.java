/*
 * Wraps the app-private SharedPreferences file named "Ads.sharedName"; the static instance field
 * can hold one shared wrapper.
 */
package ads.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPrefs {

    public final SharedPreferences preferences;
    public static AdsPrefs instance;

    public AdsPrefs(Context context){
        preferences = context.getSharedPreferences("Ads.sharedName", Context.MODE_PRIVATE);
    }

}
