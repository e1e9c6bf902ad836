/*
 * Checks each of the eight corner clock services in turn. Creating one must add exactly one
 * overlay window holding the expected clock class with that corner's gravity, and destroying it
 * must remove the window. Each check creates, inspects and destroys its service before the next
 * begins.
 */
package saschpe.android.textoverlay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.TextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ClockServicesTest {
    @Test
    public void eachServiceShowsItsClockAtItsCornerUntilItIsDestroyed() {
        check(TopLeftAnalogClockService.class, AnalogClock.class, Gravity.TOP | Gravity.LEFT);
        check(TopRightAnalogClockService.class, AnalogClock.class, Gravity.TOP | Gravity.RIGHT);
        check(BottomLeftAnalogClockService.class, AnalogClock.class, Gravity.BOTTOM | Gravity.LEFT);
        check(BottomRightAnalogClockService.class, AnalogClock.class, Gravity.BOTTOM | Gravity.RIGHT);
        check(TopLeftDigitalClockService.class, TextClock.class, Gravity.TOP | Gravity.LEFT);
        check(TopRightDigitalClockService.class, TextClock.class, Gravity.TOP | Gravity.RIGHT);
        check(BottomLeftDigitalClockService.class, TextClock.class, Gravity.BOTTOM | Gravity.LEFT);
        check(BottomRightDigitalClockService.class, TextClock.class, Gravity.BOTTOM | Gravity.RIGHT);
    }

    /**
     * create() runs only onCreate, which is enough to add the window; no start command is sent.
     */
    private void check(Class<? extends Service> type, Class<? extends View> clock, int corner) {
        // The window manager comes from the service's own context, so it sees the view that
        // onCreate added.
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        View view = windows.getViews().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // An exact class match, so a subclass of the clock view would fail.
        assertEquals(clock, view.getClass());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The whole gravity value must match, for example TOP|LEFT, with no extra bits.
        assertEquals(corner, params.gravity);
        service.destroy();
        // Destroying the service must leave no view behind.
        assertTrue(windows.getViews().isEmpty());
    }
}
