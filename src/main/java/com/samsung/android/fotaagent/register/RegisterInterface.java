/*
 * Shared registration constants: keys for the stored SPP and FCM ids and for register state, type
 * and error, plus retry limit, delay and period values.
 */
package com.samsung.android.fotaagent.register;

public interface RegisterInterface {
    String REGISTER_SPP_ID = "register_spp_id";
    String REGISTER_FCM_ID = "register_fcm_id";

    String REGISTER_STATE = "register_state";
    String REGISTER_TYPE = "registerType";
    String REGISTER_ERROR = "register_error";

    int DELAY_TIME = 500;
    int MAX_RETRY_COUNT = 5;

    long DELAY_PERIOD_FOR_BACKGROUND_REGISTER = 20000;


    int PERIOD_TIME = 500;
}
