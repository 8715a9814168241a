/*
 * Plain FrameLayout container; the two-argument constructor is the one used when the view is
 * inflated from XML.
 */
package projectdemo.smsf.com.projecttemplate.start.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 欢迎页、引导页的容器
 */
public class PageFrameLayout extends FrameLayout {

    public PageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
