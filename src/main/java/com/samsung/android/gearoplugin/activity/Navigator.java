package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.util.Log;

/**
 * Opens second-level screens: each is a fragment that HMSecondFragmentActivity hosts, named to it
 * under the "class" extra.
 */
public class Navigator {
    private static final String TAG = Navigator.class.getSimpleName();
    public static final String CLASS_EXTRA = "class";
    public static final int REQUEST_CODE_SECOND_LEVEL = 1000;

    /** Adds the caller's extras to the intent that opens a screen. */
    public interface IntentHandler {
        void addDataToIntent(Intent intent);
    }

    public static Intent getSecondLvlIntent(Context context, Class<?> fragmentClass, IntentHandler handler) {
        Intent intent = new Intent(context, HMSecondFragmentActivity.class);
        intent.putExtra(CLASS_EXTRA, fragmentClass.getName());
        if (handler != null) {
            handler.addDataToIntent(intent);
        }
        return intent;
    }

    public static void startSecondLvlFragment(Context context, Class<?> fragmentClass) {
        startSecondLvlFragment(context, fragmentClass, null);
    }

    public static void startSecondLvlFragment(Context context, Class<?> fragmentClass, IntentHandler handler) {
        Log.i(TAG, "startSecondLvlFragment() " + fragmentClass.getName());
        Intent intent = getSecondLvlIntent(context, fragmentClass, handler);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** newTask: the screen opens in a task of its own. */
    public static void startSecondLvlFragment(Context context, Class<?> fragmentClass, IntentHandler handler, boolean newTask) {
        Intent intent = getSecondLvlIntent(context, fragmentClass, handler);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the screen from outside an activity (a service, a receiver or the application). */
    public static void startSecondLvlFragmentFromOutside(Context context, Class<?> fragmentClass) {
        Intent intent = getSecondLvlIntent(context, fragmentClass, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the screen so that its result comes back to the calling activity. */
    public static void startActivityFromResult(Context context, Class<?> fragmentClass, IntentHandler handler) {
        startActivityFromResult(context, fragmentClass, handler, REQUEST_CODE_SECOND_LEVEL);
    }

    /** requestCode: the code the result comes back under. */
    public static void startActivityFromResult(Context context, Class<?> fragmentClass, IntentHandler handler,
            int requestCode) {
        Log.i(TAG, "startActivityFromResult() " + fragmentClass.getName());
        Intent intent = getSecondLvlIntent(context, fragmentClass, handler);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
