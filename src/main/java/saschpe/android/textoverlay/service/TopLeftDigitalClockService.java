package saschpe.android.textoverlay.service;

import android.view.Gravity;

/** Shows a digital clock in the top-left corner of the screen while it runs. */
public class TopLeftDigitalClockService extends DigitalClockService {
    /**
     * Public and argument-free because Android creates services through such a constructor.
     */
    public TopLeftDigitalClockService() {
        // Both axes are set; ClockServicesTest expects exactly this gravity.
        super(Gravity.TOP | Gravity.LEFT);
    }
}
