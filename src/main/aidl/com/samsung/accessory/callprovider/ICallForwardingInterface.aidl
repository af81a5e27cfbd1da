// The call forwarding service of the phone's call provider app (another app), bound by
// CallForwardManager; sim is the SIM slot (0, 1).
package com.samsung.accessory.callprovider;

import com.samsung.accessory.callprovider.ICallForwardingCallbackInterface;

interface ICallForwardingInterface {
    void setCallForwardingNumber(ICallForwardingCallbackInterface callback, String phoneNumber, int sim);
    void setCallForwardingNumberWithReason(ICallForwardingCallbackInterface callback, String phoneNumber, int reason, int sim);
    void getCallForwardingNumber(ICallForwardingCallbackInterface callback, int sim);
    void getCallForwardingNumberWithReason(ICallForwardingCallbackInterface callback, int reason, int sim);
    void setCallForwardingNumberUSSD(ICallForwardingCallbackInterface callback, String phoneNumber);
}
