/*
 * Groups checked exception types as static nested classes. Each one extends Exception, so callers
 * must catch or declare it. Most carry no data beyond their type. ImageDecodingException and
 * WrongMarketingDataException can pass a message to Throwable. BuildClientsException instead keeps
 * its own code and message fields.
 */
package com.samsung.android.sdk.smp.common.exception;

/**
 * Internal Exceptions definition
 */
public class InternalException {

    public static class InvalidDataException extends java.lang.Exception {
    }

    public static class BuildClientsException extends java.lang.Exception {
        private String mErrorCode;
        private String mErrorMessage;

        /**
         * The message is not passed to super, so getMessage() returns null and stack traces show
         * no text. Read getErrorCode() and getErrorMessage() instead.
         */
        public BuildClientsException(String code, String message) {
            this.mErrorCode = code;
            this.mErrorMessage = message;
        }

        public String getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    public static class ImageDecodingException extends java.lang.Exception {
        public ImageDecodingException() {
        }

        public ImageDecodingException(String message) {
            super(message);
        }
    }

    public static class AppIconNotfoundException extends java.lang.Exception {
    }

    public static class NotSupportedTypeException extends java.lang.Exception {
    }

    public static class WrongMarketingDataException extends java.lang.Exception {
        public WrongMarketingDataException() {
            super();
        }

        public WrongMarketingDataException(String msg) {
            super(msg);
        }
    }

    public static class InvalidArgumentException extends java.lang.Exception {
    }

    public static class DBException extends java.lang.Exception {
    }

    public static class LocaleNotMatchException extends java.lang.Exception {
    }

    /**
     * Exception here resolves to java.lang.Exception because nothing else named Exception is
     * imported. It is the same base as its siblings.
     */
    public static class IllegalPushChannelException extends Exception {
    }

    public static class DisplayErrorDueToDoNotDisturbTimeException extends java.lang.Exception {
    }

    public static class InvalidReferrerException extends java.lang.Exception {
    }
}
