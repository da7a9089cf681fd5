/*
 * Tests the "more apps" flow of MainActivity under Robolectric. A local HttpServer serves a fixed
 * feed file, and the AdsManager downloads it with its LoadTask, caches the raw text in preferences
 * and parses it into categories with one element list per category. Each launch clears the
 * AdsPrefs and AdsManager statics before building the activity, so no earlier manager is reused.
 * The tests then check three things: the list activity shows the parsed feed and opens store
 * links, and without a feed the first matching installed store is opened, else the backup URL.
 */
package com.tornemex.snakeonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.j4f.ads.activities.AdsListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ads.core.AdsPrefs;
import common.ads.core.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Bound to port 0 in setUp, so the system picks a free port; base holds the resulting URL
     * prefix and feed the exact bytes served.
     */
    private HttpServer server;
    private String base;
    private byte[] feed;

    @Before
    public void setUp() throws Exception {
        // Nulling both static instances before each test keeps one test's cached feed or manager
        // out of the next.
        AdsPrefs.instance = null;
        AdsManager.instance = null;
        // The feed stand-in, served on a free local port; other paths answer 404.
        feed = Files.readAllBytes(Paths.get("stubs/feed/feed.json"));
        // Port 0 asks for any free port, and a backlog of 0 lets HttpServer use the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.json", ex -> {
            // The response length is the exact byte count, so the client reads the whole feed
            // before the exchange closes.
            ex.sendResponseHeaders(200, feed.length);
            ex.getResponseBody().write(feed);
            ex.close();
        });
        server.start();
        // The real port is read back after start, because 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    // Launches MainActivity afresh. With nothing cached the launch loads ads_source_url
    // (127.0.0.1:8000), which may or may not be served on this machine: wait and forget its result.
    private MainActivity launch() throws Exception {
        AdsPrefs.instance = null;
        AdsManager.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdsManager manager = activity.adsManager;
        // loadTask is null when the launch found cached data, as the second launch in the first
        // test shows, so there is nothing to wait for then.
        if (manager.loadTask != null) {
            // The wait is capped at 20 seconds, and idling afterwards runs what the task posted to
            // the main looper, so a late result can't land on top of the state a test sets up.
            manager.loadTask.get(20, TimeUnit.SECONDS);
            idle();
            // commit writes synchronously, and clearing the lists too makes the activity look as
            // if nothing was ever loaded.
            manager.storage.preferences.edit().remove("").commit();
            manager.categories = null;
            manager.elements = null;
        }
        return activity;
    }

    private void load(AdsManager manager, String url) throws Exception {
        // LoadTask is an inner class, so it is created through the manager and stores its result
        // in that same manager.
        AdsManager.LoadTask task = manager.new LoadTask();
        task.execute(url);
        // get blocks the test thread until the background work ends, and idle then delivers the
        // posted result.
        task.get(20, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        // Robolectric's main looper runs queued messages only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedIsDownloadedCachedAndParsedOnNextLaunch() throws Exception {
        AdsManager manager = launch().adsManager;
        assertFalse(manager.hasCachedData());

        // A failed download stores nothing.
        load(manager, base + "/missing.json");
        // Only /feed.json has a handler, so this request gets a 404.
        assertFalse(manager.hasCachedData());
        assertNull(manager.categories);

        load(manager, base + "/feed.json");
        // The cached text is exactly the served bytes decoded as UTF-8.
        assertEquals(new String(feed, "UTF-8"), manager.storage.preferences.getString("", null));
        assertEquals(Arrays.asList("Pranks", "Games", "Tools"), manager.categories);
        // elements is indexed like categories, so index 1 holds the "Games" apps.
        assertEquals(3, manager.elements.get(1).size());
        assertEquals("Ball Drop", manager.elements.get(1).get(0).title);
        assertEquals("com.example.flashlight", manager.elements.get(2).get(0).appId);

        // A later launch parses the cache without downloading.
        server.stop(0);
        // With the server stopped, a download could not succeed, and the null loadTask shows that
        // none was started.
        manager = launch().adsManager;
        assertTrue(manager.hasCachedData());
        assertNull(manager.loadTask);
        assertEquals(Arrays.asList("Pranks", "Games", "Tools"), manager.categories);
        assertEquals("Word Hunt", manager.elements.get(1).get(1).title);
    }

    @Test
    public void moreAppsListsFeedAndOpensStorePage() throws Exception {
        MainActivity main = launch();
        load(main.adsManager, base + "/feed.json");
        main.onClickMoreApps(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdsListActivity.class.getName(), intent.getComponent().getClassName());

        // Building the list activity from the captured intent gives it the same extras
        // MainActivity sent.
        AdsListActivity list = Robolectric.buildActivity(AdsListActivity.class, intent).setup().get();
        idle();
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(main.adsManager.categories.get(i), tabs.getTabAt(i).getText().toString());
        }

        // The page's list shows the apps of the first category.
        View row = (View) list.findViewById(R.id.item_title).getParent().getParent();
        RecyclerView page = (RecyclerView) row.getParent();
        // The first category, "Pranks", has two apps, so both rows are laid out.
        assertEquals(2, page.getChildCount());
        String[][] apps = {{"Spider on Screen", "A spider walks over your screen."},
                {"Cracked Screen", "Your screen looks broken."}};
        for (int i = 0; i < 2; i++) {
            View r = page.getChildAt(i);
            assertEquals(apps[i][0], ((TextView) r.findViewById(R.id.item_title)).getText().toString());
            assertEquals(apps[i][1], ((TextView) r.findViewById(R.id.item_desc)).getText().toString());
        }

        // A tap opens that app's store page.
        page.getChildAt(1).performClick();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.crack", store.getDataString());

        // The home arrow closes the list with the transition of animation type 0.
        assertTrue(list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(list.isFinishing());
        assertEquals(android.R.anim.slide_in_left,
                shadowOf(list).getPendingTransitionEnterAnimationResourceId());
    }

    // Installs a store app with an activity that answers the given link.
    private static void installStore(String pkg, String link) {
        // The shadow package manager lets the test register packages and intent resolutions
        // without a device.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.applicationInfo = info.applicationInfo;
        // The resolution matches only an ACTION_VIEW intent with exactly this link, so a store
        // counts as present only for the link the app builds.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), ri);
    }

    private static Intent moreAppsWithoutFeed(MainActivity main) {
        // This precondition guarantees the click takes the no-feed path.
        assertFalse(main.adsManager.hasCachedData());
        main.onClickMoreApps(null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moreAppsWithoutFeedOpensFirstInstalledStore() throws Exception {
        // No store: the backup URL.
        MainActivity main = launch();
        Intent intent = moreAppsWithoutFeed(main);
        // With no resolvable store the intent carries the configured backup URL.
        assertEquals(main.adsManager.config.backupWww, intent.getDataString());

        // Amazon comes before Samsung.
        String dev = main.adsManager.config.gpDevName;
        // The store that is chosen is installed after the other one, so the choice follows a fixed
        // preference, not install order; installed packages stay registered across the launches of
        // one test.
        installStore("com.sec.android.app.samsungapps", "samsungapps://SellerDetail/");
        installStore("com.amazon.mShop.android", "amzn://apps/android?s=" + dev + "&showAll=1");
        intent = moreAppsWithoutFeed(launch());
        assertEquals("amzn://apps/android?s=" + dev + "&showAll=1", intent.getDataString());
        assertEquals("com.amazon.mShop.android", intent.getComponent().getPackageName());

        // Google Play comes first.
        installStore("com.android.vending", "market://search?q=pub:" + dev);
        intent = moreAppsWithoutFeed(launch());
        assertEquals("market://search?q=pub:" + dev, intent.getDataString());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
    }
}
