package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.data.DataActionTrigger;

import java.util.HashMap;
import java.util.Map;

/**
 * PPMTManger app custom data class
 */
public class PpmtData {

    private static final String TAG = PpmtData.class.getSimpleName();
    private HashMap<String, String> mData;

    /**
     * Data class 생성자
     *
     * @param aData 사용자가 저장한 Key Value 데이터
     */
    private PpmtData(HashMap<String, String> aData) {
        mData = aData;
    }

    public void send(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        DataActionTrigger.saveNSendCustomData(context, this);
    }

    /**
     * 입력한 데이터의 복사본을 리턴
     *
     * @return 클래스 맴버변수로 설정된 Key Value 데이터
     */
    public final HashMap<String, String> getData() {
        // Returns a fresh map so that callers cannot change the stored data; the String entries
        // themselves are shared.
        HashMap<String, String> data = new HashMap<>();
        for (Map.Entry<String, String> entry : mData.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /**
     * PpmtData builder
     */
    public static class Builder {
        /**
         * The same map is handed to every PpmtData this builder creates, so later setData calls
         * affect instances already built.
         */
        private HashMap<String, String> mMap = new HashMap<String, String>();

        /**
         * Add key-value data
         *
         * @param key   user data key
         * @param value user data value
         * @return PpmtData.Builder
         */
        public Builder setData(String key, String value) {
            if (TextUtils.isEmpty(key)) throw new NullPointerException("key is null");
            // A null value is stored as an empty string; only the key must be non-empty.
            if (value == null) {
                value = "";
            }

            // The length is checked before trimming, so a value that is over the limit only
            // because of whitespace or newlines is rejected. A rejected value is only logged, and
            // any earlier value for the key is kept.
            if (!PpmtAbstractData.isValidBoundary(value)) {
                Slog.e(TAG, "value is too long.");
                return this;
            }

            key = PpmtAbstractData.trim(key);
            value = PpmtAbstractData.trim(value);
            mMap.put(key, value);
            return this;
        }


        /**
         * PpmtData builder<br/>
         * PpmtData 클래스 생성
         *
         * @return PpmtData
         */
        public PpmtData build() {
            return new PpmtData(mMap);
        }
    }
}
