/*
 * Catalogue of string error codes in the form "SMP_nnnn", most paired with a readable message
 * constant. Interface fields are implicitly public static final, so any class can use them by name
 * or by implementing the interface.
 */
package com.samsung.android.sdk.smp.common.exception;

public interface IErrors {

    /**
     * This is the only code here with no matching message constant.
     */
    String ERROR_CODE_SMP_0001 = "SMP_0001";
    String ERROR_CODE_SMP_0002 = "SMP_0002";
    String ERROR_MESSAGE_SMP_0002 = "Google play service is missing on this device";
    String ERROR_CODE_SMP_0003 = "SMP_0003";
    String ERROR_MESSAGE_SMP_0003 = "FCM error. FCM token is empty";

    /**
     * The numbers fall into ranges by their messages: 01xx is id and country setup, 02xx is calls
     * made before init, setUserId or off a worker thread, 03xx is network, 04xx is internal, and
     * 05xx is server responses.
     */
    String ERROR_CODE_SMP_0102 = "SMP_0102";
    String ERROR_MESSAGE_SMP_0102 = "Fail to create smp id. Device Id is not available";

    String ERROR_CODE_SMP_0103 = "SMP_0103";
    String ERROR_MESSAGE_SMP_0103 = "Fail to init. device and sim country code are empty";

    String ERROR_CODE_SMP_0201 = "SMP_0201";
    String ERROR_MESSAGE_SMP_0201 = "Appid is not set. Should request after Smp.init is called";

    String ERROR_CODE_SMP_0202 = "SMP_0202";
    String ERROR_MESSAGE_SMP_0202 = "Userid is not set. Should request after Smp.setUserId is called";

    String ERROR_CODE_SMP_0203 = "SMP_0203";
    String ERROR_MESSAGE_SMP_0203 = "Network on main thread error. Should request in worker thread";

    String ERROR_CODE_SMP_0301 = "SMP_0301";
    String ERROR_MESSAGE_SMP_0301 = "Network is not available";

    String ERROR_CODE_SMP_0401 = "SMP_0401";
    String ERROR_MESSAGE_SMP_0401 = "Internal error";

    String ERROR_CODE_SMP_0501 = "SMP_0501";
    String ERROR_MESSAGE_SMP_0501 = "Internal server error";

    String ERROR_CODE_SMP_0502 = "SMP_0502";
    String ERROR_MESSAGE_SMP_0502 = "Invalid server response";

    /**
     * The 50xx codes cover SPP, parallel to the FCM codes 0002 and 0003. Code 5001 names the init
     * option that must be set.
     */
    String ERROR_CODE_SMP_5001 = "SMP_5001";
    String ERROR_MESSAGE_SMP_5001 = "Spp AppId is not set. Should set SmpInitOptions.Option.SPP_APPID";

    String ERROR_CODE_SMP_5002 = "SMP_5002";
    String ERROR_MESSAGE_SMP_5002 = "SPP is not installed";

    String ERROR_CODE_SMP_5003 = "SMP_5003";
    String ERROR_MESSAGE_SMP_5003 = "SPP error. SPP Token is empty";
}
