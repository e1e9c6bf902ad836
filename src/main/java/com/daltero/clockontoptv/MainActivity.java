/*
 * Lets the user place a single floating clock, analog or digital, in one of four screen corners,
 * and stop every clock with one button. The analog/digital choice is stored as a boolean in shared
 * preferences. restoreClockSelection copies it into the toggle and into clockSelection, which the
 * corner buttons read. That method runs at the end of onCreate and again in every onResume, so a
 * corner click always sees a non-null selection. Before the screen is set up, the overlay
 * permission is checked; if the system settings screen for it cannot be opened,
 * PermissionInformation is shown and this activity finishes.
 */
package com.daltero.clockontoptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import saschpe.android.textoverlay.service.BottomLeftAnalogClockService;
import saschpe.android.textoverlay.service.BottomLeftDigitalClockService;
import saschpe.android.textoverlay.service.BottomRightAnalogClockService;
import saschpe.android.textoverlay.service.BottomRightDigitalClockService;
import saschpe.android.textoverlay.service.TextOverlayService;
import saschpe.android.textoverlay.service.TopLeftAnalogClockService;
import saschpe.android.textoverlay.service.TopLeftDigitalClockService;
import saschpe.android.textoverlay.service.TopRightAnalogClockService;
import saschpe.android.textoverlay.service.TopRightDigitalClockService;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Name of the preferences file that holds the analog/digital switch; it is opened in private
     * mode in onCreate.
     */
    public static final String CLOCKPREFS = "MyPrefs";
    /**
     * The two selection values contain neither each other, so the contains checks in onClick match
     * at most one of them.
     */
    public static final String Digital = "digital";
    public static final String Analog = "analog";
    private static final String TAG = "Clock-on-Top";
    private Button topLeft, topRight, bottomLeft, bottomRight, closeService;
    private ToggleButton selectClock;
    private String digitalSelected, analogSelected;
    private String clockMode, clockSelection;
    private ConstraintLayout constraintLayout;
    private AnimationDrawable animationDrawable;
    SharedPreferences sharedPreferences;
    /**
     * Preference key for the boolean switch, where true means analog.
     */
    private String Switch = "switch";
    /**
     * Copy of the stored switch, refreshed by each call to restoreClockSelection.
     */
    boolean isAnalog;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the views are bound; if it falls into its catch branch, finish has already
        // been called by the time the rest of onCreate runs.
        checkOverlayPermission();
        sharedPreferences = getSharedPreferences(CLOCKPREFS, Context.MODE_PRIVATE);
        closeService = findViewById(R.id.bCloseServices);

        topLeft = findViewById(R.id.bTopLeft);
        topRight = findViewById(R.id.bTopRight);

        bottomLeft = findViewById(R.id.bBottomLeft);
        bottomRight = findViewById(R.id.bBottomRight);

        selectClock = findViewById(R.id.tbCloclSelector);

        // The activity itself handles the four corner buttons and the close button, dispatching on
        // the view id in onClick.
        closeService.setOnClickListener(this);
        topLeft.setOnClickListener(this);
        topRight.setOnClickListener(this);
        bottomLeft.setOnClickListener(this);
        bottomRight.setOnClickListener(this);

        // This logs null on every launch, because clockSelection is first assigned in the toggle
        // listener or in restoreClockSelection below.
        Log.d(TAG, "first check: " + clockSelection);

        // The checked state maps to analog. The new state is written with commit, which is
        // synchronous, so restoreClockSelection in onResume reads the same value straight back.
        selectClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches below overwrite this value, so the field ends up following only
                // the new checked state.
                clockSelection = sharedPreferences.getString("selected", Analog);
                if (selectClock.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Switch, true);
                    editor.commit();
                    selectClock.setText("ANALOG");
                    clockSelection = Analog;
                    Log.d(TAG, "clockSelection: " + clockSelection);
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Switch, false);
                    editor.commit();
                    selectClock.setText("DIGITAL");
                    clockSelection = Digital;
                    Log.d(TAG, "clockSelection: " + clockSelection);
                }
            }
        });
        // Must come after selectClock is bound, because it sets the toggle's checked state and
        // text.
        restoreClockSelection();

        backGroundAnimation();
        // Loads a banner ad with a default request into the view declared in the layout.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Starts the looping colour fade on the root layout's background.
     */
    private void backGroundAnimation() {
        constraintLayout = findViewById(R.id.clMain);
        // The cast needs the layout's background to be an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) constraintLayout.getBackground();
        // Each new frame fades in over 5000 ms while the old one fades out over 2000 ms.
        animationDrawable.setEnterFadeDuration(5000);
        animationDrawable.setExitFadeDuration(2000);
        animationDrawable.start();

    }

    /**
     * Rebuilds the toggle and clockSelection from the stored boolean rather than from the
     * "selected" string. With no stored value the default is true, so a first launch shows analog.
     * For example, a stored false gives an unchecked toggle labelled Digital and clockSelection
     * "digital".
     */
    private void restoreClockSelection() {
        isAnalog = sharedPreferences.getBoolean(Switch, true);
        clockSelection = sharedPreferences.getString("selected", Analog);
        if (isAnalog) {
            selectClock.setChecked(true);
            selectClock.setText("Analog");
            clockSelection = Analog;
        } else {
            selectClock.setChecked(false);
            selectClock.setText("Digital");
            clockSelection = Digital;
        }
        Log.d(TAG, "selection: " + clockSelection);
    }

    private void checkOverlayPermission() {
        try {
            // Settings.canDrawOverlays exists only from API 23, so the version test must be
            // checked first and short-circuits on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
                // Opens the system screen where this package can be allowed to draw over other
                // apps; the result is requested with code 1.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
            } else {
                // This branch is reached both when the permission is already granted and on
                // devices below API 23.
                Log.d(TAG, "Error Initializing");
            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(MainActivity.this, PermissionInformation.class));
            finish();
            Log.d(TAG, "No Activity found to handle Intent");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bCloseServices:
                // Stops all eight corner clock services plus TextOverlayService, with no regard to
                // the current selection.
                stopService(new Intent(MainActivity.this, TopLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomRightAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, TopRightAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomRightDigitalClockService.class));
                stopService(new Intent(MainActivity.this, BottomLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopRightDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TextOverlayService.class));
                Log.d(TAG, "Services Closed.");
                break;
            case R.id.bTopLeft:
                // Any exception thrown while starting or stopping the services in this case is
                // caught and reported with a short "Permission denied!" toast.
                try {
                    // With "analog" selected, this starts the analog top-left clock and stops its
                    // digital twin at the same corner. The choice between the two therefore
                    // replaces whichever clock was there before.
                    if (clockSelection.contains(Analog)) {
                        startService(new Intent(MainActivity.this, TopLeftAnalogClockService.class));
                        stopService(new Intent(MainActivity.this, TopLeftDigitalClockService.class));
                        Log.d(TAG, "topLeft Analog: " + clockMode);
                    }
                    if (clockSelection.contains(Digital)) {
                        startService(new Intent(MainActivity.this, TopLeftDigitalClockService.class));
                        stopService(new Intent(MainActivity.this, TopLeftAnalogClockService.class));
                        Log.d(TAG, "topLeft Digital: " + clockSelection);
                    } else Log.d(TAG, "Invalid Selection" + clockSelection);

                    // The other three corners are cleared in both types, along with
                    // TextOverlayService.
                    stopService(new Intent(MainActivity.this, BottomRightAnalogClockService.class));
                    stopService(new Intent(MainActivity.this, BottomLeftAnalogClockService.class));
                    stopService(new Intent(MainActivity.this, TopRightAnalogClockService.class));
                    stopService(new Intent(MainActivity.this, BottomRightDigitalClockService.class));
                    stopService(new Intent(MainActivity.this, BottomLeftDigitalClockService.class));
                    stopService(new Intent(MainActivity.this, TopRightDigitalClockService.class));
                    stopService(new Intent(MainActivity.this, TextOverlayService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bTopRight:
                // The same start-one, stop-the-twin pattern as top left, applied to the top-right
                // pair.
                if (clockSelection.contains(Analog)) {
                    startService(new Intent(MainActivity.this, TopRightAnalogClockService.class));
                    stopService(new Intent(MainActivity.this, TopRightDigitalClockService.class));
                }
                if (clockSelection.contains(Digital)) {
                    startService(new Intent(MainActivity.this, TopRightDigitalClockService.class));
                    stopService(new Intent(MainActivity.this, TopRightAnalogClockService.class));
                } else Log.d(TAG, "Invalid Selection" + clockSelection);
                // Every service except the two top-right ones is stopped.
                stopService(new Intent(MainActivity.this, TopLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomRightAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomRightDigitalClockService.class));
                stopService(new Intent(MainActivity.this, BottomLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TextOverlayService.class));
                break;
            case R.id.bBottomLeft:
                // Bottom-left version of the corner pattern; the selected type starts here and the
                // other type at this corner is stopped.
                if (clockSelection.contains(Analog)) {
                    startService(new Intent(MainActivity.this, BottomLeftAnalogClockService.class));
                    stopService(new Intent(MainActivity.this, BottomLeftDigitalClockService.class));
                }
                if (clockSelection.contains(Digital)) {
                    startService(new Intent(MainActivity.this, BottomLeftDigitalClockService.class));
                    stopService(new Intent(MainActivity.this, BottomLeftAnalogClockService.class));
                } else Log.d(TAG, "Invalid Selection" + clockSelection);
                // Every service except the two bottom-left ones is stopped.
                stopService(new Intent(MainActivity.this, TopLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomRightAnalogClockService.class));
                stopService(new Intent(MainActivity.this, TopRightAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomRightDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopRightDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TextOverlayService.class));
                break;
            case R.id.bBottomRight:
                // Bottom-right version of the corner pattern.
                if (clockSelection.contains(Analog)) {
                    startService(new Intent(MainActivity.this, BottomRightAnalogClockService.class));
                    stopService(new Intent(MainActivity.this, BottomRightDigitalClockService.class));
                }
                if (clockSelection.contains(Digital)) {
                    startService(new Intent(MainActivity.this, BottomRightDigitalClockService.class));
                    stopService(new Intent(MainActivity.this, BottomRightAnalogClockService.class));
                } else Log.d(TAG, "Invalid Selection" + clockSelection);
                // Every service except the two bottom-right ones is stopped.
                stopService(new Intent(MainActivity.this, TopLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomLeftAnalogClockService.class));
                stopService(new Intent(MainActivity.this, TopRightAnalogClockService.class));
                stopService(new Intent(MainActivity.this, BottomLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopRightDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TopLeftDigitalClockService.class));
                stopService(new Intent(MainActivity.this, TextOverlayService.class));
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored switch each time the activity returns to the foreground. On a fresh
        // launch this runs right after the call at the end of onCreate.
        restoreClockSelection();
    }
}
