/*
 * Maps each feedback event to a fixed integer code: positive codes track delivery progress (20,
 * 40, 60, 80, then 81 to 83 for the buttons), negative codes give failure or rejection reasons,
 * and 998 and 999 mark debug and custom feedback. value() gives the code and fromInt reverses it.
 */
package com.samsung.android.sdk.smp.common.constants;

import java.util.EnumSet;

/**
 * @hide
 */

public enum FeedbackEvent {
    DELIVER(20),
    DOWNLOADED(40),
    CONSUMED(60),
    CLICKED(80),
    CLICKED_BUTTON_1(81),
    CLICKED_BUTTON_2(82),
    CLICKED_BUTTON_3(83),
    WRONG_META_DATA(-24),
    PUSH_CHANNEL_NOT_CREATED(-26),
    DISAGREE(-32),
    UNSUPPORTED_TYPE(-36),
    USER_CHANGE_DATE_AND_TIME_ERROR(-38),
    GET_MARKETING_STATUS_FAIL(-39),
    DOWNLOAD_FAIL(-40),
    POWER_SAVING_MODE(-41),
    CONTENTS_FILE_ERROR(-42),
    LOCALE_NOT_MATCHED(-43),
    DATA_SAVER_MODE(-44),
    REFERRER_VALIDATION_FAIL(-45),
    MARKETING_CANCELED(-55),
    CONSUME_FAIL(-60),
    BUSY(-61),
    DISABLE_NOTI_OPTION(-65),
    DISABLE_POPUP_OPTION(-66),
    INSTALL_CHECK_FAIL(-67),
    NOT_INSTALL_CHECK_FAIL(-68),
    NONE_REACTION(-70),
    SYSTEM_EVENT_RECEIVED(-75),
    IGNORED(-80),
    FC_LIMIT_OVER(-110),
    CLIENT_INTERNAL_ERROR(-120),
    CLIENT_DEBUG(998),
    CUSTOM_FEEDBACK(999);

    /**
     * The codes are pairwise distinct, so each code names at most one constant.
     */
    private final int value;

    FeedbackEvent(final int newValue) {
        value = newValue;
    }

    public int value() {
        return value;
    }

    /**
     * Scans all constants in declaration order and returns the first whose code matches;
     * fromInt(-40) gives DOWNLOAD_FAIL, while an unlisted code such as 50 falls through and
     * returns null, which callers must handle.
     */
    public static FeedbackEvent fromInt(int value) {
        for (FeedbackEvent feedbackEvent : EnumSet.allOf(FeedbackEvent.class)) {
            if (feedbackEvent.value() == value) {
                return feedbackEvent;
            }
        }
        return null;
    }
}
