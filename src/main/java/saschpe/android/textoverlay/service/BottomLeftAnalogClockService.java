package saschpe.android.textoverlay.service;

import android.view.Gravity;

/** Shows an analog clock in the bottom-left corner of the screen while it runs. */
public class BottomLeftAnalogClockService extends AnalogClockService {
    /**
     * Public and argument-free because Android creates services through such a constructor.
     */
    public BottomLeftAnalogClockService() {
        // Both axes are set; ClockServicesTest expects exactly this gravity.
        super(Gravity.BOTTOM | Gravity.LEFT);
    }
}
