package saschpe.android.textoverlay.service;

import android.view.View;
import android.widget.AnalogClock;

/** An overlay service that shows an analog clock at its corner. */
abstract class AnalogClockService extends TextOverlayService {
    /**
     * gravity picks the corner: one of TOP or BOTTOM combined with LEFT or RIGHT.
     */
    AnalogClockService(int gravity) {
        super(gravity);
    }

    @Override
    protected View createView() {
        // A plain AnalogClock with no size or colour set here.
        return new AnalogClock(this);
    }
}
