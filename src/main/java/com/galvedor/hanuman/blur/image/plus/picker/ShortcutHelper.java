/*
 * Offers an app-sharing chooser with a Play Store link built from the package name, and adds a
 * launcher shortcut at most once. addShortcut checks a boolean stored in the "Shortcut"
 * preferences. On API 26+ it registers a dynamic shortcut and asks to pin it; earlier versions
 * send the legacy install-shortcut broadcast. Both paths set the flag, so later calls do nothing.
 */
package com.galvedor.hanuman.blur.image.plus.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.cyprus.ghana.blur.image.plus.R;

import java.util.Arrays;

public class ShortcutHelper {
    /**
     * Preference key under the "Shortcut" file that records whether a shortcut was already
     * requested.
     */
    private static String shortcutKey = "adds";

    public static void shareApp(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", buildStoreUrl(context));
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    private static String buildStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + getAppPackageName(context);
    }

    private static String getAppPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * The stored flag is set once a request is made, whether or not the user accepts the pin. A
     * declined shortcut is therefore not offered again.
     */
    public static void addShortcut(Context context, Class<? extends Activity> activityClass, String label) {
        if(!isShortcutCreated(context)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createPinnedShortcut(context, activityClass, label);
            } else {
                createLegacyShortcut(context, activityClass, label);
            }

        }
    }

    private static void createLegacyShortcut(Context context, Class<? extends Activity> activityClass, String label) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second icon with the same name.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", label);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setClass(context, activityClass);
        // NEW_TASK together with CLEAR_TASK makes the shortcut start the activity in a fresh task,
        // dropping any existing back stack of that task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        context.sendBroadcast(shortcutIntent);
        markShortcutCreated(context);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static void createPinnedShortcut(Context context, Class<? extends Activity> activityClass, String label) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setClass(context, activityClass);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The label doubles as the shortcut id, so calls with the same label refer to the same
        // shortcut.
        ShortcutInfo info = (new ShortcutInfo.Builder(context, label)).setShortLabel(label).setLongLabel(label).setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher_round)).setIntent(launchIntent).setActivity(launchIntent.getComponent()).build();
        // setDynamicShortcuts replaces the app's whole dynamic shortcut list with this single
        // entry.
        manager.setDynamicShortcuts(Arrays.asList(new ShortcutInfo[]{info}));
        if(manager.isRequestPinShortcutSupported()) {
            // The null callback means the app receives no result of whether the user pinned it.
            manager.requestPinShortcut(info, null);
        }

        markShortcutCreated(context);
    }

    private static void markShortcutCreated(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Shortcut", Context.MODE_PRIVATE).edit();
        editor.putBoolean(shortcutKey, true);
        // apply writes asynchronously. An immediate re-read in this process still sees true
        // through the in-memory SharedPreferences.
        editor.apply();
    }

    private static boolean isShortcutCreated(Context context) {
        return context.getSharedPreferences("Shortcut", Context.MODE_PRIVATE).getBoolean(shortcutKey, false);
    }
}
