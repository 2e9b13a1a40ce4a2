/*
 * Runs a flashlight screen with three light modes: camera flash, screen colour, and flash plus
 * screen colour. The modes are held as three booleans that are always assigned together. Turning
 * on opens the camera (the old Camera API below Android 6, CameraManager torch mode from 6 on),
 * checks support, falls back to screen mode when the camera or flash is found unusable, then
 * lights the flash and repaints through applyTheme. Turning off restores the off icon and the mode
 * buttons and releases the torch. onCreate also reads the saved ads-removed flag and theme colour,
 * starts billing and loads the banner.
 */
package ru.valnorel.flashlight;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * Hex colour string shared with ScreenColorActivity, which writes a picked value here
     * directly. onCreate overwrites it from preferences when the key exists. updateThemeColorRes
     * maps it to a drawable, and applyTheme parses it with Color.parseColor.
     */
    protected static String themeColor = "#ffffff";
    /**
     * Static so PurchaseManager.unlockAds can set it. onCreateOptionsMenu reads it to pick the
     * menu, and AdHelper reads it to skip loading and resuming the banner. It is loaded from
     * preferences only when the key is present; otherwise it keeps its value from earlier in the
     * process.
     */
    protected static boolean adsRemoved;
    /**
     * Static so PurchaseManager can reach it through hideAds; assigned in onCreate and cleared
     * when that activity is destroyed.
     */
    protected static AdView adView;
    private ImageButton toggleButton;
    private ImageButton cameraButton;
    private ImageButton screenButton;
    private ImageButton cameraScreenButton;
    RelativeLayout rootLayout;
    /**
     * Below Android 6 this stays open from turnOnLight until stopTorch. stopTorch releases it and
     * nulls both this and cameraParams, so the next openCamera opens it afresh.
     */
    private Camera camera = null;
    private Camera.Parameters cameraParams;  //(below android 6)
    private CameraManager cameraManager = null; //(android 6+)
    private boolean hasFlash; //the device has camera flash
    /**
     * Whether the light should be on. onClickTurnOn flips it, turnOffLight acts only when it is
     * false, and applyTheme paints the lit look only when it is true.
     */
    private boolean enabled;
    /**
     * Every assignment in this class (mode buttons, switchToScreenMode, onCreate, the permission
     * result) sets all three mode flags together, with one of them true.
     */
    private boolean cameraMode = true;
    private boolean screenMode = false;
    private boolean cameraAndScreenMode = false;
    private PurchaseManager billing;
    /**
     * Set only after setTorchMode(true) returns, and cleared by both torch-off paths. On Android
     * 6.0 exactly, the off call is sent only while this is true.
     */
    private boolean torchActive = false;
    /**
     * Background drawable for the toggle button in the two screen modes. updateThemeColorRes
     * recomputes it from themeColor and leaves it unchanged when themeColor matches none of its
     * strings.
     */
    private int themeColorRes = R.drawable.myWhite;

    /**
     * Releases the light fully. Below Android 6 it stops preview and releases the Camera, so later
     * use must reopen it. From 6 on it switches torch mode off on the first listed camera id.
     * Without camera permission it requests permission instead. Any exception is printed and
     * swallowed.
     */
    private void stopTorch() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (camera != null && cameraParams != null) {
                    //turn torch off (below android 6)
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    cameraParams = null;
                }
            } else {
                if (hasCameraPermission()) {
                    //turn torch off (android 6+)
                    if (cameraManager == null) {
                        // Fetched here when openCamera has not set it yet.
                        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    }
                    if (cameraManager != null) {
                        // On Android 6.0 the off call is made only when this class turned the
                        // torch on. Later versions send it every time.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            if (torchActive) {
                                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                            }
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                        }
                        torchActive = false;
                    }
                } else {
                    requestCameraPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the camera handle without lighting it. Below Android 6 it opens the default Camera
     * once and caches its parameters. A RuntimeException is printed, and when open itself failed,
     * camera stays null, which checkCameraSupport then reports. From 6 on it only fetches
     * CameraManager, or requests permission when it is missing.
     */
    private void openCamera() {
        //below Android 6 support (permissions not needed)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //get camera (below android 6)
            if (camera == null) {
                try {
                    camera = Camera.open();
                    cameraParams = camera.getParameters();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //Android 6+ support (permissions required)
            if (hasCameraPermission()) {
                //get camera (android 6+)
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            } else {
                requestCameraPermission();
            }
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Removes the banner at once. A null adView, as after the activity is destroyed, throws inside
     * the try and is only printed.
     */
    public static void hideAds() {
        try {
            adView.setVisibility(View.GONE);
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 50 is the case onRequestPermissionsResult handles. The answer arrives there
     * later, so callers carry on without the permission for now.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                50);
    }

    /**
     * Turns the light off, but unlike stopTorch it keeps the old Camera open below Android 6. It
     * rereads the parameters, sets flash mode off and stops preview. From Android 6 on it sends
     * the same torch-off call as stopTorch.
     */
    private void turnOffFlash() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    if (camera != null && cameraParams != null) {
                        //turn flash off (below android 6)
                        cameraParams = camera.getParameters();
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cameraParams);
                        camera.stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (hasCameraPermission()) {
                    //turn flash off (android 6+)
                    if (cameraManager == null) {
                        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    }
                    if (cameraManager != null) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            if (torchActive) {
                                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                            }
                        }
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                        }
                        torchActive = false;
                    }
                } else {
                    requestCameraPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lights the flash for the current mode when hasFlash is set, or requests permission on
     * Android 6+ when it is missing. Exceptions are printed and swallowed, so callers still paint
     * the lit state even if the torch did not come on.
     */
    private void turnOnFlash() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //turn flash on (below android 6)
                if (hasFlash) {
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                    camera.startPreview();
                }
            } else {
                //turn flash on (android 6+)
                if (hasCameraPermission()) {
                    if (hasFlash) {
                        if (cameraManager != null) {
                            // torchActive is set only after setTorchMode returns, so a thrown call
                            // leaves it false.
                            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
                            torchActive = true;
                        }
                    }
                } else {
                    requestCameraPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showButtons() {
        // The normal background colour is restored here as well, replacing the theme colour that
        // the screen modes paint.
        rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground));
        cameraButton.setVisibility(View.VISIBLE);
        screenButton.setVisibility(View.VISIBLE);
        cameraScreenButton.setVisibility(View.VISIBLE);
    }

    private void hideButtons() {
        // INVISIBLE rather than GONE keeps the space these buttons take, so the rest of the layout
        // keeps its positions while they are hidden.
        cameraButton.setVisibility(View.INVISIBLE);
        screenButton.setVisibility(View.INVISIBLE);
        cameraScreenButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the hex string to one of eight coloured drawables by exact, case-sensitive match. For
     * example, "#ff0000" gives myRed, while "#FF0000" or any unknown string leaves the previous
     * value in place.
     */
    private void updateThemeColorRes() {
        if (themeColor.equals("#ffffff")) {
            themeColorRes = R.drawable.myWhite;
        } else if (themeColor.equals("#ff0000")) {
            themeColorRes = R.drawable.myRed;
        } else if (themeColor.equals("#76ff03")) {
            themeColorRes = R.drawable.myGreen2;
        } else if (themeColor.equals("#4caf50")) {
            themeColorRes = R.drawable.myGreen;
        } else if (themeColor.equals("#ffff00")) {
            themeColorRes = R.drawable.myYellow;
        } else if (themeColor.equals("#ff0066")) {
            themeColorRes = R.drawable.myPink;
        } else if (themeColor.equals("#ed7014")) {
            themeColorRes = R.drawable.myOrange;
        } else if (themeColor.equals("#0000ff")) {
            themeColorRes = R.drawable.myBlue;
        }
    }

    /**
     * Paints button icons and selector backgrounds for whichever mode flag is set, marking the
     * active mode's button with selector_button_main. The lit look is added only while enabled.
     * Camera mode shows the on icon with a black bar and visible mode buttons. The two screen
     * modes fill the action bar and root layout with themeColor and give the toggle the
     * themeColorRes background. When not enabled, only the mode buttons change, so the off look
     * from turnOffLight stays.
     */
    private void applyTheme() {
        // Camera theme
        if (cameraMode) {
            cameraButton.setImageResource(R.drawable.zz_camera_white);
            screenButton.setImageResource(R.drawable.ic_screen);
            cameraScreenButton.setImageResource(R.drawable.zz_camera_screen);
            cameraButton.setBackgroundResource(R.drawable.selector_button_main);
            screenButton.setBackgroundResource(R.drawable.selector_button_transparent);
            cameraScreenButton.setBackgroundResource(R.drawable.selector_button_transparent);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackground));
            if (enabled) {
                toggleButton.setImageResource(R.drawable.z_flashlight_on);
                toggleButton.setBackgroundResource(R.drawable.selector_button_main_large);
                cameraButton.setVisibility(View.VISIBLE);
                screenButton.setVisibility(View.VISIBLE);
                cameraScreenButton.setVisibility(View.VISIBLE);
            }
        }
        //Screen Theme
        if (screenMode) {
            cameraButton.setImageResource(R.drawable.zz_camera_color);
            screenButton.setImageResource(R.drawable.zz_screen_color);
            cameraScreenButton.setImageResource(R.drawable.zz_camera_screen);
            cameraButton.setBackgroundResource(R.drawable.selector_button_transparent);
            screenButton.setBackgroundResource(R.drawable.selector_button_main);
            cameraScreenButton.setBackgroundResource(R.drawable.selector_button_transparent);
            if (enabled) {
                // Color.parseColor accepts #RRGGBB or #AARRGGBB strings such as those
                // ScreenColorActivity stores.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeColor)));
                rootLayout.setBackgroundColor(Color.parseColor(themeColor));
                toggleButton.setImageResource(R.drawable.z_flashlight_on);
                toggleButton.setBackgroundResource(themeColorRes);

            }
        }

        //Device's Theme (camera + screen)
        if (cameraAndScreenMode) {
            cameraButton.setImageResource(R.drawable.zz_camera_color);
            screenButton.setImageResource(R.drawable.ic_screen);
            cameraScreenButton.setImageResource(R.drawable.zz_camera_screen_active);
            cameraButton.setBackgroundResource(R.drawable.selector_button_transparent);
            screenButton.setBackgroundResource(R.drawable.selector_button_transparent);
            cameraScreenButton.setBackgroundResource(R.drawable.selector_button_main);
            if (enabled) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeColor)));
                rootLayout.setBackgroundColor(Color.parseColor(themeColor));
                toggleButton.setImageResource(R.drawable.z_flashlight_on);
                toggleButton.setBackgroundResource(themeColorRes);
            }
        }
    }

    /**
     * Acts only when enabled is already false, so every caller clears the flag first. It restores
     * the off icon and black bar, turns the flash off, shows the mode buttons, then stopTorch
     * releases the camera. Both camera steps are skipped when the device has no flash.
     */
    private void turnOffLight() {
        if (!enabled) {
            toggleButton.setImageResource(R.drawable.ic_flashlight_off);
            toggleButton.setBackgroundResource(R.drawable.selector_button_off);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            if (hasFlash) {
                turnOffFlash();
            }
            showButtons();
            if (hasFlash) {
                stopTorch();
            }
        }
    }

    /**
     * In the camera modes it first opens the camera and runs checkCameraSupport. That check may
     * switch to screenMode, so the mode tests below already see the fallback. updateThemeColorRes
     * runs before any applyTheme call, so the screen colours match the latest pick.
     */
    private void turnOnLight() {
        if (cameraMode || cameraAndScreenMode) {
            openCamera();
            checkCameraSupport();
        }
        updateThemeColorRes();
        if (enabled) {
            // Example: enabled in cameraMode below Android 6, but Camera.open failed.
            // checkCameraSupport switches to screen mode, so this branch is skipped and only the
            // screenMode branch paints the colour.
            if (cameraMode) {
                turnOnFlash();
                applyTheme();
            }

            if (screenMode) {
                applyTheme();
                hideButtons();
            }
            if (cameraAndScreenMode) {
                applyTheme();
                turnOnFlash();
                hideButtons();
            }
        }
    }

    /**
     * Decides whether a camera mode can stay. Below Android 6 a null camera after openCamera means
     * the open failed. From 6 on the check fails only when the device lacks a flash and permission
     * is already granted; without permission the mode is kept. On failure it switches to screen
     * mode and shows camera_error.
     */
    public void checkCameraSupport() {
        boolean cameraAvailable = true;
        if (cameraMode || cameraAndScreenMode) {
            //check below Android 6
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (camera == null) {
                    cameraAvailable = false;
                }
            } else {
                //check Android 6+
                if (!hasFlash) {
                    if (hasCameraPermission()) {
                        cameraAvailable = false;
                    }
                }
            }
            //camera or flash is not available
            if (!cameraAvailable) {
                switchToScreenMode();
                Toast.makeText(getApplicationContext(), R.string.camera_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only sets the flags; the caller repaints afterwards.
     */
    public void switchToScreenMode() {
        cameraMode = false;
        screenMode = true;
        cameraAndScreenMode = false;
    }

    /**
     * Every result is ignored; this class starts activities only with startActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * Leaving by Back stops the torch and clears hasFlash.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (hasFlash) {
            stopTorch();
            // Clearing hasFlash keeps onDestroy from calling stopTorch a second time.
            hasFlash = false;
        }
    }

    /**
     * Each of the three mode buttons turns the light off first, then sets its mode and repaints.
     * The light stays off until the toggle is pressed again.
     */
    public void onButtonCamera(View view) {
        // enabled must be false before turnOffLight, which does nothing otherwise.
        enabled = false;
        turnOffLight();
        cameraMode = true;
        screenMode = false;
        cameraAndScreenMode = false;
        applyTheme();
    }

    public void onButtonCameraAndScreen(View view) {
        enabled = false;
        turnOffLight();
        cameraMode = false;
        screenMode = false;
        cameraAndScreenMode = true;
        applyTheme();
    }

    public void onButtonScreen(View view) {
        enabled = false;
        turnOffLight();
        cameraMode = false;
        screenMode = true;
        cameraAndScreenMode = false;
        applyTheme();
    }

    public void onClickTurnOff(View view) {
        enabled = false;
        turnOffLight();
    }

    /**
     * The same button turns the light off when it is on, and on otherwise.
     */
    public void onClickTurnOn(View view) {
        if (enabled) {
            enabled = false;
            turnOffLight();
        } else {
            enabled = true;
            turnOnLight();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs;
        prefs = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
        //check if ads removed
        if (prefs.contains(getString(R.string.prefs_ads_removed_key))) {
            // Overwritten only when the key exists, so a fresh install keeps the static default of
            // false.
            adsRemoved = prefs.getBoolean(getString(R.string.prefs_ads_removed_key), false);
        }

        //prepare billing
        billing = new PurchaseManager();
        try {
            // Billing setup finishes asynchronously. Its callback may call hideAds through
            // PurchaseManager, and hideAds uses the static adView assigned at the end of this
            // method.
            billing.startBilling(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //load app color theme
        if(prefs.contains(getString(R.string.prefs_theme_color_key))) {
            themeColor = prefs.getString(getString(R.string.prefs_theme_color_key), "#ffffff");
        }

        //init toolbar
        getSupportActionBar().setElevation(0.0f);
        setTitle("");

        //init buttons and layout
        toggleButton = findViewById(R.id.toggleButton);
        cameraButton = findViewById(R.id.cameraButton);
        screenButton = findViewById(R.id.screenButton);
        cameraScreenButton = findViewById(R.id.cameraScreenButton);
        rootLayout = findViewById(R.id.rootLayout);
        toggleButton.setImageResource(R.drawable.ic_flashlight_off);

        //check permissions  (android 6+)
        if (hasCameraPermission()) {
            toggleButton.setImageResource(R.drawable.z_flashlight_on);
            //check flash
            hasFlash = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            enabled = true;
            cameraMode = true;
            screenMode = false;
            cameraAndScreenMode = false;

            // Example: a device without FEATURE_CAMERA_FLASH goes straight to screen mode, so
            // turnOnLight skips its camera steps and only paints the screen with themeColor.
            if (!hasFlash) {
                switchToScreenMode();
            }
            openCamera();
            checkCameraSupport();
            turnOnLight();
            applyTheme();
        } else {
            requestCameraPermission();
        }

        //load ads
        adView = findViewById(R.id.adView);
        AdHelper.loadAd(this, adView, adsRemoved);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is chosen when it is inflated, so setting adsRemoved later does not swap it
        // until it is inflated again.
        int menuRes = (adsRemoved) ? R.menu.menu_main_ads_removed : R.menu.menu_main;
        getMenuInflater().inflate(menuRes, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasFlash) {
            stopTorch();
        }
        // Destroys this instance's own banner. The static adView is cleared only if it still
        // points to that banner, so a newer instance's view is left alone.
        AdView ownAdView = findViewById(R.id.adView);
        ownAdView.destroy();
        if (adView == ownAdView) {
            adView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        Intent i;
        switch (item.getItemId()) {
            case R.id.menu_buy_no_ads:
                // The purchase outcome comes back through PurchaseManager.onPurchasesUpdated, not
                // here.
                billing.launchPurchase(this);
                return false;
            case R.id.menu_other_apps:
                // The market: scheme opens the store app. When no activity handles it,
                // ActivityNotFoundException falls back to the Google Play web page for the same
                // package.
                final String appMarketPrefix = "market://details?id=";
                final String appStoreLink = "https://play.google.com/store/apps/details?id=";
                String appPackageName = getBaseContext().getPackageName();
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(appMarketPrefix + appPackageName));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    try {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreLink + appPackageName));
                        startActivity(i);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
                return false;
            case R.id.menu_theme_color:
                Intent colorActivity = new Intent();
                // The colour screen writes themeColor directly, and onResume here then repaints
                // with it.
                colorActivity.setClass(this, ScreenColorActivity.class);
                startActivity(colorActivity);
                return false;
            case R.id.menu_privacy:
                String policyUrl = "https://policy.example/flashlight";
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(policyUrl));
                // If no app can open the link, the error is only printed.
                try {
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
        }
        return false;
    }

    /**
     * Both outcomes end with the light on. Granted starts camera mode, or screen mode without a
     * flash. Denied starts screen mode with hasFlash false, so no flash call is made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 50: {
                // An empty result array, which the platform delivers when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleButton.setImageResource(R.drawable.z_flashlight_on);
                    //check flash
                    hasFlash = getApplicationContext().getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    enabled = true;
                    cameraMode = true;
                    screenMode = false;
                    cameraAndScreenMode = false;
                    if (!hasFlash) {
                        switchToScreenMode();
                    }
                    // Below Android 6, turnOnLight's later openCamera call is skipped because
                    // camera is already set by this one.
                    openCamera();
                    checkCameraSupport();
                } else {
                    Toast.makeText(this, R.string.permission_error, Toast.LENGTH_SHORT).show();
                    hasFlash = false;
                    enabled = true;
                    cameraMode = false;
                    switchToScreenMode();
                }
                turnOnLight();
                applyTheme();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from ScreenColorActivity, so a new themeColor is mapped and painted.
        // When the light is on in a screen mode, the colour changes at once.
        updateThemeColorRes();
        applyTheme();
        // adView may be null after a destroyed instance cleared it; resumeAd skips a null view.
        AdHelper.resumeAd(adView, adsRemoved);
    }

}
