/*
 * Stand-in for the textoverlay library's TextOverlayService, which no registry serves: while the
 * service runs, it keeps one view in an overlay window of its own, over whatever the screen shows.
 */
package saschpe.android.textoverlay.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

public abstract class TextOverlayService extends Service {
    private final int gravity;
    private View view;

    protected TextOverlayService(int gravity) {
        this.gravity = gravity;
    }

    /** The view that the overlay window shows. */
    protected abstract View createView();

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        view = createView();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, params);
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(view);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
