package saschpe.android.textoverlay.service;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextClock;

/** An overlay service that shows a digital clock at its corner: large light text on a dark backing. */
abstract class DigitalClockService extends TextOverlayService {
    DigitalClockService(int gravity) {
        super(gravity);
    }

    @Override
    protected View createView() {
        TextClock clock = new TextClock(this);
        // Sp units follow the user's font scale, so the 40 grows with larger text settings.
        clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        clock.setTextColor(Color.WHITE);
        // Alpha 0xB0 is 176 of 255, so the black is about 69% opaque.
        clock.setBackgroundColor(0xB0000000);
        // These are raw pixels, not dp, so the padding does not scale with density.
        clock.setPadding(24, 8, 24, 8);
        return clock;
    }
}
