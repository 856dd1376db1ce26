/* Stand-in for the Getui SDK's PushManager: records feedback receipts (taskid, messageid, actionid) and logs them (stubs/, not the real SDK). */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final List<String> feedback = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null) return false;
        // Only kept and logged in this stub, while the SDK reports the receipt to the Getui
        // service.
        feedback.add(taskid + "/" + messageid + "/" + actionid);
        Log.d("PushManager", "feedback " + taskid + " " + messageid + " " + actionid);
        return true;
    }
}
