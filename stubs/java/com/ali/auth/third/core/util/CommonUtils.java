// Stand-in for the Alibaba auth SDK's CommonUtils (not served by any registry): toast(String)
// shows the text as a short Toast on the running application.
package com.ali.auth.third.core.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {
    public static void toast(String text) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
