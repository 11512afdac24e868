// Stand-in for Firebase Instance ID, which no registry here serves. No server hands out ids
// here: the id and token are made locally, once per process, from random UUIDs.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private InstanceIdResult result;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Made anew in each process, unlike the library, whose id lasts across app restarts.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (result == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            String token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            result = new InstanceIdResult(id, token);
        }
        return Tasks.forResult(result);
    }
}
