/*
 * Checks MainActivity's options menu, opened through Phone's menuItem and select helpers. The
 * colour test follows the intent MainActivity started into ScreenColorActivity, pausing and later
 * resuming MainActivity around it as Android does. It then checks the new colour in the static, in
 * the prefs and on screen. Other tests check that the remove-ads item is gone once the stored flag
 * is set, and which view intents the other-apps and privacy items start.
 */
package ru.valnorel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends Phone {
    @Test
    public void screenColourIsPickedSavedAndShown() throws Exception {
        device(true, true);
        // The saved colour is expected to be the fourth of the eight choices, index 3 below.
        prefs().edit().putString(app.getString(R.string.prefs_theme_color_key), "#ffff00").commit();
        ActivityController<MainActivity> main = launch();
        MainActivity activity = main.get();
        click(activity, R.id.screenButton);
        // Screen mode is lit here, so the root background shows the theme colour that changes
        // below.
        click(activity, R.id.toggleButton);
        select(activity, R.id.menu_theme_color);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenColorActivity.class.getName(), intent.getComponent().getClassName());
        // Paused as when another activity covers it; the resume below makes it apply the new
        // colour.
        main.pause();

        ScreenColorActivity colours = Robolectric.buildActivity(ScreenColorActivity.class, intent).setup().get();
        ListView list = colours.findViewById(R.id.listViewColors);
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            ImageView radio = list.getAdapter().getView(i, null, list).findViewById(R.id.imgCustomRadio);
            // Only the saved colour's row shows the filled radio image.
            assertEquals(i == 3 ? R.drawable.ic_radio_on : R.drawable.ic_radio_off, resId(radio.getDrawable()));
        }
        // Picking row 2 finishes the chooser and stores its colour both in the static and in the
        // prefs.
        shadowOf(list).performItemClick(2);
        assertTrue(colours.isFinishing());
        assertEquals("#76ff03", MainActivity.themeColor);
        assertEquals("#76ff03", prefs().getString(app.getString(R.string.prefs_theme_color_key), null));

        main.resume();
        // After resume, the lit screen and the toggle background both use the new colour.
        assertEquals(Color.parseColor("#76ff03"), background(activity.rootLayout));
        assertToggle(activity, R.drawable.z_flashlight_on, R.drawable.myGreen2);
    }

    @Test
    public void menuLacksRemoveAdsOnceRemoved() {
        device(true, true);
        MainActivity activity = launch().get();
        assertNotNull(menuItem(activity, R.id.menu_buy_no_ads));
        prefs().edit().putBoolean(app.getString(R.string.prefs_ads_removed_key), true).commit();
        // A fresh launch is needed so that the new activity reads the flag now stored.
        activity = launch().get();
        assertNull(menuItem(activity, R.id.menu_buy_no_ads));
        assertNotNull(menuItem(activity, R.id.menu_theme_color));
    }

    @Test
    public void otherAppsOpensMarketOrElseStorePage() {
        device(true, true);
        MainActivity activity = launch().get();
        select(activity, R.id.menu_other_apps);
        // Under Robolectric's default of not checking activities, the market intent starts even
        // though nothing handles it.
        assertEquals(Uri.parse("market://details?id=ru.valnorel.flashlight"),
                shadowOf(activity).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=ru.valnorel.flashlight"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From now on a start that nothing resolves throws. The market intent therefore fails, and
        // the activity is expected to fall back to the store web page, which the registered
        // browser resolves.
        shadowOf(app).checkActivities(true);
        select(activity, R.id.menu_other_apps);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void privacyOpensPolicy() {
        device(true, true);
        MainActivity activity = launch().get();
        select(activity, R.id.menu_privacy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://policy.example/flashlight"), intent.getData());
    }
}
