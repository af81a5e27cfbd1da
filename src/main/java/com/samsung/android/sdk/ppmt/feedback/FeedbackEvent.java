package com.samsung.android.sdk.ppmt.feedback;

import java.util.EnumSet;

/**
 * Feedback codes sent to the server; positive values are progress steps, negative values are
 * failure reasons.
 */
public enum FeedbackEvent {
    DELIVER(20),
    DOWNLOADED(40),
    CONSUMED(60),
    CLICKED(80),

    // push platform error
    WRONG_PUSH_PLATFORM(-21),

    // wrong data format
    WRONG_META_DATA(-24),

    // push channel not created
    PUSH_CHANNEL_NOT_CREATED(-26),

    // disclosure agreement
    DISAGREE(-32),

    // unsupported card type
    UNSUPPORTED_CARD_TYPE(-36),
    // over CANCEL FC or retry
    OVERCANCELRETRY(-39),

    // fail to download
    DOWNLOAD_FAIL(-40),

    // contents file error
    CONTENTS_FILE_ERROR(-42),

    // locale not matched error
    LOCALE_NOT_MATCHED(-43),

    // fail to consume
    CONSUME_FAIL(-60),

    // currently busy (to disturb)
    BUSY(-61),

    // notification option disabled
    DISABLE_NOTI_OPTION(-65),

    // reaction not happened
    NONE_REACTION(-70),

    // ignored
    IGNORED(-80),

    // FC limit over
    FC_LIMIT_OVER(-110),

    // internal error
    CLIENT_INTERNAL_ERROR(-120),

    CUSTOM_FEEDBACK(999);

    private final int value;
    private FeedbackEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Linear search over all constants; returns null for an unknown code, so callers must handle
     * null.
     */
    public static FeedbackEvent fromInt(int value) {
        for (FeedbackEvent feedback: EnumSet.allOf(FeedbackEvent.class)) {
            if (feedback.value() == value) {
                return feedback;
            }
        }

        return null;
    }
}
