package com.samsung.android.sdk.ppmt;

import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.HashMap;
import java.util.Map;

/**
 * PPMTManger app IAP class <br/>
 * 데이터 형식: "timestamp":"key⦀value¶key⦀value..."
 */
public class PpmtIap extends PpmtAbstractData {
    protected static final String PID = "id";
    protected static final String PRODUCT_NAME = "ptName";
    protected static final String PRODUCT_COST = "ptCost";
    protected static final String PAYMENT_METHOD = "method";
    protected static final String CURRENCY = "currency";
    private static final String TAG = PpmtIap.class.getSimpleName();

    /**
     * Data class 생성자
     *
     * @param aData 사용자가 저장한 Key Value 데이터
     * @param pTimestamp 데이터 timestamp
     */
    private PpmtIap(Map<String, String> aData, long pTimestamp) {
        // Builds "timestamp":"k⦀v¶k⦀v". For example, timestamp 5 with id=a gives "5":"id⦀a". Field
        // order follows HashMap iteration and is not fixed.
        StringBuilder sb = new StringBuilder();
        sb.append("\"").append(pTimestamp).append("\":\"");
        String separator = "";
        for (Map.Entry<String, String> entry : aData.entrySet()) {
            sb.append(separator).append(entry.getKey()).append(KEY_DELIMITER).append(entry.getValue());
            separator = FIELD_DELIMITER;
        }
        sb.append("\"");
        mData = sb.toString();
    }

    /**
     * PpmtIap 데이터를 만드는 클래스
     */
    public static class Builder {
        /**
         * -1 means unset, so build fills in the current time; an explicit -1 is treated the same
         * way.
         */
        private long mTimestamp = -1L;
        private Map<String, String> mIapData = new HashMap<String, String>();

        /**
         * Product ID value
         *
         * @param id Product ID(up to 50 bytes)
         * @return PpmtIap.Builder
         */
        public Builder setPid(String id) {
            // Invalid input in these setters is logged and skipped, never thrown; the rest of the
            // chain keeps going.
            if(null == id) {
                Slog.e(TAG, "productId is null.");
            } else {
                id = PpmtAbstractData.trim(id);
                // Trimming happens before the check here, unlike PpmtData, so surrounding
                // whitespace does not count toward the limit.
                if (!PpmtAbstractData.isValidBoundary(id)) {
                    Slog.e(TAG, "productId length is too long.");
                } else {
                    mIapData.put(PpmtIap.PID, id);
                }
            }

            return this;
        }

        /**
         * Product Name value
         *
         * @param name Product Name(up to 50 bytes)
         * @return PpmtIap.Builder
         */
        public Builder setProductName(String name) {

            if(null == name) {
                Slog.e(TAG, "productName is null.");
            } else {
                name = PpmtAbstractData.trim(name);
                if (!PpmtAbstractData.isValidBoundary(name)) {
                    Slog.e(TAG, "productName length is too long.");
                } else {
                    mIapData.put(PpmtIap.PRODUCT_NAME, name);
                }
            }

            return this;
        }

        /**
         * Product Price value
         *
         * @param price Product Price
         * @return PpmtIap.Builder
         */
        public Builder setPrice(String price) {
            if (null == price) {
                Slog.e(TAG, "price is null.");
            } else {
                price = PpmtAbstractData.trim(price);
                if (!PpmtAbstractData.isValidBoundary(price)) {
                    Slog.e(TAG, "price length is too long.");
                } else {
                    mIapData.put(PpmtIap.PRODUCT_COST, price);
                }
            }
            return this;
        }

        /**
         * The way user paid for the product
         *
         * @param method Credit card, gift card, Paypal, etc... up to 50 bytes
         * @return PpmtIap.Builder
         */
        public Builder setPaymentMethod(String method) {

            if(null == method) {
                Slog.e(TAG, "paymentMethod is null.");
            } else {
                method = PpmtAbstractData.trim(method);
                if (!PpmtAbstractData.isValidBoundary(method)) {
                    Slog.e(TAG, "paymentMethod is too long.");
                } else {
                    mIapData.put(PpmtIap.PAYMENT_METHOD, method);
                }
            }
            return this;
        }

        /**
         * Currency displayed
         *
         * @param currency Currency unit
         * @return PpmtIap.Builder
         */
        public Builder setCurrency(String currency) {
            if(null == currency) {
                Slog.e(TAG, "currency is null.");
            } else {
                currency = PpmtAbstractData.trim(currency);
                if (!PpmtAbstractData.isValidBoundary(currency)) {
                    Slog.e(TAG, "currency is too long.");
                } else {
                    mIapData.put(PpmtIap.CURRENCY, currency);
                }
            }
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        /**
         * Extra key-value<br>
         * value가 길이 제한을 넘으면 수집하지 않습니다.
         *
         * @param key   Add extra key. cannot be null.
         * @param value Add extra value
         * @return PpmtIap.Builder
         */
        public Builder setExtra(String key, String value) {
            if(TextUtils.isEmpty(key)) throw new NullPointerException("key is null");
            if(null == value) value = "";

            key = PpmtAbstractData.trim(key);
            value = PpmtAbstractData.trim(value);
            // Only the value is length-checked; a key of any length is accepted, and a key equal
            // to a built-in field name overwrites that field.
            if (!PpmtAbstractData.isValidBoundary(value)) {
                Slog.e(TAG, "set data : value is too long.");
            } else {
                mIapData.put(key, value);
            }
            return this;
        }

        /**
         * @param pid           Product ID(up to 50 bytes)
         * @param productName   Product Name(up to 50 bytes)
         * @param price         Product Price
         * @param currency      Currency unit
         * @param paymentMethod Credit card, gift card, Paypal, etc... up to 50 bytes
         * @param timestamp     timestamp in millis
         * @return PpmtIap.Builder
         */
        public Builder set(String pid, String productName, String price, String currency,
                           String paymentMethod, long timestamp) {

            // Each setter skips invalid input on its own, so one bad argument does not stop the
            // others from being set.
            return this
                    .setPid(pid)
                    .setProductName(productName)
                    .setPrice(price)
                    .setCurrency(currency)
                    .setPaymentMethod(paymentMethod)
                    .setTimestamp(timestamp);

        }


        /**
         * Purchase PpmtIap Data builder<br/>
         * PpmtIap 클래스 생성
         *
         * @return PpmtIap
         */
        public PpmtIap build() {
            // Filled at build time, not at builder creation, so a reused builder keeps the first
            // timestamp it filled in.
            if (mTimestamp == -1) {
                mTimestamp = System.currentTimeMillis();
                Slog.w(TAG, "timestamp is empty. fill with system current millis. + " + mTimestamp);
            }
            return new PpmtIap(mIapData, mTimestamp);
        }
    }
}
