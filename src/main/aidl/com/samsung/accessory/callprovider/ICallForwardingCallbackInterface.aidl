// The call forwarding result callback of the phone's call provider app (another app).
package com.samsung.accessory.callprovider;

import android.os.Bundle;

interface ICallForwardingCallbackInterface {
    void result(in Bundle bundle);
}
