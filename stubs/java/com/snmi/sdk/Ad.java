// Stand-in for the snmi ad SDK's entry point (not served by any registry): there are no ads here,
// so preparing a splash ad does nothing.
package com.snmi.sdk;

import android.content.Context;

public class Ad {
    public static void prepareSplashAd(Context context, String appId, String slotId) {
    }
}
