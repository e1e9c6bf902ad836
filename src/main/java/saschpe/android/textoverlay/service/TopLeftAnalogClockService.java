package saschpe.android.textoverlay.service;

import android.view.Gravity;

/** Shows an analog clock in the top-left corner of the screen while it runs. */
public class TopLeftAnalogClockService extends AnalogClockService {
    /**
     * Public and argument-free because Android creates services through such a constructor.
     */
    public TopLeftAnalogClockService() {
        // Both axes are set; ClockServicesTest expects exactly this gravity.
        super(Gravity.TOP | Gravity.LEFT);
    }
}
