/*
 * Groups the SDK's internal checked exception types as static nested classes of one holder class.
 * None of them adds anything to Exception, so callers tell failures apart only by catching the
 * specific type, as Feedback.getFeedback does with DBException.
 */
package com.samsung.android.sdk.ppmt.exception;

public class InternalCardException {
    public static class WrongCardDataException extends Exception {
    }

    public static class NotSupportedTypeException extends Exception {
    }

    public static class ImageDecodingException extends Exception {
    }

    public static class IllegalPushChannelException extends Exception {
    }

    public static class DBException extends Exception {
    }

    public static class LocaleNotMatchException extends Exception {
    }

    public static class NotAllowedToInsertDBException extends Exception {
    }

    public static class InvalidArgumentException extends Exception {
    }
}
