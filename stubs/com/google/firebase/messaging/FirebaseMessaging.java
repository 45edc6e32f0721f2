package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not the real library): the token is a
 * random id made once and kept on the device (SharedPreferences), delivered through a Task on the
 * main looper. A newly made token also goes to the app's messaging service (the one declared for
 * {@link FirebaseMessagingService#ACTION_MESSAGING_EVENT}) as {@link FirebaseMessagingService#ACTION_NEW_TOKEN}.
 */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Context app = application();
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            ResolveInfo service = app.getPackageManager().resolveService(
                    new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName()), 0);
            if (service != null) {
                app.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                        .setClassName(app, service.serviceInfo.name).putExtra("token", token));
            }
        }
        return StandIn.later(token, null);
    }

    /** The real library finds the app through its init provider; the stand-in asks the framework. */
    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
