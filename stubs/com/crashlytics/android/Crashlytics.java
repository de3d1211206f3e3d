// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (Fabric/Crashlytics is discontinued
// and not available here): keeps the user identifier that crash reports would carry; nothing is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
