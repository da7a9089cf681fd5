/*
 * Robolectric tests that drive MainActivity as a user does and check the effects: values read back
 * from the "Ads.sharedName" preferences, dialogs seen through ShadowDialog, and activities and
 * services recorded by the shadows. setUp clears the ads singletons, turns the overlay permission
 * off and seeds a cached feed, so no test reaches the network. The launch helpers build on each
 * other: launch builds and idles the activity, secondLaunch also clears the first-run flag, and
 * launchAfterRun also marks that start was pressed.
 */
package com.tornemex.snakeonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;

import ads.core.AdsPrefs;
import common.ads.core.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One minute in milliseconds, 60 000; for instance, now - 11 * MIN lies 660 000 ms in the
     * past.
     */
    private static final long MIN = 60 * 1000;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Static singletons outlive a test in the same JVM; clearing them makes AdsManager create
        // a fresh AdsPrefs for this test's application.
        AdsPrefs.instance = null;
        AdsManager.instance = null;
        // Off by default, so pressing start shows the permission dialog unless a test turns the
        // permission on.
        ShadowSettings.setCanDrawOverlays(false);
        app = RuntimeEnvironment.getApplication();
        // The app's settings and the feed cache share this file, so tests seed state and read
        // saved values through it.
        prefs = app.getSharedPreferences("Ads.sharedName", 0);
        // a cached (empty) feed: launches parse it and fetch nothing
        prefs.edit().putString("", "{}").commit();
    }

    private MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idle then runs the
        // work the launch posted, such as its dialogs. Delayed posts wait for idleFor.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    private MainActivity secondLaunch() {
        // With the first-run flag false, the welcome dialog does not show and the screen stays
        // free for the test.
        prefs.edit().putBoolean("snakeapp.fisrtAppRun", false).commit();
        return launch();
    }

    /** The launch after the snake was started. */
    private MainActivity launchAfterRun() {
        // Makes the launch count as a return from a run, which stops the service and applies the
        // timed rules.
        prefs.edit().putBoolean("snakeapp.buttonStartPressed", true).commit();
        return secondLaunch();
    }

    /** Presses the button on screen that shows the text, as a user does. */
    private static void press(MainActivity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains the string, ignoring case; get(0) throws when nothing
        // matches, which fails the test.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    private static void clickPositive() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the caller checks the result.
        idle();
    }

    @Test
    public void launchOpensMenuAndWelcomesOnce() {
        MainActivity activity = launch();
        // Child 0 of the view animator is the menu.
        assertEquals(0, activity.viewAnimator.getDisplayedChild());
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.dialog_info_title_welcome), title());

        // The first launch cleared the first-run flag itself, so this launch adds no dialog and
        // the count stays at 1.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsAreSavedAndReadBack() {
        MainActivity activity = secondLaunch();
        press(activity, R.string.settings);
        assertEquals(1, activity.viewAnimator.getDisplayedChild());

        // Pairs each radio button with the index it saves: 10 s saves 1, immediately saves 0,
        // custom saves 2. Each click saves at once.
        int[] radios = {R.id.rg_10sec, R.id.rg_immediately, R.id.rg_custom};
        int[] saved = {1, 0, 2};
        for (int i = 0; i < radios.length; i++) {
            activity.findViewById(radios[i]).performClick();
            assertEquals(saved[i], prefs.getInt("snakeapp.showdelay", -1));
        }
        activity.findViewById(R.id.checkbox_noticon).performClick();
        activity.findViewById(R.id.checkbox_sound).performClick();
        assertTrue(prefs.getBoolean("snakeapp.iconTransparent", false));
        assertFalse(prefs.getBoolean("snakeapp.isSound", true));

        SeekBar seekBar = activity.findViewById(R.id.sb_animalZoom);
        AnimalZoomPreview preview = activity.findViewById(R.id.iv_zoomPreview);
        // The preview follows the bar live, with 40 giving 1.4 times the base scale, but the size
        // is saved only when tracking stops, so the key is still absent here.
        seekBar.setProgress(40);
        assertEquals(1.4f * preview.baseScale, preview.zoom, 0.001f);
        assertFalse(prefs.contains("snakeapp.animalSize"));
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(40, prefs.getInt("snakeapp.animalSize", 0));

        // A fresh activity on the same preferences shows every saved setting again.
        MainActivity next = launch();
        assertEquals(R.id.rg_custom, ((RadioGroup) next.findViewById(R.id.rg_group)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox_noticon)).isChecked());
        assertFalse(((CheckBox) next.findViewById(R.id.checkbox_sound)).isChecked());
        assertEquals(40, ((SeekBar) next.findViewById(R.id.sb_animalZoom)).getProgress());
        preview = next.findViewById(R.id.iv_zoomPreview);
        assertEquals(1.4f * preview.baseScale, preview.zoom, 0.001f);
    }

    @Test
    public void startRunsTheSnakeWithTheSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        // Each setting gets a non-default value, so every extra on the service intent can be
        // traced to its preference.
        prefs.edit().putInt("snakeapp.showdelay", 1).putInt("snakeapp.showdelay.user", 45)
                .putBoolean("snakeapp.iconTransparent", true).putInt("snakeapp.animalSize", 30)
                .putBoolean("snakeapp.isSound", false).commit();
        MainActivity activity = secondLaunch();
        // Drops any service started during the launch, so the next one seen comes from the press.
        shadowOf(app).clearStartedServices();
        press(activity, R.string.start);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SnakeOnScreenService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("snakeapp.showdelay.index", -1));
        assertEquals(45, service.getIntExtra("snakeapp.showdelay.userValue", -1));
        assertTrue(service.getBooleanExtra("snakeapp.transparent.icon", false));
        assertEquals(30, service.getIntExtra("snakeapp.animal.size", -1));
        assertFalse(service.getBooleanExtra("snakeapp.is.sound", true));
        assertTrue(prefs.getBoolean("snakeapp.buttonStartPressed", false));
        // After starting the service, the activity sends the user to the home screen.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void overlayPermissionFlow() {
        MainActivity activity = secondLaunch();
        press(activity, R.string.start);
        // Without the permission, start asks for it under the first-time title.
        assertEquals(activity.getString(R.string.draw_over_apps_permission_title_first_time), title());

        clickPositive();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 777 is the request code the activity uses for this settings screen; the package: URI
        // points the screen at this app.
        assertEquals(777, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());

        // the user comes back without allowing it: the retry dialog after 500 ms
        int shown = ShadowDialog.getShownDialogs().size();
        // A cancelled result schedules the retry dialog: after 400 ms nothing new has shown, and
        // after 100 ms more the dialog is there.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.draw_over_apps_permission_title), title());

        // allowed now: retrying starts the snake
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        // With the permission now granted, the retry dialog's positive button starts the service.
        clickPositive();
        assertEquals(SnakeOnScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void customDelayIsChecked() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putInt("snakeapp.showdelay", 2).putInt("snakeapp.showdelay.user", 45).commit();
        MainActivity activity = secondLaunch();
        shadowOf(app).clearStartedServices();

        // A non-number, a negative value and a value just above 600 are all refused; 600 itself is
        // accepted further down.
        String[] bad = {"abc", "-1", "601"};
        for (String value : bad) {
            // Checked before each try, so a refused value never overwrites the saved 45.
            assertEquals(45, prefs.getInt("snakeapp.showdelay.user", 0));
            activity.customDelayInput.setText(value);
            press(activity, R.string.start);
            assertTrue(dialog().isShowing());
            assertEquals(activity.getString(R.string.settings_wrong_usertime), title());
            dialog().dismiss();
            // A refused value starts no service.
            assertNull(shadowOf(app).getNextStartedService());
        }
        // the third bad try in a row resets it
        assertEquals("15", activity.customDelayInput.getText().toString());
        assertEquals(15, prefs.getInt("snakeapp.showdelay.user", 0));

        activity.customDelayInput.setText("600");
        press(activity, R.string.start);
        // An accepted value is passed as the service extra and is also saved.
        assertEquals(600, shadowOf(app).getNextStartedService().getIntExtra("snakeapp.showdelay.userValue", 0));
        assertEquals(600, prefs.getInt("snakeapp.showdelay.user", 0));
    }

    @Test
    public void returnAfterRunFollowsTheTimedRules() throws Exception {
        // Taken before the launches, so a saved time >= now proves that a launch wrote it.
        long now = System.currentTimeMillis();

        // not rated for over 10 min: the rate dialog; no Play Store, so the web page
        MainActivity activity = launchAfterRun();
        // Returning after a run stops the service.
        assertEquals(SnakeOnScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // ratedTime is still 0, far more than 10 minutes back, so the rate dialog shows and
        // records when it asked.
        assertEquals(activity.getString(R.string.dialog_rate_ok), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertTrue(prefs.getLong("snakeapp.ratedTime", 0) >= now);
        clickPositive();
        assertTrue(prefs.getBoolean("snakeapp.isRated", false));
        // With nothing resolving the market link, the rate button opens the web store page.
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // with the Play Store: its store page
        prefs.edit().putBoolean("snakeapp.isRated", false).putLong("snakeapp.ratedTime", now - 11 * MIN).commit();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        // Registers an activity for the market link, so the rate intent goes explicitly to that
        // component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        activity = launchAfterRun();
        clickPositive();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(market, rate.getData());
        assertEquals(new ComponentName("com.android.vending", "Store"), rate.getComponent());

        // asked 9 min ago, ad over 2 min ago: the loading view, then the ad after 1.5 s
        prefs.edit().putBoolean("snakeapp.isRated", false).putLong("snakeapp.ratedTime", now - 9 * MIN).putLong("snakeapp.lastTimeAd", now - 3 * MIN).commit();
        // Counting dialogs first lets the test show that the ad path opens none.
        int shown = ShadowDialog.getShownDialogs().size();
        activity = launchAfterRun();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // Polls in real time, up to 100 rounds of 100 ms (10 s), sleeping and then idling the main
        // looper, until the loading view hides.
        for (int i = 0; i < 100 && activity.loadingView.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // The ad's time is stamped when the ad runs, which restarts its gap.
        assertTrue(prefs.getLong("snakeapp.lastTimeAd", 0) >= now);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // ad 1 min ago, more apps over 20 min ago, back from the notification: the more-apps dialog
        prefs.edit().putLong("snakeapp.lastTimeAd", now - MIN).putLong("snakeapp.moreappsLastTime", now - 21 * MIN).commit();
        // With the ad only 1 minute old no ad shows, and the more-apps time, older than 20
        // minutes, lets that dialog appear.
        activity = launch(new Intent(app, MainActivity.class).putExtra("bundle.removeSnake", true));
        assertEquals(activity.getString(R.string.more_title), title());
        assertTrue(prefs.getLong("snakeapp.moreappsLastTime", 0) >= now);
        clickPositive();
        // The positive button opens the developer's store page.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/developer?id="));

        // old times but not back from a run: nothing
        prefs.edit().putLong("snakeapp.moreappsLastTime", 0).putLong("snakeapp.lastTimeAd", 0).commit();
        shown = ShadowDialog.getShownDialogs().size();
        // A plain launch with times of 0 shows no dialog and no loading view, so the timed rules
        // do not fire on it.
        activity = launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void infoShowsTheInfoDialog() {
        MainActivity activity = secondLaunch();
        press(activity, R.string.info);
        assertTrue(dialog().isShowing());
        // The info dialog is titled with the app name.
        assertEquals(activity.getString(R.string.app_name), title());
    }

    @Test
    public void shareSendsText() {
        MainActivity activity = secondLaunch();
        press(activity, R.string.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text begins with share_txt; more text may follow it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_txt)));
    }

    @Test
    public void facebookAndTwitterOpenPages() {
        MainActivity activity = secondLaunch();
        press(activity, R.string.facebook);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        press(activity, R.string.twitter);
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("twitter", twitter.getData().getScheme());
        assertEquals("user", twitter.getData().getHost());
    }
}
