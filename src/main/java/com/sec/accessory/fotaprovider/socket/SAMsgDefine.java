/*
 * Shared string constants for the JSON messages exchanged with the peer: message IDs come in
 * request/response pairs ending in "-req" and "-rsp", and the remaining keys name fields inside a
 * message. The result parsers check a reply's MSG_ID against the matching response constant, then
 * read RESULT_CODE and the other fields with these keys, so changing a value here changes the wire
 * format both sides must agree on.
 */
package com.sec.accessory.fotaprovider.socket;

public interface SAMsgDefine {

    String REQUEST = "req";

    String RESPONSE = "rsp";

    /**
     * Every shown result parser rejects a reply whose value under this key is not its expected
     * response ID.
     */
    String MSG_ID = "msgId";

    String FROM_ID = "from";

    String STATUS = "status";

    // Init

    String HW_REVISION = "HWRevision";

    String SERIAL_NUMBER = "sn";

    String UNIQUE_NUMBER = "un";

    String MCC = "mcc";

    // Get All meta data

    String FIRMWARE_VERSION = "firmwareVersion";

    String MODEL_NAME = "modelName";

    String CUSTOMER_CODE = "customerCode";

    String INTERNAL_MEMORY_SIZE = "remainedInternalMemory";

    String CACHE_SIZE = "remainedCacheMemory";

    String BATTERY_LEVEL = "batterylevel";

    String DELTA_MD5 = "md5";

    String PUSH_TYPE = "pushType";

    String RESULT_CODE = "resultCode";

    String SYSSCOPESTATUS = "sysscopeStatus";

    String RUN_BG_UPDATE = "runBgUpdate";

    // Get All meta data

    String REQ_GET_DEVICEINFO = "fota-deviceinfo-req";

    String RSP_GET_DEVICEINFO = "fota-deviceinfo-rsp";

    // Send target resource

    String REQ_SEND_PKG = "fota-sendpackage-req";

    String RSP_SEND_PKG = "fota-sendpackage-rsp";

    String REQ_SYSSCOPE_STATUS = "fota-sysscopestatus-req";

    String RSP_SYSSCOPE_STATUS = "fota-sysscopestatus-rsp";

    // Init

    String REQ_INIT_DEVICE = "fota-initdevice-req";

    String RSP_INIT_DEVICE = "fota-initdevice-rsp";

    // Install Package

    String REQ_INSTALL_PKG = "fota-installpackage-req";

    String RSP_INSTALL_PKG = "fota-installpackage-rsp";

    // Reset device

    String REQ_RESET_DEVICE = "fota-resetstatus-req";

    String RSP_RESET_DEVICE = "fota-resetstatus-rsp";

    //Update result

    String REQ_UPDATE_RESULT = "fota-updateresult-req";

    String RSP_UPDATE_RESULT = "fota-updateresult-rsp";

}
