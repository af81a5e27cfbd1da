/*
 * Looks up a platform class by name through SAMethodReflector and caches its constructors, methods
 * and fields so each reflective lookup is done at most once per key. Subclasses set mClassName in
 * their constructor, and the first isSupportClass call loads the class and creates the three cache
 * maps when the class is found. Every public lookup goes through isSupportClass first and returns
 * null when the class is absent. Misses are cached as null values too, so a failed lookup is not
 * retried.
 */
package com.samsung.accessory.saproviders.samessage.reflector;

import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SABaseReflector {
    protected Class<?> mClass;
    protected HashMap<String, Constructor<?>> mConstructorMap;
    protected HashMap<String, Method> mMethodMap;
    protected HashMap<String, Field>   mFieldMap;
    /**
     * Set after the first class lookup whether or not it succeeded, so a missing class is looked
     * up only once.
     */
    protected boolean mLoaded = false;

    /**
     * Placeholder name; each subclass replaces it with the class to reflect on.
     */
    protected String mClassName = "BaseReflect";

    protected Class<?> getOwnClass() {
        if (mLoaded == true) {
            return mClass;
        } else if (mClass == null) {
            mClass = SAMethodReflector.getClass(mClassName);
            mLoaded = true;
        }
        return mClass;
    }

    /**
     * The cache maps are created only here, on the first call and only when the class was found,
     * so the lookup methods must call this before touching any map.
     */
    public boolean isSupportClass() {
        if (mLoaded == false) {
            getOwnClass();
            if (mClass != null) {
                mConstructorMap = new HashMap<String, Constructor<?>>();
                mMethodMap      = new HashMap<String, Method>();
                mFieldMap       = new HashMap<String, Field>();
            }
        }
        return (mClass == null) ? false : true;
    }

    public Constructor<?> getConstructor(Class<?>... parameterTypes) {
        if (!isSupportClass()) {
            return null;
        }

        String newConstructorName;
        // With no parameter list the key is just the class string, for example "class
        // android.telephony.SmsManager".
        if (parameterTypes == null)
            newConstructorName = getOwnClass().toString();
        else {
            StringBuilder addedParameter = new StringBuilder();
            for (Class<?> parameter : parameterTypes)
                addedParameter.append(parameter.toString());
            // Example key for one String parameter: "class android.telephony.SmsManager(class
            // java.lang.String)".
            newConstructorName = getOwnClass().toString() + "(" + addedParameter + ")";
        }

        Constructor<?> cons;
        // containsKey rather than a null check, so a cached null from a failed lookup is returned
        // without searching again.
        if (mConstructorMap.containsKey(newConstructorName) == true)
            cons = mConstructorMap.get(newConstructorName);
        else {
            cons = SAMethodReflector.getConstructor(getOwnClass(), parameterTypes);
            mConstructorMap.put(newConstructorName, cons);
        }

        return cons;
    }

    public Method getMethod(String methodName, Class<?>... parameterTypes) {
        if (!isSupportClass()) {
            return null;
        }

        String newMethodName;
        if (parameterTypes == null) {
            newMethodName = methodName;
        } else {
            StringBuilder addedParameter = new StringBuilder();
            for (Class<?> parameter : parameterTypes) {
                addedParameter.append(parameter.toString());
            }
            // For getMethod("isEmailAddress", String.class) the key becomes "isEmailAddress(class
            // java.lang.String)", which keeps overloads apart.
            newMethodName = methodName + "(" + addedParameter + ")";
        }

        Method method = null;
        if (mMethodMap.containsKey(newMethodName) == true) {
            method = mMethodMap.get(newMethodName);
        } else {
            method = SAMethodReflector.getMethod(getOwnClass(), methodName, parameterTypes);
            mMethodMap.put(newMethodName, method);
        }
        return method;
    }

    /**
     * A call with only a name binds to this overload rather than the varargs one; its key is the
     * bare name, the same key the varargs form uses for a null parameter array.
     */
    public Method getMethod(String methodName) {
        if (!isSupportClass()) {
            return null;
        }
        Method method = null;
        if (mMethodMap.containsKey(methodName) == true) {
            method = mMethodMap.get(methodName);
        } else {
            method = SAMethodReflector.getMethod(getOwnClass(), methodName, (Class<?>[]) null);
            mMethodMap.put(methodName, method);
        }
        return method;
    }

    public Field getField(String fieldName) {
        if (!isSupportClass()) {
            return null;
        }

        Field field;
        if (mFieldMap.containsKey(fieldName) == true)
            field = mFieldMap.get(fieldName);
        else {
            // Uses mClass directly, which isSupportClass has just ensured is non-null.
            field = SAMethodReflector.getField(mClass, fieldName);
            mFieldMap.put(fieldName, field);
        }
        return field;
    }

    public Object getValue(String fieldName) {
        // Passing null as the receiver reads the field as a static field.
        return SAMethodReflector.getFieldValue(getField(fieldName), null);
    }
}
