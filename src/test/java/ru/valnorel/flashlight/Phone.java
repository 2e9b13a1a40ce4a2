/*
 * Gives every test class a fresh simulated phone. resetPhone adds back camera "0" with its torch
 * off and resets the statics that MainActivity and the test BillingClient keep. device sets flash
 * hardware and camera permission, and the tests call it before launch so the new activity sees
 * them. launch starts MainActivity from the launcher's intent and drains the main looper, so
 * callbacks posted by the billing and ad classes have already run. The other helpers click, drive
 * the options menu, and read back torch state, drawable files, colours, visibility and toasts for
 * assertions.
 */
package ru.valnorel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone for the tests: one back camera "0", a flash or none, the camera permission granted or
 * not, and MainActivity started from the launcher's intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
    protected Application app;
    protected CameraManager cameraManager;

    /**
     * Runs before every test. Statics are not cleared along with the Application, so they are set
     * to a known start here.
     */
    @Before
    public void resetPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cameraManager = app.getSystemService(CameraManager.class);
        // Uses default characteristics; every torch read and write in the tests names this id.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.setTorchMode("0", false);
        MainActivity.themeColor = "#ffffff";
        MainActivity.adsRemoved = false;
        // With no arguments, the account owns no purchases.
        BillingClient.setOwnedPurchases();
        // Null makes the next billing flow end as cancelled.
        BillingClient.setNextFlowPurchaseState(null);
    }

    protected void device(boolean flash, boolean permission) {
        // Passing false removes FEATURE_CAMERA_FLASH, so the app sees no flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
    }

    protected ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher entry is not MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs what startup posted to the main looper, such as billing connection and ad load
        // callbacks, so tests see their results.
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        // The settings file the tests read and write as the app's own, named by
        // R.string.prefs_name.
        return app.getSharedPreferences(app.getString(R.string.prefs_name), Context.MODE_PRIVATE);
    }

    protected boolean torch() throws Exception {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    protected static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The options menu as the activity inflates it; null where it lacks the item. */
    protected static MenuItem menuItem(MainActivity activity, int id) {
        // A PopupMenu gives a real Menu without showing anything; no anchor is needed for that.
        Menu menu = new PopupMenu(activity, null).getMenu();
        // The menu is filled by the activity's own onCreateOptionsMenu, so items it leaves out are
        // missing.
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    protected static void select(MainActivity activity, int id) {
        activity.onOptionsItemSelected(menuItem(activity, id));
    }

    /** The id of the file that the drawable was loaded from, aliases resolved. */
    protected static int resId(Drawable drawable) {
        // The id the drawable was created from may name an alias, so it goes through file.
        return file(shadowOf(drawable).getCreatedFromResId());
    }

    protected static int file(int id) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed, so for an alias resourceId holds
        // the id of the file it points to.
        RuntimeEnvironment.getApplication().getResources().getValue(id, value, true);
        return value.resourceId;
    }

    protected static int background(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    protected static void assertToggle(MainActivity activity, int image, int background) {
        ImageButton toggle = activity.findViewById(R.id.toggleButton);
        assertEquals(image, resId(toggle.getDrawable()));
        // The expected background also goes through file, so an expected alias id compares equal
        // to the loaded file's id.
        assertEquals(file(background), resId(toggle.getBackground()));
    }

    protected static void assertModeButtons(MainActivity activity, int visibility) {
        assertEquals(visibility, activity.findViewById(R.id.cameraButton).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.screenButton).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.cameraScreenButton).getVisibility());
    }

    protected static void assertToast(int text) {
        // Checks only the latest toast; earlier ones are ignored.
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    protected static void assertNoToast() {
        assertNull(ShadowToast.getLatestToast());
    }
}
