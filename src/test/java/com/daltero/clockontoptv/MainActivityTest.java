/*
 * Drives MainActivity under Robolectric and checks what it asks Android to do: request the overlay
 * permission on launch, switch and remember the analog/digital mode, start one clock service per
 * corner tap while stopping the rest, and stop every service on close. Robolectric records started
 * activities and started and stopped services on the application's shadow as queues. Each getNext
 * call consumes one entry, so an assertion sees only what happened since the previous read.
 */
package com.daltero.clockontoptv;

import static java.util.stream.Collectors.toSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.widget.ToggleButton;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import saschpe.android.textoverlay.service.BottomLeftAnalogClockService;
import saschpe.android.textoverlay.service.BottomLeftDigitalClockService;
import saschpe.android.textoverlay.service.BottomRightAnalogClockService;
import saschpe.android.textoverlay.service.BottomRightDigitalClockService;
import saschpe.android.textoverlay.service.TextOverlayService;
import saschpe.android.textoverlay.service.TopLeftAnalogClockService;
import saschpe.android.textoverlay.service.TopLeftDigitalClockService;
import saschpe.android.textoverlay.service.TopRightAnalogClockService;
import saschpe.android.textoverlay.service.TopRightDigitalClockService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * All eight corner clocks plus TextOverlayService itself. The stop checks compare these names
     * as sets, so order does not matter, but a missing or extra stop fails.
     */
    private static final List<Class<?>> SERVICES = List.of(TopLeftAnalogClockService.class,
            TopRightAnalogClockService.class, BottomLeftAnalogClockService.class,
            BottomRightAnalogClockService.class, TopLeftDigitalClockService.class,
            TopRightDigitalClockService.class, BottomLeftDigitalClockService.class,
            BottomRightDigitalClockService.class, TextOverlayService.class);
    /**
     * This is the same application the activity runs in, so its shadow collects every start and
     * stop MainActivity makes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchAsksForTheOverlayPermissionAndStartsInAnalog() {
        // setup() runs create, start and resume, so the permission request and the toggle state
        // already exist here.
        MainActivity activity = launch();
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:com.daltero.clockontoptv", permission.getDataString());
        ToggleButton toggle = activity.findViewById(R.id.tbCloclSelector);
        // No preference is stored yet, so this pins the default: checked, labelled "Analog".
        assertTrue(toggle.isChecked());
        assertEquals("Analog", toggle.getText().toString());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.clMain).getBackground()).isRunning());
    }

    @Test
    public void toggleSwitchesToDigitalAndANewScreenKeepsIt() {
        ToggleButton toggle = launch().findViewById(R.id.tbCloclSelector);
        toggle.performClick();
        assertEquals("DIGITAL", toggle.getText().toString());
        // The default passed here is true, so the assertion passes only if the click actually
        // stored false under "switch".
        assertFalse(app.getSharedPreferences(MainActivity.CLOCKPREFS, Context.MODE_PRIVATE).getBoolean("switch", true));
        // A fresh activity on the same application reads the stored mode back. Note that the label
        // reads "Digital" here but "DIGITAL" right after the click.
        ToggleButton again = launch().findViewById(R.id.tbCloclSelector);
        assertFalse(again.isChecked());
        assertEquals("Digital", again.getText().toString());
    }

    @Test
    public void cornerStartsItsClockForTheModeAndStopsTheOthers() {
        MainActivity activity = launch();
        // The mode is still the default analog one, so top-left must start the analog service.
        tap(activity, R.id.bTopLeft, TopLeftAnalogClockService.class);
        activity.findViewById(R.id.tbCloclSelector).performClick();
        // After the toggle flips to digital, bottom-right must start the digital service. tap
        // drained the earlier stops, so only this tap's stops are compared.
        tap(activity, R.id.bBottomRight, BottomRightDigitalClockService.class);
    }

    @Test
    public void closeStopsAllNineServices() {
        launch().findViewById(R.id.bCloseServices).performClick();
        // All nine names must be stopped, and nothing else.
        assertEquals(SERVICES.stream().map(Class::getName).collect(toSet()), stopped());
    }

    @Test
    public void withoutAPermissionScreenItShowsPermissionInformation() {
        // With activity checking on, starting an intent that resolves to no activity fails, as on
        // a TV without the settings screen. The test expects MainActivity to fall back to
        // PermissionInformation and finish.
        shadowOf(app).checkActivities(true);
        MainActivity activity = launch();
        assertEquals(PermissionInformation.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a corner and expects exactly one started service, the given clock; the null read
     * proves there was no second one. It also expects every other service stopped: for
     * TopLeftAnalogClockService that is the other eight names, TextOverlayService included.
     */
    private void tap(MainActivity activity, int corner, Class<?> clock) {
        activity.findViewById(corner).performClick();
        assertEquals(clock.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(SERVICES.stream().filter(s -> s != clock).map(Class::getName).collect(toSet()), stopped());
    }

    /**
     * Drains the stopped-service queue, so later checks start from empty.
     */
    private Set<String> stopped() {
        Set<String> names = new HashSet<>();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            names.add(stopped.getComponent().getClassName());
        }
        return names;
    }
}
