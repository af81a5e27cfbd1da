package com.samsung.accessory.saproviders.samessage.utils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection that answers null instead of throwing, for platform members that may be missing.
 */
public class SAMethodReflector {
    private static final String TAG = "GM/MethodReflector";

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(TAG, "getClass " + className + " : " + e);
            return null;
        }
    }

    public static Constructor<?> getConstructor(Class<?> cls, Class<?>... parameterTypes) {
        try {
            return cls == null ? null : cls.getConstructor(parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            Log.e(TAG, "getConstructor : " + e);
            return null;
        }
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        try {
            return cls == null ? null : cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            Log.e(TAG, "getMethod " + methodName + " : " + e);
            return null;
        }
    }

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        return getMethod(getClass(className), methodName, parameterTypes);
    }

    public static Field getField(Class<?> cls, String fieldName) {
        try {
            return cls == null ? null : cls.getField(fieldName);
        } catch (NoSuchFieldException | SecurityException e) {
            Log.e(TAG, "getField " + fieldName + " : " + e);
            return null;
        }
    }

    public static Object getFieldValue(Field field, Object receiver) {
        try {
            return field == null ? null : field.get(receiver);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(TAG, "getFieldValue : " + e);
            return null;
        }
    }

    public static Object invoke(Object receiver, Method method, Object... args) {
        try {
            return method == null ? null : method.invoke(receiver, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.e(TAG, "invoke " + method.getName() + " : " + e);
            return null;
        }
    }

    public static Object invokeStatic(Method method, Object... args) {
        return invoke(null, method, args);
    }
}
