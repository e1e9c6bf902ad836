package saschpe.android.textoverlay.service;

import android.view.Gravity;

/** Shows a digital clock in the bottom-left corner of the screen while it runs. */
public class BottomLeftDigitalClockService extends DigitalClockService {
    /**
     * Public and argument-free because Android creates services through such a constructor.
     */
    public BottomLeftDigitalClockService() {
        // Both axes are set; ClockServicesTest expects exactly this gravity.
        super(Gravity.BOTTOM | Gravity.LEFT);
    }
}
