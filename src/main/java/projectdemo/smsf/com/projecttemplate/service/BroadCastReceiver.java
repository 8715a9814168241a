/*
 * Maps a broadcast action to the activity it should open and starts that activity in a new task.
 */
package projectdemo.smsf.com.projecttemplate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projectdemo.smsf.com.projecttemplate.ui.activity.MagnifierActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.TranspentActivity;

/**
 * 悬浮窗按钮的广播："Magnifier" 打开放大镜，"CropShow" 开始截屏识别
 */
public class BroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> target;
        switch (intent.getAction()) {
            case "Magnifier":
                target = MagnifierActivity.class;
                break;
            case "CropShow":
                target = TranspentActivity.class;
                break;
            default:
                // Unrecognized actions end here, and no activity is started.
                return;
        }
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
        context.startActivity(new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
