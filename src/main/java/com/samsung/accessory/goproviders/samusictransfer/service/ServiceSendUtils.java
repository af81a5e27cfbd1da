/*
 * Static entry points that forward each send, save, cancel, retry and callback-registration
 * request to the ServiceCommand instance obtained for the given Context. Callers therefore never
 * hold that instance themselves.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

public class ServiceSendUtils {

    /**
     * The class has only static methods, and the private constructor keeps it from being
     * instantiated.
     */
    private ServiceSendUtils() {
    }

    /**
     * The ids are passed on unchanged; each of the three sending methods differs only in which
     * ServiceCommand method it calls.
     */
    public static void sendFilesManual(Context context, long[] audioIds) {
        ServiceCommand.getInstance(context).sendFilesManual(audioIds);
    }

    public static void sendFilesDirect(Context context, long[] audioIds) {
        ServiceCommand.getInstance(context).sendFilesDirect(audioIds);
    }

    public static void saveAuto(Context context, long[] audioIds) {
        ServiceCommand.getInstance(context).saveAuto(audioIds);
    }

    public static void cancel(Context context) {
        ServiceCommand.getInstance(context).cancel();
    }

    public static void retry(Context context) {
        ServiceCommand.getInstance(context).retry();
    }

    public static void registerSendFilesCallback(Context context, ICoreTransferService.IServiceSendFilesCallback serviceSendFilesCallback) {
        ServiceCommand.getInstance(context).registerSendFilesCallback(serviceSendFilesCallback);
    }

    public static void unregisterSendFilesCallback(Context context, ICoreTransferService.IServiceSendFilesCallback serviceSendFilesCallback) {
        ServiceCommand.getInstance(context).unregisterSendFilesCallback(serviceSendFilesCallback);
    }
}
