// Stand-in for the snmi ad SDK's splash ad description (not served by any registry): only the
// fields the app reads.
package com.snmi.sdk;

public class SplashADInfo {
    public String picLocalPath;
    public String action;
}
