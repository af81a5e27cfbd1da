package com.samsung.android.fotaprovider.log;

/**
 * The client's log under the name the com.samsung.android.fota* files import; the one
 * implementation is com.sec.android.fotaprovider.common.Log.
 */
public class Log extends com.sec.android.fotaprovider.common.Log {
}
