/*
 * Lists the states an update request can pass through, from NONE through initialization and checks
 * to FOTA_REQUEST_COMPLETE.
 */
package com.sec.android.fotaagent.update;

public enum UpdateState {
    NONE
    , INITIALIZE_PULL
    , INITIALIZE_PUSH
    , INITIALIZE_POLLING
    , INITIALIZE_BT_RECONNECT
    , CHECK_CORRECT_CONSUMER
    , CONNECTED_CONSUMER_FAIL
    , CHECKING_POLLING_INFO
    , CHECKED_POLLING_INFO_FAIL
    , NEED_TO_POLLING_UPDATE
    , NO_RESPONSE_UPDATE_RESULT
    , FOTA_REQUEST_COMPLETE;
}
