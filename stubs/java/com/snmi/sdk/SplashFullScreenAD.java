// Stand-in for the snmi ad SDK's full-screen splash ad (not served by any registry): always answers
// "no ad" (getSplashAD returns null); the reports do nothing.
package com.snmi.sdk;

import android.content.Context;
import android.view.View;

public class SplashFullScreenAD {
    public SplashFullScreenAD(Context context) {
    }

    public SplashADInfo getSplashAD(String slotId) {
        return null;
    }

    public void sendSplashADShowLog(SplashADInfo info, View view) {
    }

    public void clickSplashAD(SplashADInfo info, String[] clickPoints) {
    }
}
