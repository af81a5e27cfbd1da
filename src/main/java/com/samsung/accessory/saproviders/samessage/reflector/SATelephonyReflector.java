/*
 * Groups two reflectors for telephony classes, each a lazily created singleton built on
 * SABaseReflector. The intents reflector returns a fixed action string without reflection. The MMS
 * reflector resolves static helper methods on Telephony.Mms and invokes them with an address
 * string, turning missing methods or null results into safe return values.
 */
package com.samsung.accessory.saproviders.samessage.reflector;

import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;

import java.lang.reflect.Method;

public class SATelephonyReflector {

    public static class SATelephonyIntentReflector extends SABaseReflector {
        protected static SATelephonyIntentReflector sThisInstance = null;

        public SATelephonyIntentReflector() {
            super();
            // Only the class name is set here; the action accessor below does not use it.
            mClassName = "com.android.internal.telephony.TelephonyIntents";
        }

        public static SATelephonyIntentReflector getInstance() {
            if (sThisInstance == null) {
                sThisInstance = new SATelephonyIntentReflector();
            }
            return sThisInstance;
        }

        private final static String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
        /**
         * Returns the literal constant directly, so no class lookup happens for this value.
         */
        public String ACTION_SERVICE_STATE_CHANGED() {
            return ACTION_SERVICE_STATE_CHANGED;
        }
    }

    public static class SATelephonyMmsReflector extends SABaseReflector {
        protected static SATelephonyMmsReflector sThisInstance = null;

        public SATelephonyMmsReflector() {
            super();
            // "$" is the binary-name form for the nested class Mms inside Telephony, as needed
            // when a class is loaded by name.
            mClassName = "android.provider.Telephony$Mms";
        }

        public static SATelephonyMmsReflector getInstance() {
            if (sThisInstance == null)
                sThisInstance = new SATelephonyMmsReflector();
            return sThisInstance;
        }

        public boolean isEmailAddress(String address) {
            Method method = getMethod("isEmailAddress", String.class);
            Object retValue = SAMethodReflector.invokeStatic(method, address);

            // Both a missing method and a null return give false, so only an explicit Boolean true
            // counts as an email address.
            return (retValue != null && (Boolean)retValue == true);
        }

        public String extractAddrSpec(String address) {
            Method method = getMethod("extractAddrSpec", String.class);
            // The result is cast as is, so a null from the invocation is returned as null.
            return (String)SAMethodReflector.invokeStatic(method, address);
        }
    }
}
