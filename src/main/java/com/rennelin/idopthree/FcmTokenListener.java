/*
 * Receives the result of the Firebase Messaging token request made in MyApp.onCreate and saves the
 * token through WoIdOtwoDeSpSettings.saveFcmToken.
 */
package com.rennelin.idopthree;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.rennelin.idopthree.utils.WoIdOtwoDeSpSettings;

import kotlin.jvm.internal.Intrinsics;

public final class FcmTokenListener<TResult> implements OnCompleteListener<String> {
    public static final FcmTokenListener instance = new FcmTokenListener<>();

    @Override
    public final void onComplete(Task<String> task) {
        if (task == null) {
            Intrinsics.checkNotNullParameter(task, "task");
            throw null;
        } else if (task.isSuccessful()) {
            String token = task.getResult();
            if (token == null) {
                token = "";
            }
            WoIdOtwoDeSpSettings.Companion.getInstance().saveFcmToken(token);
        }
    }
}
