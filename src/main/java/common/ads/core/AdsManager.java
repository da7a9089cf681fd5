/*
 * Fetches an ads feed over HTTP, caches its raw JSON in the shared AdsPrefs preferences, and
 * parses it into category names and per-category item lists. When no feed address is given, the
 * constructor takes one from resources, and it reuses the AdsPrefs singleton or creates it.
 * LoadTask fetches in the background and then, on the UI thread, stores the text and calls
 * parseJson. parseJson builds fresh lists and swaps both in under lock, so categories and elements
 * always come from the same feed.
 */
package common.ads.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.tornemex.snakeonscreen.R;

import ads.core.AdsPrefs;
import ads.model.AdItem;
import ads.store.StoreChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AdsManager {

    /**
     * A static slot for a shared manager; nothing here assigns it, and the tests set it to null
     * before each run.
     */
    public static AdsManager instance;

    public final Activity activity;
    public final Options config;
    public final AdsPrefs storage;
    public final StoreChecker storeChecker;
    /**
     * Guards the paired swap in parseJson; a reader holding it sees both lists from one feed.
     */
    public final Object lock = new Object();
    /**
     * Parallel to elements: categories.get(i) names the items in elements.get(i). Both stay null
     * until a feed parses.
     */
    public ArrayList<String> categories;
    public ArrayList<ArrayList<AdItem>> elements;
    public LoadTask loadTask;

    public static class Options {
        // 0 slides in from the right, 1 from the left, 2 from the top, 3 from the bottom.
        public int animationType = 0;
        public String gpDevName = "";
        public String title = "More apps";
        public String samsungSellerId = "";
        public String backupWww = "https://play.google.com/store/apps";
        // null reads the feed address from the app's settings (R.string.ads_source_url).
        public String sourceUrl;
    }

    public AdsManager(Activity activity, Options config) {
        this.activity = activity;
        this.config = config;
        // Writes into the caller's Options object, so the resolved address can be read through
        // config afterwards.
        if (config.sourceUrl == null) {
            config.sourceUrl = activity.getString(R.string.ads_source_url);
        }
        // One AdsPrefs per process: a later manager reuses the first one's instance.
        if (AdsPrefs.instance == null) {
            AdsPrefs.instance = new AdsPrefs(activity);
        }
        storage = AdsPrefs.instance;
        storeChecker = new StoreChecker(activity, activity.getPackageName());
    }

    // The feed is cached under the key "".
    public boolean hasCachedData() {
        return storage.preferences.getString("", null) != null;
    }

    /**
     * The feed: {"categories": [{"name": ..., "apps": [{"title", "description", "icon", "id"}]}]}.
     * A feed that does not parse leaves the lists as they were.
     */
    public void parseJson(String json) {
        ArrayList<String> newCategories = new ArrayList<>();
        ArrayList<ArrayList<AdItem>> newElements = new ArrayList<>();
        try {
            JSONArray jsonCategories = new JSONObject(json).getJSONArray("categories");
            for (int i = 0; i < jsonCategories.length(); i++) {
                JSONObject category = jsonCategories.getJSONObject(i);
                JSONArray apps = category.getJSONArray("apps");
                ArrayList<AdItem> items = new ArrayList<>();
                for (int j = 0; j < apps.length(); j++) {
                    JSONObject app = apps.getJSONObject(j);
                    AdItem item = new AdItem();
                    item.title = app.optString("title");
                    item.description = app.optString("description");
                    item.iconUrl = app.optString("icon");
                    // getString throws when "id" is missing, which drops the whole feed; an absent
                    // title, description or icon becomes an empty string through optString.
                    item.appId = app.getString("id");
                    items.add(item);
                }
                newCategories.add(category.getString("name"));
                newElements.add(items);
            }
        } catch (JSONException e) {
            // Returns before taking the lock, so one bad category or app keeps the previous lists.
            return;
        }
        synchronized (lock) {
            categories = newCategories;
            elements = newElements;
        }
    }

    public class LoadTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Connecting and reading each wait up to 10 000 ms; a timeout lands in the catch
                // and yields null.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status other than 200 ends the fetch with null, which onPostExecute ignores.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String json) {
            if (json == null) {
                return;
            }
            // commit writes synchronously, so the text is stored before parsing, whether or not it
            // then parses.
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putString("", json);
            editor.commit();
            parseJson(json);
        }
    }
}
