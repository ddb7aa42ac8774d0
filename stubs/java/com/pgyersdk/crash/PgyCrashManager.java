// Stand-in for the pgyer SDK's PgyCrashManager. That crash-reporting service cannot be reached
// here, so registering does nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
