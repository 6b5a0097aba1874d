/*
 * Stand-in for the GCM client library, which no served registry holds: only the members that the
 * app calls, written from its callers. The push host itself is not rebuilt: register() answers at
 * once, as the host would, with a REGISTRATION broadcast that carries a fresh id.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException where push can't work (below API level 8). */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /** Throws IllegalStateException when the app doesn't declare its C2D_MESSAGE permission. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    /** The stored registration id, or "" when the device isn't registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent answer = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        answer.setPackage(context.getPackageName());
        answer.addCategory(context.getPackageName());
        answer.putExtra(EXTRA_REGISTRATION_ID, "APA91-" + UUID.randomUUID());
        context.sendBroadcast(answer);
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
