/*
 * Runs the app's main screen, where a ViewAnimator holds three children: the menu (0), the
 * settings (1) and an in-app snake game (2). Settings widgets write straight to the shared
 * preferences held by prefsHolder, and startSnakeService later copies those values into extras for
 * SnakeOnScreenService, sets a start flag and sends the user to the home screen. On API 23 and
 * later the Start button first goes through the draw-over-apps permission flow:
 * requestOverlayPermission, the settings screen with request code 777, then onActivityResult and
 * showOverlayPermissionDialog. When the activity returns, onResume stops the service and, if
 * consumeStartButtonPressed saw the start flag, shows at most one prompt chosen by elapsed time: a
 * rate dialog, a MoPub interstitial or a more-apps dialog. Dialogs are addressed by the numbers 1
 * to 7 through showDialog and onCreateDialog.
 */
package com.tornemex.snakeonscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.j4f.ads.activities.AdsListActivity;
import com.tornemex.snakeonscreen.game.SnakeGame;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import common.ads.core.AdsManager;

import e.w.u;

import ads.core.AdsPrefs;
import ads.core.OrderTable;
import ads.model.AdItem;
import ads.res.AdsAnim;
import ads.store.StoreChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the MoPub interstitial listener, so the shown and dismissed callbacks at the end of
 * the class drive the ad timing used in onResume.
 */
public class MainActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {
    /**
     * Shared AdsPrefs singleton, set in onCreate before any other method reads preferences; every
     * setting key used here lives in its preferences.
     */
    public AdsPrefs prefsHolder;
    public Resources resources;
    /**
     * Read by startSnakeService only when the stored delay index is 2 (custom); its text must
     * parse to a whole number from 0 to 600.
     */
    public EditText customDelayInput;
    /**
     * Child indexes are fixed by the click handlers: 0 is the menu, 1 the settings and 2 the game.
     */
    public ViewAnimator viewAnimator;
    public SnakeGame snakeGame;
    public Animation backInAnim;
    public Animation backOutAnim;
    public Animation forwardInAnim;
    public Animation forwardOutAnim;
    /**
     * Holds at most one pending ShowAdTask; it is cancelled before a new one is scheduled and
     * again in onStop.
     */
    public Timer adTimer;
    public RelativeLayout loadingView;
    /**
     * Built by dialog id 7 and kept in this field so the reset button's listener can dismiss it.
     */
    public Dialog gameEndDialog;
    /**
     * The position in this array is the value stored under "snakeapp.showdelay": 0 immediately, 1
     * ten seconds, 2 custom. onCreate indexes it with the stored value, so that value must stay
     * within 0 to 2.
     */
    public final static int[] delayRadioIds = {R.id.rg_immediately, R.id.rg_10sec, R.id.rg_custom};
    /**
     * Counts invalid custom delays in a row; the third one resets the field and the stored value
     * to 15 and sets this back to 0.
     */
    public int invalidDelayCount = 0;
    /**
     * True when the activity comes back after a start; onResume consumes it once to choose a
     * prompt.
     */
    public boolean launchedFromButton = false;

    public AdsManager adsManager;

    public MoPubInterstitial interstitial;

    /**
     * Reads the start flag and clears it when set, so a second call returns false unless the
     * current intent carries the "bundle.removeSnake" extra.
     */
    public final boolean consumeStartButtonPressed() {
        boolean start = prefsHolder.preferences.getBoolean("snakeapp.buttonStartPressed", false);
        if (start) {
            SharedPreferences.Editor editor = prefsHolder.preferences.edit();
            editor.putBoolean("snakeapp.buttonStartPressed", false);
            editor.commit();
        }

        // The intent extra counts as a start even when the preference flag was never set.
        start = start || getIntent().getBooleanExtra("bundle.removeSnake", false);
        return start;
    }

