package saschpe.android.textoverlay.service;

import android.view.Gravity;

/** Shows an analog clock in the bottom-right corner of the screen while it runs. */
public class BottomRightAnalogClockService extends AnalogClockService {
    /**
     * Public and argument-free because Android creates services through such a constructor.
     */
    public BottomRightAnalogClockService() {
        // Both axes are set; ClockServicesTest expects exactly this gravity.
        super(Gravity.BOTTOM | Gravity.RIGHT);
    }
}
