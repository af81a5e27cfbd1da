/*
 * Passes each debug message and its tag straight through to Log.d.
 */
package com.samsung.android.hostmanager.br.scloud.util;

import com.samsung.android.hostmanager.log.Log;

public class LifetimeLog {

    public static void d(String TAG, String message){
        Log.d(TAG,message);
    }
}