    /**
     * Without the permission, the first call shows explanatory dialog 4, whose button calls back
     * here; later calls open the system overlay settings screen for this package. The result
     * returns through onActivityResult with code 777. If the permission is already granted, the
     * service starts at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            // The flag is stored before the dialog is shown, so the dialog's retry button, which
            // calls this method again, takes the settings-screen branch.
            if (!prefsHolder.preferences.getBoolean("snakeapp.permissionDialogPermissionAppered", false)) {
                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putBoolean("snakeapp.permissionDialogPermissionAppered", true);
                editor.commit();
                showDialog(4);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                try {
                    startActivityForResult(intent, 777);
                } catch (ActivityNotFoundException anfe) {
                    // Fallback intent, built with setData instead of the two-argument constructor;
                    // if it also cannot be started, a toast asks the user to grant the permission
                    // by hand.
                    Intent drawOverlaysSettingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    drawOverlaysSettingsIntent.setData(Uri.parse("package:" + getPackageName()));
                    try {
                        startActivityForResult(drawOverlaysSettingsIntent, 777);
                    } catch (ActivityNotFoundException anfe2) {
                        Toast.makeText(this, getString(R.string.draw_over_apps_permission_manually), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            startSnakeService();
        }
    }

    /**
     * Static entry point used by the delayed Handler runnable in onActivityResult.
     */
    public static void showOverlayPermissionDialogFromHandler(MainActivity mainActivity) {
        mainActivity.showOverlayPermissionDialog();
    }

    /**
     * Checks the permission again after the user comes back from the settings screen: granted
     * starts the service, and otherwise retry dialog 3 is shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void showOverlayPermissionDialog() {
        if (!Settings.canDrawOverlays(this)) {
            // Skips the dialog while the activity is finishing, since it could not be attached to
            // a window.
            if (isFinishing()) {
                return;
            }

            // showDialog must run on the main thread; a call from any other thread is posted there
            // with runOnUiThread.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                showDialog(3);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(3);
                    }
                });
            }
        } else {
            startSnakeService();
        }
    }

    /**
     * Static entry point used by the positive buttons of dialogs 3 and 4.
     */
    public static void retryOverlayPermission(MainActivity mainActivity) {
        mainActivity.requestOverlayPermission();
    }

