/*
 * Runs the app as a scripted session rather than a check: it asserts nothing, and only prints what
 * it sees and saves a picture. After the launch and after each tap, show drains Robolectric's
 * queues of started services, stopped services and started activities. It turns them into live
 * service controllers and possibly a new front activity, then prints the front layout and any
 * overlay windows. running ties each service component to its controller, so a later stop destroys
 * the same instance that a start created.
 */
package com.daltero.clockontoptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: plays the host's part, with Robolectric as Android. It launches MainActivity as the
 * launcher does, clicks the views named in -Dtaps one by one, runs the services that the app starts
 * and stops, prints the screen after each step and saves the last one to target/screen.png.
 * -Dsettings=absent runs it as a TV that has no overlay permission screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by component. A repeated start of a running service only delivers another start
     * command, so it makes no second create and no second overlay.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * Replaced only when the current front activity is finishing and has opened an explicit
     * activity.
     */
    private Activity front;

    @Test
    public void run() throws Exception {
        // Under -Dsettings=absent, activity checking makes the overlay-permission intent
        // unresolvable. A browser is registered for https VIEW intents so the video link resolves,
        // and the Wi-Fi connection gets the local host address to display.
        if ("absent".equals(System.getProperty("settings"))) {
            shadowOf(app).checkActivities(true);
            ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
            IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
            links.addCategory(Intent.CATEGORY_DEFAULT);
            links.addDataScheme("https");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setInetAddress(InetAddress.getLocalHost());
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        }
        front = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("launch");
        // For example, -Dtaps="bTopLeft tbCloclSelector" gives two taps in that order. With no
        // property the split yields one empty string, which is skipped.
        for (String tap : System.getProperty("taps", "").split("\\s+")) {
            if (!tap.isEmpty()) {
                front.findViewById(front.getResources().getIdentifier(tap, "id", front.getPackageName())).performClick();
                show("tap " + tap);
            }
        }
        // The decor view has been laid out under the 960x540 dp qualifiers. Native graphics mode
        // makes draw put real pixels into the bitmap.
        View decor = front.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // Relative to the working directory; the target directory must already exist, or opening
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private void show(String step) throws Exception {
        // Starts are handled before stops within one step. Intents that no declared service
        // resolves are passed over.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (app.getPackageManager().resolveService(started, 0) == null) {
                continue;
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            // Copied because the lambda needs an effectively final variable, and started is
            // reassigned in the loop condition.
            Intent intent = started;
            // create runs only the first time; startCommand then passes flags 0 and start id 1.
            running.computeIfAbsent(started.getComponent(), name -> Robolectric.buildService(type, intent).create())
                    .startCommand(0, 1);
        }
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            // Stopping a service that was never run here removes nothing and is ignored.
            ServiceController<? extends Service> service = running.remove(stopped.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        System.out.println("== " + step);
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("opened: " + opened.toUri(0));
            // Implicit intents, such as the settings or video ones, are only printed, because they
            // have no component to build.
            if (front.isFinishing() && opened.getComponent() != null) {
                front = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            }
        }
        System.out.println("in front: " + front.getClass().getSimpleName() + (front.isFinishing() ? " (finished)" : ""));
        print(front.getWindow().getDecorView());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // The corner is decoded from the gravity masks: TOP|LEFT prints "top-left". Any
            // vertical value other than TOP prints "bottom", and any horizontal value other than
            // LEFT prints "right".
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                System.out.println("overlay: " + view.getClass().getSimpleName() + " at "
                        + ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top" : "bottom") + "-"
                        + ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? "left" : "right"));
            }
        }
    }

    /** Prints each view of the app's layouts with its id, and its text where it has one. */
    private void print(View view) {
        // Shifting out the low 24 bits leaves the package byte, which is 0x7f for ids from the
        // app's own resources. Views without an id (-1) give 0xff and are not printed, but their
        // children still are.
        if (view.getId() >>> 24 == 0x7f) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + (view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
