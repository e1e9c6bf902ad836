package saschpe.android.textoverlay.service;

import android.view.Gravity;

/** Shows an analog clock in the top-right corner of the screen while it runs. */
public class TopRightAnalogClockService extends AnalogClockService {
    /**
     * Public and argument-free because Android creates services through such a constructor.
     */
    public TopRightAnalogClockService() {
        // Both axes are set; ClockServicesTest expects exactly this gravity.
        super(Gravity.TOP | Gravity.RIGHT);
    }
}
