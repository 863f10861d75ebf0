// Stand-in for the OAID reader (com.minozo.oaid), which asks the device's vendor identifier
// service for the OAID: no such service here, so the device has none and onOAIDGetError is
// called.
package com.minozo.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
