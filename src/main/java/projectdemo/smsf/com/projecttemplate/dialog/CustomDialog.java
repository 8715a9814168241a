/*
 * Dialog that shows recognized text in the tv_words view of its content.
 */
package projectdemo.smsf.com.projecttemplate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import projectdemo.smsf.com.projecttemplate.R;

/**
 * 显示识别出的文字，内容布局为 R.layout.dialog_crop
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, OnCancelListener cancelListener) {
        // Passing true makes the dialog cancelable, so a back press cancels it and calls
        // cancelListener.
        super(context, true, cancelListener);
    }

    /**
     * The view is looked up on every call, so the content has to be in place before setText is
     * called.
     */
    public void setText(String text) {
        ((TextView) findViewById(R.id.tv_words)).setText(text);
    }
}
