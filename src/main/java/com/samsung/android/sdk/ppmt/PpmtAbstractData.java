package com.samsung.android.sdk.ppmt;

import android.content.Context;

import com.samsung.android.sdk.ppmt.data.DataActionTrigger;
import com.samsung.android.sdk.ppmt.data.DataManager;

/**
 * Shared base for delimited key-value records. Keys and values are separated by KEY_DELIMITER and
 * fields by FIELD_DELIMITER, so these two characters must not appear inside them.
 */
abstract class PpmtAbstractData {
    private static final String TAG = PpmtAbstractData.class.getSimpleName();
    protected static final String KEY_DELIMITER = "\u2980";  //key 와 value 사이 구분자
    protected static final String FIELD_DELIMITER = "\u00B6";  //field 사이 구분자
    protected String mData; //data를 저장

    protected static String trim(String text) {
        if (text == null) return null;
        // Strips surrounding whitespace and then removes every newline, including interior ones,
        // so a stored record stays on one line.
        return text.trim().replace("\n", "");
    }

    /**
     * get current data
     *
     * @return current data
     */
    public String getData() {
        return mData;
    }

    /**
     * key, value 사이의 길이가 지정한만큼 넘지 않는지 체크
     *
     * @param text key 혹은 value 값
     * @return 길이 제한 내 여부
     */
    static boolean isValidBoundary(String text) {
        // Limits are in bytes of the platform default charset, not characters. Text containing
        // FIELD_DELIMITER may use up to 500 bytes; anything else may use up to 50, so a 51-byte
        // value fails. A null argument throws.
        boolean aValid = true;
        if (text.contains(FIELD_DELIMITER)) {
            if (text.getBytes().length > 500L) {
                aValid = false;
            }
        } else {
            if (text.getBytes().length > 50L) {
                aValid = false;
            }
        }
        return aValid;
    }

    /**
     * 데이터 저장 및 전송
     */
    public void send(final Context context) {
        if (context == null) throw new NullPointerException("context is null");
        // Nothing is saved or sent when DataManager reports sending unavailable, and subclasses
        // other than location and IAP are ignored.
        if (DataManager.sendDataAvailable(context)) {
            if (this instanceof PpmtLocation) {
                DataActionTrigger.saveNSendLocation(context, (PpmtLocation) this);
            } else if (this instanceof PpmtIap) {
                DataActionTrigger.saveNSendIap(context, (PpmtIap) this);
            }
        }
    }
}
