package com.samsung.accessory.goproviders.samusictransfer.service;

/**
 * What the transfer service offers its clients: callbacks on the progress and the end of a send.
 */
public interface ICoreTransferService {

    interface IServiceSendFilesCallback {
        /**
         * @param fileName  the file being sent
         * @param progress  percent of the whole batch
         * @param completed files done so far
         * @param total     files in the batch
         */
        void onProgress(String fileName, int progress, int completed, int total);

        /**
         * @param successCount files that arrived
         * @param totalCount   files in the batch
         * @param result       1 complete, 2 cancelled by the user, 3 error
         */
        void onCompleted(int successCount, int totalCount, int result);
    }

    void registerSendFilesCallback(IServiceSendFilesCallback callback);

    void unregisterSendFilesCallback(IServiceSendFilesCallback callback);
}
