/*
 * Integer codes for call-forwarding failure reasons, with 0 meaning success and -1 an undefined
 * error.
 */
package com.samsung.android.hostmanager.callforward;

public interface CFError {
    int NO_ERROR = 0; //no Error
    int UNDEFINED_ERROR = -1;
    int HM_CANCEL_ERROR = 1;
    int NETWORK_ERROR = 2;
    int HOST_MOVEMENT_ERROR = 3;
    int CALL_IN_PROGRESS_ERROR = 4;
    int HM_NUMBER_MISMATCH_ERROR = 5;
    int HM_SIM_CARD_ABSENT_ERROR = 6;
}
