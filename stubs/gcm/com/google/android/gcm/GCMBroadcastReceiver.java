/*
 * Stand-in for the GCM client library's receiver (see GCMRegistrar): the manifest declares it for
 * the push host's broadcasts, and it hands each one to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        context.startService(service);
    }
}
