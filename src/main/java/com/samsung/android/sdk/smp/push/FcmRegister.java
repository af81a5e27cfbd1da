/*
 * Asks Firebase for the instance id and passes the outcome to PushHelper under the "fcm" type.
 * register returns before the task completes. The success listener forwards the token, and the
 * failure listener forwards a fixed code with a message.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Gets the FCM push token and reports the result to {@link PushHelper}.
 */
public class FcmRegister implements PushPlatformRegistrable {

    @Override
    public void register(final Context context) {
        Task<InstanceIdResult> instanceIdResultTask = FirebaseInstanceId.getInstance().getInstanceId();
        instanceIdResultTask.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                PushHelper.getInstance().handlePushRegistrationSuccess(context, "fcm", token);
            }
        });

        instanceIdResultTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String errorCode = "SMP_0001";
                // Joins the exception's simple class name and its message, for example
                // "IOException:SERVICE_NOT_AVAILABLE"; the text ends in "null" when the exception
                // has no message.
                String errorMessage = e.getClass().getSimpleName() + ":" + e.getMessage();
                PushHelper.getInstance().handlePushRegistrationFail(context, "fcm", errorCode, errorMessage);
            }
        });
    }
}
