/*
 * Drives MainActivity through its torch and screen-light modes on a simulated phone set up by
 * Phone. Each test chooses flash hardware and camera permission with device, starts the activity
 * with launch, and then clicks buttons or calls its handlers directly. Results are read back from
 * four places: the shadow camera's torch state for camera "0", the root layout's background
 * colour, the toggle button's image and background files, and the visibility of the three mode
 * buttons. MainActivity.themeColor and adsRemoved are statics that Phone resets before every test,
 * so any values asserted here come from what the activity loaded.
 */
package ru.valnorel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LightTest extends Phone {
    /**
     * Root background the tests expect whenever the screen is not the light, whether the torch is
     * on or off.
     */
    private static final int DARK = 0xff212121;

    @Test
    public void launchWithPermissionLightsTorchAndReadsSavedSettings() throws Exception {
        device(true, true);
        // commit writes synchronously, so the settings are stored before launch creates the
        // activity that reads them.
        prefs().edit().putString(app.getString(R.string.prefs_theme_color_key), "#ff0000")
                .putBoolean(app.getString(R.string.prefs_ads_removed_key), true).commit();
        MainActivity activity = launch().get();
        assertTrue(torch());
        assertEquals("#ff0000", MainActivity.themeColor);
        assertTrue(MainActivity.adsRemoved);
        // While the torch is lit, the toggle shows the on image over the large main selector.
        assertToggle(activity, R.drawable.z_flashlight_on, R.drawable.selector_button_main_large);
        assertEquals(DARK, background(activity.rootLayout));
        // With the torch as the light, the mode buttons stay shown.
        assertModeButtons(activity, View.VISIBLE);
    }

    @Test
    public void launchWithoutFlashLightsScreenInSavedColour() throws Exception {
        device(false, true);
        prefs().edit().putString(app.getString(R.string.prefs_theme_color_key), "#0000ff").commit();
        MainActivity activity = launch().get();
        assertFalse(torch());
        // The saved "#0000ff" is Color.BLUE. Without a flash, the screen is the light in the theme
        // colour, and the toggle background is the matching colour drawable.
        assertEquals(Color.BLUE, background(activity.rootLayout));
        assertToggle(activity, R.drawable.z_flashlight_on, R.drawable.myBlue);
        assertModeButtons(activity, View.INVISIBLE);
        // A missing flash at launch is expected to fall back without a toast. Only choosing camera
        // mode explicitly reports camera_error, as cameraModeWithoutFlashFallsBackToScreen shows.
        assertNoToast();
    }

    @Test
    public void permissionRequestedAtLaunchAndAllowed() throws Exception {
        device(true, false);
        MainActivity activity = launch().get();
        // 50 is the request code the activity is expected to use, and the same code is passed back
        // to its callback below.
        assertEquals(50, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(torch());
        // The permission is granted in the shadow first, so the app's own permission check agrees
        // with the GRANTED result handed to the callback.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(50, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(torch());
        assertToggle(activity, R.drawable.z_flashlight_on, R.drawable.selector_button_main_large);
    }

    @Test
    public void permissionDeniedOrCancelledLightsScreen() throws Exception {
        // Two answers are tried: an explicit denial, and an empty result array, which Android
        // delivers when the request is cancelled.
        int[][] answers = {{PackageManager.PERMISSION_DENIED}, {}};
        for (int[] answer : answers) {
            // Without the reset, the first pass's toast would still be the latest, and the second
            // pass would succeed even if it showed none.
            ShadowToast.reset();
            device(true, false);
            MainActivity activity = launch().get();
            activity.onRequestPermissionsResult(50, new String[]{Manifest.permission.CAMERA}, answer);
            assertToast(R.string.permission_error);
            assertFalse(torch());
            // The fallback screen is white because resetPhone sets themeColor to "#ffffff".
            assertEquals(Color.WHITE, background(activity.rootLayout));
            assertModeButtons(activity, View.INVISIBLE);
        }
    }

    @Test
    public void toggleSwitchesLightOffAndOn() throws Exception {
        device(true, true);
        MainActivity activity = launch().get();
        // The activity starts with the torch lit, so the first click turns it off, and the
        // background stays DARK.
        click(activity, R.id.toggleButton);
        assertFalse(torch());
        assertToggle(activity, R.drawable.ic_flashlight_off, R.drawable.selector_button_off);
        assertEquals(DARK, background(activity.rootLayout));
        click(activity, R.id.toggleButton);
        assertTrue(torch());
        assertToggle(activity, R.drawable.z_flashlight_on, R.drawable.selector_button_main_large);
    }

    @Test
    public void screenModeButtonTurnsLightOffAndTogglesScreenLight() throws Exception {
        device(true, true);
        MainActivity activity = launch().get();
        // Choosing screen mode turns the torch off and marks screen as the selected button, while
        // the others get the transparent selector.
        click(activity, R.id.screenButton);
        assertFalse(torch());
        assertModeButtons(activity, View.VISIBLE);
        assertToggle(activity, R.drawable.ic_flashlight_off, R.drawable.selector_button_off);
        assertEquals(R.drawable.selector_button_main, resId(activity.findViewById(R.id.screenButton).getBackground()));
        assertEquals(R.drawable.selector_button_transparent, resId(activity.findViewById(R.id.cameraButton).getBackground()));
        // In screen mode the toggle lights the screen in white instead of the torch, and it hides
        // the mode buttons while lit.
        click(activity, R.id.toggleButton);
        assertFalse(torch());
        assertEquals(Color.WHITE, background(activity.rootLayout));
        assertToggle(activity, R.drawable.z_flashlight_on, R.drawable.myWhite);
        assertModeButtons(activity, View.INVISIBLE);
    }

    @Test
    public void cameraAndScreenModeLightsTorchAndScreen() throws Exception {
        device(true, true);
        MainActivity activity = launch().get();
        click(activity, R.id.cameraScreenButton);
        assertFalse(torch());
        assertEquals(R.drawable.selector_button_main, resId(activity.findViewById(R.id.cameraScreenButton).getBackground()));
        // Selecting the mode alone lights nothing; the next toggle lights the torch and the white
        // screen together.
        click(activity, R.id.toggleButton);
        assertTrue(torch());
        assertEquals(Color.WHITE, background(activity.rootLayout));
        assertModeButtons(activity, View.INVISIBLE);
        // Turn off, switch to camera mode, turn on: now only the torch lights, the background
        // returns to DARK and the buttons show again.
        click(activity, R.id.toggleButton);
        click(activity, R.id.cameraButton);
        click(activity, R.id.toggleButton);
        assertTrue(torch());
        assertEquals(DARK, background(activity.rootLayout));
        assertModeButtons(activity, View.VISIBLE);
    }

    @Test
    public void cameraModeWithoutFlashFallsBackToScreen() throws Exception {
        device(false, true);
        MainActivity activity = launch().get();
        // Without a flash, camera mode fails when turned on. A camera_error toast appears, and
        // screen mode is selected and lit instead.
        click(activity, R.id.cameraButton);
        click(activity, R.id.toggleButton);
        assertToast(R.string.camera_error);
        assertFalse(torch());
        assertEquals(R.drawable.selector_button_main, resId(activity.findViewById(R.id.screenButton).getBackground()));
        assertEquals(Color.WHITE, background(activity.rootLayout));
    }

    @Test
    public void backAndDestroySwitchTorchOff() throws Exception {
        device(true, true);
        ActivityController<MainActivity> controller = launch();
        // Back turns the torch off.
        controller.get().onBackPressed();
        assertFalse(torch());
        // Back cleared hasFlash: destroying no longer sends the off call.
        cameraManager.setTorchMode("0", true);
        controller.pause().stop().destroy();
        assertTrue(torch());

        // A fresh activity that never got Back turns the lit torch off when destroyed.
        controller = launch();
        controller.pause().stop().destroy();
        assertFalse(torch());
    }

    @Test
    public void turnOffSwitchesTheLightOffAndAppliesOffStateAgain() throws Exception {
        device(true, true);
        MainActivity activity = launch().get();
        // The handler is called directly with a null view, since it is expected not to use the
        // view.
        activity.onClickTurnOff(null);
        assertFalse(torch());
        assertToggle(activity, R.drawable.ic_flashlight_off, R.drawable.selector_button_off);
        // The torch is relit outside the activity. A second turn-off must still send the off call
        // rather than skip it because the activity already counts itself off.
        cameraManager.setTorchMode("0", true);
        activity.onClickTurnOff(null);
        assertFalse(torch());
        // After turn-off, one toggle click relights the torch, so turn-off leaves the plain off
        // state.
        click(activity, R.id.toggleButton);
        assertTrue(torch());
    }
}