    /**
     * Handles only request code 777 from requestOverlayPermission. On O and later it waits 500 ms
     * before canDrawOverlays is read again, so the permission state has time to update after the
     * settings screen closes.
     */
    @Override
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 777) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOverlayPermissionDialogFromHandler(MainActivity.this);
                    }
                }, 500);
            } else {
                showOverlayPermissionDialog();
            }
        }
    }

    /**
     * Initializes the MoPub SDK only if it is not yet initialized; the first load waits for the
     * initialization callback, and skips when the activity is finishing by then. onCreate calls
     * this after interstitial has been created, and onNewIntent calls it again.
     */
    public final void initAdsAndLoad() {
        if (!MoPub.isSdkInitialized()) {
            SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("");
            configBuilder.withLogLevel(MoPubLog.LogLevel.NONE);
            configBuilder.withLegitimateInterestAllowed(false);
            MoPub.initializeSdk(this, configBuilder.build(), () -> {
                if (!isFinishing()) {
                    loadInterstitialIfNeeded();
                }
            });
        } else {
            loadInterstitialIfNeeded();
        }
    }

    /**
     * Loads only when no ad is ready, so a ready ad is kept rather than replaced.
     */
    public final void loadInterstitialIfNeeded() {
        if (interstitial != null && !interstitial.isReady()) {
            interstitial.load();
        }
    }

    /**
     * Validates the custom delay if one is selected, passes the current settings to
     * SnakeOnScreenService, sets the start flag and sends the user home. An invalid custom delay
     * shows dialog 1 and returns before the service starts.
     */
    public final void startSnakeService() {
        SharedPreferences.Editor runEditor = prefsHolder.preferences.edit();
        // Records that the user has pressed Start at least once.
        runEditor.putBoolean("snakeapp.atLeastOneRun", true);
        runEditor.commit();

        boolean validTime = true;
        // Index 2 is the custom delay. For example "45" is stored and accepted, while "700", "-1"
        // or "abc" throw, count as a failure and show dialog 1.
        if (prefsHolder.preferences.getInt("snakeapp.showdelay", 0) == 2) {
            validTime = false;
            final String userDelay = customDelayInput.getText().toString().trim();
            try {
                int userDelayI = Integer.parseInt(userDelay);
                // The range 0 to 600 is inclusive; values outside it go through the same catch
                // path as text that will not parse.
                if (userDelayI < 0 || userDelayI > 600) {
                    throw new Exception();
                }

                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putInt("snakeapp.showdelay.user", userDelayI);
                editor.commit();
                validTime = true;
            } catch (Exception exc) {
                invalidDelayCount++;
                // On the third failure in a row the field and the stored value fall back to 15,
                // but the start is still refused and dialog 1 still appears.
                if (invalidDelayCount > 2) {
                    // reset
                    customDelayInput.setText("" +15);
                    SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                    editor.putInt("snakeapp.showdelay.user", 15);
                    editor.commit();
                    invalidDelayCount = 0;
                }
                showDialog(1);
            }
        }
        if (!validTime) {
            return;
        }
        // Any valid start, including starts with a non-custom index, clears the failure count, so
        // only failures in a row lead to the reset.
        invalidDelayCount = 0;

        Intent serviceIntent = new Intent(MainActivity.this, SnakeOnScreenService.class);
        // Each extra is read from preferences with the same defaults the settings widgets use in
        // onCreate (index 0, value 15, transparent false, size 0, sound true).
        serviceIntent.putExtra("snakeapp.showdelay.index", prefsHolder.preferences.getInt("snakeapp.showdelay", 0));
        serviceIntent.putExtra("snakeapp.showdelay.userValue", prefsHolder.preferences.getInt("snakeapp.showdelay.user", 15));
        serviceIntent.putExtra("snakeapp.transparent.icon", prefsHolder.preferences.getBoolean("snakeapp.iconTransparent", false));
        serviceIntent.putExtra("snakeapp.animal.size", prefsHolder.preferences.getInt("snakeapp.animalSize", 0));
        serviceIntent.putExtra("snakeapp.is.sound", prefsHolder.preferences.getBoolean("snakeapp.isSound", true));

        SharedPreferences.Editor startEditor = prefsHolder.preferences.edit();
        // Read back by consumeStartButtonPressed when the activity returns, which lets onResume
        // show a prompt once per start.
        startEditor.putBoolean("snakeapp.buttonStartPressed", true);
        startEditor.commit();

        // On O and later the service is started with startForegroundService, and the platform then
        // expects it to call startForeground shortly after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }


        // Sends the user to the launcher so the activity goes to the background; a device with no
        // home activity simply stays here, since the exception is ignored.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(homeIntent);
        } catch (ActivityNotFoundException anf) {
        }
    }

    /**
     * At the menu, back does the default action. From the game, back works only in the PLAY, PAUSE
     * or START states and is ignored in any other game state. From settings, it returns to the
     * menu.
     */
    @Override
    public void onBackPressed() {
        if (viewAnimator.getDisplayedChild() > 0) {
            if (viewAnimator.getDisplayedChild() == 2 && snakeGame != null) {
                int state = snakeGame.gameState;
                boolean canBack = state == SnakeGame.STATE_PLAY || state == SnakeGame.STATE_PAUSE || state == SnakeGame.STATE_START;
                if (canBack) {
                    onClickBackToMainMenu(null);
                }
                return;
            }
            onClickBackToMainMenu(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the game child (2) with the forward slide pair.
     */
    public void onClickGame(View v) {
        viewAnimator.setInAnimation(forwardInAnim);
        viewAnimator.setOutAnimation(forwardOutAnim);
        viewAnimator.setDisplayedChild(2);
    }

    /**
     * Shows the settings child (1) with the forward slide pair.
     */
    public void onClickSettings(View v) {
        viewAnimator.setInAnimation(forwardInAnim);
        viewAnimator.setOutAnimation(forwardOutAnim);
        viewAnimator.setDisplayedChild(1);
    }

    /**
     * Leaving the game while it is running pauses it, so the game is never left running behind the
     * menu. A paused or idle game keeps its state.
     */
    public void onClickBackToMainMenu(View v) {
        if (viewAnimator.getDisplayedChild() == 2 && snakeGame != null) {
            int state = snakeGame.gameState;
            if (state == SnakeGame.STATE_PLAY) {
                snakeGame.setState(SnakeGame.STATE_PAUSE);
            }
        }
        viewAnimator.setInAnimation(backInAnim);
        viewAnimator.setOutAnimation(backOutAnim);
        viewAnimator.setDisplayedChild(0);
    }

    /**
     * Dialog 5 is the info dialog; its title depends on the first-run flag at the moment
     * onCreateDialog first builds it.
     */
    public void onClickInfo(View v) {
        showDialog(5);
    }

    /**
     * Shares the share_txt string plus the value of u.y as plain text with ACTION_SEND.
     */
    public void onClickShare(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_txt) + " "
                + u.y("", ""));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * If the AdsManager has cached data with non-empty, equally sized category and element lists,
     * opens AdsListActivity with them. Otherwise it opens the developer page in the first store
     * from OrderTable.order that can be launched, and the backup web address is the last resort.
     */
    public void onClickMoreApps(View v) {
        AdsManager manager = adsManager;
        if (manager.hasCachedData()) {
            ArrayList<ArrayList<AdItem>> elements = manager.elements;
            boolean hasElements = elements != null && elements.size() > 0;
            ArrayList<String> categories = manager.categories;
            // Categories and element lists are matched by position, so a size mismatch skips the
            // list screen and takes the store path instead.
            boolean hasCategories = categories != null && categories.size() > 0
                    && manager.categories.size() == manager.elements.size();
            if (hasElements && hasCategories) {
                Intent listIntent = new Intent(manager.activity, AdsListActivity.class);
                listIntent.putExtra("extra.Title", manager.config.title);
                listIntent.putExtra("extra.gpDevName", manager.config.gpDevName);
                listIntent.putExtra("extra.samsungSellerID", manager.config.samsungSellerId);
                listIntent.putExtra("extra.backUPWWW", manager.config.backupWww);
                listIntent.putExtra("extra.json", manager.storage.preferences.getString("", null));
                listIntent.putExtra("extra.animationType", manager.config.animationType);
                // Both lists are attached while holding manager.lock, so they are read together
                // under that monitor.
                synchronized (manager.lock) {
                    listIntent.putExtra("extra.categories", manager.categories);
                    listIntent.putExtra("extra.elements", manager.elements);
                }
                manager.activity.startActivity(listIntent);

                int enterAnim;
                int exitAnim;
                // animationType picks the enter and exit pair; an unknown value returns without
                // overriding, leaving the platform's default transition.
                switch (manager.config.animationType) {
                    case 0:
                        enterAnim = AdsAnim.slide_in_right;
                        exitAnim = AdsAnim.slide_out_left;
                        break;
                    case 1:
                        enterAnim = android.R.anim.slide_in_left;
                        exitAnim = android.R.anim.slide_out_right;
                        break;
                    case 2:
                        enterAnim = AdsAnim.slide_in_top;
                        exitAnim = AdsAnim.slide_out_bottom;
                        break;
                    case 3:
                        enterAnim = AdsAnim.slide_in_bottom;
                        exitAnim = AdsAnim.slide_out_top;
                        break;
                    default:
                        return;
                }
                manager.activity.overridePendingTransition(enterAnim, exitAnim);
                return;
            }
        }

        // No ads list available: open the developer page in the first store that works, in the configured order
        StoreChecker checker = manager.storeChecker;
        Context context = manager.activity;
        boolean opened = false;
        // Stores are tried in OrderTable.order and only when StoreChecker reports them present;
        // the loop stops at the first one that opens.
        for (int store : OrderTable.order) {
            if (store == OrderTable.SELLER_GP && checker.hasPlayStore) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:" + manager.config.gpDevName));
                for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(storeIntent, 0)) {
                    if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        ComponentName component = new ComponentName(
                                ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        storeIntent.setComponent(component);
                        context.startActivity(storeIntent);
                        opened = true;
                        break;
                    }
                }
                if (!opened) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + manager.config.gpDevName));
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        context.startActivity(webIntent);
                        opened = true;
                    } catch (ActivityNotFoundException e) {
                    }
                }
            } else if (store == OrderTable.SELLER_SAM && checker.hasSamsungStore) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("samsungapps://SellerDetail/" + manager.config.samsungSellerId));
                for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(storeIntent, 0)) {
                    String packageName = ri.activityInfo.applicationInfo.packageName;
                    if (packageName.equals("com.sec.android.app.sns3")
                            || packageName.equals("com.sec.android.app.samsungapps")) {
                        ComponentName component = new ComponentName(
                                ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        storeIntent.setComponent(component);
                        context.startActivity(storeIntent);
                        opened = true;
                        break;
                    }
                }
            } else if (store == OrderTable.SELLER_AMZ && checker.hasAmazonStore) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("amzn://apps/android?s=" + manager.config.gpDevName + "&showAll=1"));
                for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(storeIntent, 0)) {
                    if (ri.activityInfo.applicationInfo.packageName.equals("com.amazon.mShop.android")) {
                        ComponentName component = new ComponentName(
                                ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        storeIntent.setComponent(component);
                        context.startActivity(storeIntent);
                        opened = true;
                        break;
                    }
                }
                if (!opened) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("" + manager.config.gpDevName + "&showAll=1"));
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        context.startActivity(webIntent);
                        opened = true;
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
            if (opened) {
                break;
            }
        }

        // Reached only when no store opened. The backup address opens with NEW_TASK and
        // MULTIPLE_TASK, and a failure is ignored.
        if (!opened) {
            Intent backupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(manager.config.backupWww));
            backupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                context.startActivity(backupIntent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public void onClickFacebook(View v) {
        // The page address and the fallback argument both come from u.y; u.facebookPageIntent
        // builds the intent, and a missing handler is caught.
        String facebookUrl = u.y("", "");
        try {
            Intent intent = u.facebookPageIntent(getPackageManager(), facebookUrl, u.y("", ""));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        }
    }

    public void onClickTwitter(View v) {
        final String twitterPage = u.y("", "");
        try {
            // Get the Twitter app if possible
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterPage)));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/" + twitterPage))
                );
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Below API 23 the draw-over-apps permission is granted at install time, so the service starts
     * without the permission flow.
     */
    public void onClickStart(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        } else {
            startSnakeService();
        }
    }

    /**
     * Any state other than PAUSE, such as START, is set to PAUSE, so the first press from a
     * not-yet-running game pauses rather than plays.
     */
    public void onClickPauseGame(View v) {
        // toggle between paused (4) and running (1)
        int state = snakeGame.getGameState();
        if (state == SnakeGame.STATE_PAUSE) {
            snakeGame.setState(SnakeGame.STATE_PLAY);
        } else {
            snakeGame.setState(SnakeGame.STATE_PAUSE);
        }
    }

    /**
     * Replaces the stored intent so consumeStartButtonPressed reads the new extras, and the
     * onResume that follows can then act on launchedFromButton.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        launchedFromButton = consumeStartButtonPressed();
        initAdsAndLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Created once per process and shared; later activities reuse the first instance.
        if (AdsPrefs.instance == null) {
            AdsPrefs.instance = new AdsPrefs(this);
        }
        prefsHolder = AdsPrefs.instance;

        launchedFromButton = consumeStartButtonPressed();

        Window w = getWindow();
        // The navigation bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which exists from
        // Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(resources.getColor(R.color.mainmenu_back));
        }

        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        setContentView(R.layout.activity_main);

        // Created before initAdsAndLoad, whose load step skips a null interstitial.
        interstitial = new MoPubInterstitial(this, "");
        interstitial.setInterstitialAdListener(MainActivity.this);
        initAdsAndLoad();

        loadingView = findViewById(R.id.loading_view);

        viewAnimator = findViewById(R.id.viewAnimator);
        snakeGame = findViewById(R.id.snakeGame);
        // Lets the game view call back into this activity.
        snakeGame.setActivity(this);

        // Hardware volume keys then control the music stream used by the game's sounds.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        customDelayInput = findViewById(R.id.ed_delay_custom);
        customDelayInput.setText("" + prefsHolder.preferences.getInt("snakeapp.showdelay.user", 15));

        RadioGroup rg_group = findViewById(R.id.rg_group);
        // The stored index selects the radio button directly, so a value outside 0 to 2 would
        // throw here.
        rg_group.check(delayRadioIds[prefsHolder.preferences.getInt("snakeapp.showdelay", 0)]);
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioG, int checkedId) {
                // A checked id not found in delayRadioIds stores index 1 (ten seconds).
                int newShowDelay = 1;
                for (int i = 0; i < delayRadioIds.length; ++i) {
                    if (checkedId == delayRadioIds[i]) {
                        newShowDelay = i;
                        break;
                    }
                }

                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putInt("snakeapp.showdelay", newShowDelay);
                editor.commit();
            }
        });

        final CheckBox snakeCheck = findViewById(R.id.checkbox_noticon);
        // The default false matches the one startSnakeService uses for the transparent-icon extra.
        snakeCheck.setChecked(prefsHolder.preferences.getBoolean("snakeapp.iconTransparent", false));
        snakeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putBoolean("snakeapp.iconTransparent", isChecked);
                editor.commit();
            }
        });

        final CheckBox soundCheck = findViewById(R.id.checkbox_sound);
        // The default true matches the one startSnakeService uses for the sound extra.
        soundCheck.setChecked(prefsHolder.preferences.getBoolean("snakeapp.isSound", true));
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putBoolean("snakeapp.isSound", isChecked);
                editor.commit();
            }
        });

        final int savedAnimalSize = prefsHolder.preferences.getInt("snakeapp.animalSize", 0);

        final AnimalZoomPreview zoomPreview = findViewById(R.id.iv_zoomPreview);
        // Zoom is 1 plus progress over 100; for example a stored size of 50 previews at 1.5 and 0
        // at 1.0.
        zoomPreview.setZoom(1.0f + (savedAnimalSize / 100.0f));
        SeekBar animalZoom = findViewById(R.id.sb_animalZoom);
        animalZoom.setProgress(savedAnimalSize);
        animalZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preview follows the drag; the value is stored once, when tracking
                // stops.
                float zoom = 1.0f + (progress / 100.0f);
                zoomPreview.setZoom(zoom);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the raw progress, which startSnakeService later passes as the animal size
                // extra.
                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putInt("snakeapp.animalSize", seekBar.getProgress());
                editor.commit();
            }
        });

        backInAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        backOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        forwardInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        forwardOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        // These options take effect only if this call creates the AdsManager singleton; an
        // existing instance keeps its own configuration.
        AdsManager.Options adsOptions = new AdsManager.Options();
        adsOptions.animationType = 0;
        adsOptions.gpDevName = "Example Studio";
        if (AdsManager.instance == null) {
            AdsManager.instance = new AdsManager(this, adsOptions);
        }
        adsManager = AdsManager.instance;
        // Without cached data, a LoadTask fetches config.sourceUrl, and the null check keeps a
        // second one from starting. With cached data, the stored JSON is parsed instead.
        if (!adsManager.hasCachedData()) {
            if (adsManager.loadTask == null) {
                adsManager.loadTask = adsManager.new LoadTask();
                adsManager.loadTask.execute(adsManager.config.sourceUrl);
            }
        } else {
            adsManager.parseJson(adsManager.storage.preferences.getString("", ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MoPub.onResume(this);
        loadingView.setVisibility(View.GONE);
        final Intent intent = new Intent(this, SnakeOnScreenService.class);
        this.stopService(intent);

        if (launchedFromButton) {
            launchedFromButton = false;
            final boolean isRated = prefsHolder.preferences.getBoolean("snakeapp.isRated", false);
            // The rate time is written when the dialog is shown, not when it is answered. So
            // choosing "later" delays the next rate prompt by another 10 minutes, during which the
            // ad branch can run instead.
            if (!isRated && (System.currentTimeMillis() - prefsHolder.preferences.getLong("snakeapp.ratedTime", 0L)) > 600000) {
                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putLong("snakeapp.ratedTime", System.currentTimeMillis());
                editor.commit();
                showDialog(2);
            } else if ((System.currentTimeMillis() - prefsHolder.preferences.getLong("snakeapp.lastTimeAd", 0L)) > 120000
                    && interstitial.isReady()) {
                // The loading overlay covers the 1.5 s wait before ShowAdTask runs, and that task
                // hides it again.
                loadingView.setVisibility(View.VISIBLE);

                if (adTimer != null) {
                    adTimer.cancel();
                }

                adTimer = new Timer();
                adTimer.schedule(new ShowAdTask(), 1500);
            } else if ((System.currentTimeMillis() - prefsHolder.preferences.getLong("snakeapp.moreappsLastTime", 0L)) > 20 * 60 * 1000) {
                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                editor.putLong("snakeapp.moreappsLastTime", System.currentTimeMillis());
                editor.commit();
                showDialog(6);
            }
        }

        // showDialog(5) runs while the flag is still true, so onCreateDialog builds the info
        // dialog with the welcome title. The flag is then cleared for later runs.
        if (prefsHolder.preferences.getBoolean("snakeapp.fisrtAppRun", true)) {
            showDialog(5);
            SharedPreferences.Editor editor = prefsHolder.preferences.edit();
            editor.putBoolean("snakeapp.fisrtAppRun", false);
            editor.commit();
        }
    }

    /**
     * Runs on the Timer's thread, so the work moves to the UI thread. The ad is checked again
     * because its state can change during the 1.5 s delay. The loading view is hidden whether or
     * not the ad shows.
     */
    public class ShowAdTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                if (interstitial != null && interstitial.isReady()) {
                    interstitial.show();
                }
                loadingView.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MoPub.onStop(this);

        if (adTimer != null) {
            adTimer.cancel();
        }
        adTimer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MoPub.onPause(this);
        if (snakeGame != null && snakeGame.gameState == SnakeGame.STATE_PLAY) {
            snakeGame.setState(SnakeGame.STATE_PAUSE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snakeGame != null) {
            SoundPool soundPool = snakeGame.soundPool;
            if (soundPool != null) {
                soundPool.release();
                snakeGame.soundPool = null;
            }
            snakeGame.stopRenderThread();
        }

        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    /**
     * Called once per id by showDialog, which reuses the built dialog afterwards. The ids are: 1
     * invalid custom delay, 2 rate, 3 retry permission, 4 first permission request, 5 info, 6 more
     * apps and 7 game over. Any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        int titleId = R.string.app_name;
        int iconId = R.mipmap.ic_launcher;

        AlertDialog.Builder requestBuilder = new AlertDialog.Builder(this);
        switch (id) {
            case 1:
                requestBuilder.setTitle(R.string.settings_wrong_usertime);
                requestBuilder.setIcon(iconId);
                requestBuilder.setMessage(R.string.settings_wrong_usertime_msg);
                requestBuilder.setPositiveButton(R.string.ok, null);
                return requestBuilder.create();
            case 2:
                LayoutInflater li = LayoutInflater.from(this);
                View layout = li.inflate(R.layout.rate_layout, null);

                requestBuilder.setTitle(R.string.app_name);
                requestBuilder.setIcon(R.mipmap.ic_launcher_round);
                requestBuilder.setView(layout);
                requestBuilder.setPositiveButton(R.string.dialog_rate_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Once set, onResume never shows the rate prompt again.
                                SharedPreferences.Editor editor = prefsHolder.preferences.edit();
                                editor.putBoolean("snakeapp.isRated", true);
                                editor.commit();
                                final String packageName = getPackageName();

                                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName));
                                // Opens the app's store page in the Play Store app by explicit
                                // component, and otherwise falls back to the web details page; a
                                // failure of the fallback is ignored.
                                for (ResolveInfo ri : getPackageManager().queryIntentActivities(rateIntent, 0)) {
                                    if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                                        ComponentName component = new ComponentName(
                                                ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        rateIntent.setComponent(component);
                                        startActivity(rateIntent);
                                        return;
                                    }
                                }

                                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    startActivity(webIntent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        });
                requestBuilder.setNegativeButton(R.string.more_later,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing "later" shows the interstitial at once if one is ready.
                                if (interstitial != null && interstitial.isReady()) {
                                    interstitial.show();
                                }

                            }
                        });
                return requestBuilder.create();

            case 3:
                LayoutInflater minflater = LayoutInflater.from(this);
                View mlayout = minflater.inflate(R.layout.permission_dialog_layout, null);
                requestBuilder.setTitle(R.string.draw_over_apps_permission_title);
                requestBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                requestBuilder.setView(mlayout);
                requestBuilder.setPositiveButton(R.string.draw_over_apps_permission_again,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The retry goes through requestOverlayPermission, which on this
                                // later call opens the settings screen.
                                retryOverlayPermission(MainActivity.this);
                            }
                        });
                requestBuilder.setNegativeButton(R.string.draw_over_apps_permission_cancel, null);
                return requestBuilder.create();
            case 4:
                LayoutInflater minflaterNew = LayoutInflater.from(this);
                View mlayoutNew = minflaterNew.inflate(R.layout.permission_dialog_layout, null);
                requestBuilder.setTitle(R.string.draw_over_apps_permission_title_first_time);
                requestBuilder.setIcon(R.mipmap.ic_launcher_round);
                requestBuilder.setView(mlayoutNew);
                // Dialog 4 has only a positive button, so declining means dismissing it.
                requestBuilder.setPositiveButton(R.string.draw_over_apps_permission_again_first_time,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                retryOverlayPermission(MainActivity.this);
                            }
                        }
                );
                return requestBuilder.create();
            case 5:
                // Since the dialog is built only once, the title chosen here stays for this
                // activity instance even after onResume clears the flag.
                if (prefsHolder.preferences.getBoolean("snakeapp.fisrtAppRun", true)) {
                    requestBuilder.setTitle(R.string.dialog_info_title_welcome);
                } else {
                    requestBuilder.setTitle(titleId);
                }

                requestBuilder.setIcon(iconId);
                requestBuilder.setMessage(resources.getString(R.string.dialog_info_msg));
                requestBuilder.setPositiveButton(R.string.ok, null);
                return requestBuilder.create();
            case 6:
                requestBuilder.setTitle(R.string.more_title);
                requestBuilder.setIcon(R.mipmap.ic_launcher_round);
                requestBuilder.setMessage(R.string.more_msg);
                requestBuilder.setPositiveButton(R.string.more_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The result of openPublisherPage is ignored.
                                openPublisherPage(
                                        MainActivity.this,
                                        MainActivity.this,
                                        "Example Studio");
                            }
                        });
                requestBuilder.setNegativeButton(R.string.more_later, null);
                return requestBuilder.create();
            case 7:
                // Not cancelable, so only the reset button closes it; that button also resets the
                // game.
                gameEndDialog = new Dialog(this);
                gameEndDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameEndDialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                gameEndDialog.setContentView(R.layout.dialog_gameend);
                gameEndDialog.setCancelable(false);

                final View buttonReset = gameEndDialog.findViewById(R.id.dialog_gameend_buttonreset);
                buttonReset.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        gameEndDialog.dismiss();
                        snakeGame.resetGame();
                    }
                });
                return gameEndDialog;
        }
        return null;
    }

    /**
     * Opens a publisher search in the Play Store app by explicit component if that app handles it,
     * and otherwise the web developer page. Returns true only if one of these starts; the activity
     * parameter is not read.
     */
    public static boolean openPublisherPage(MainActivity activity, Context context, String appPublisher) {
        boolean opened = false;

        final Intent publisherIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + appPublisher));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(publisherIntent, 0);

        for (ResolveInfo ri : resolveInfo) {
            if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ComponentName component = new ComponentName(
                        ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                publisherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                publisherIntent.setComponent(component);
                context.startActivity(publisherIntent);
                opened = true;
                break;
            }
        }

        if (!opened) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + appPublisher));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                context.startActivity(intent);
                opened = true;
            } catch (ActivityNotFoundException e) {
            }
        }

        return opened;
    }

    /**
     * Interstitials
     */

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(
            MoPubInterstitial interstitial,
            MoPubErrorCode errorCode
    ) {
    }

    /**
     * Stores the show time that onResume compares against its 2-minute gap.
     */
    @Override
    public void onInterstitialShown(
            MoPubInterstitial interstitial
    ) {
        SharedPreferences.Editor editor = prefsHolder.preferences.edit();
        editor.putLong("snakeapp.lastTimeAd", System.currentTimeMillis());
        editor.commit();
    }

    @Override
    public void onInterstitialClicked(
            MoPubInterstitial interstitial
    ) {
    }

    /**
     * Loads the next ad after this one closes, so a later return to the activity can show it.
     */
    @Override
    public void onInterstitialDismissed(
            MoPubInterstitial interstitial
    ) {
        loadInterstitialIfNeeded();
    }
}
