/*
 * Keeps at most one RadioButton checked, at any depth of nested layouts. Every RadioButton found
 * under the group gets one shared check listener, and every nested ViewGroup gets the group's
 * hierarchy listener, so buttons added later are hooked too. The check listener records the
 * checked button's id in checkedId, and it unchecks the previous button by looking up that id.
 */
package projectdemo.smsf.com.projecttemplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以把 RadioButton 放在嵌套布局里的单选组：选中一个就取消其他的并通知监听
 */
public class XRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    /**
     * NO_ID until a button is checked. Buttons need distinct ids, because the previous one is
     * found by id.
     */
    private int checkedId = View.NO_ID;
    // 取消上一个按钮时不再当作一次选中处理
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uncheck events are ignored, so only the newly checked button drives a
                    // change.
                    if (protectFromCheckedChange || !isChecked) return;
                    if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                        // findViewById searches the whole subtree, so the previous button is found
                        // however deeply it is nested.
                        View old = findViewById(checkedId);
                        if (old instanceof RadioButton) {
                            protectFromCheckedChange = true;
                            ((RadioButton) old).setChecked(false);
                            protectFromCheckedChange = false;
                        }
                    }
                    checkedId = buttonView.getId();
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(XRadioGroup.this, checkedId);
                    }
                }
            };

    /**
     * Installed on the group and on each nested layout. Removing a child changes nothing, and
     * checkedId keeps its value.
     */
    private final OnHierarchyChangeListener hierarchyListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            hook(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children inflated from XML are added after the constructor has run, so this listener
        // sees each of them.
        setOnHierarchyChangeListener(hierarchyListener);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * 挂上新加入的 RadioButton；子布局里已有的和以后加入的也一并挂上
     */
    private void hook(View child) {
        if (child instanceof RadioButton) {
            RadioButton rb = (RadioButton) child;
            // A button that is already checked when hooked becomes the current one. If several are
            // checked, the last one hooked wins and the others are not unchecked.
            if (rb.isChecked()) checkedId = rb.getId();
            rb.setOnCheckedChangeListener(childListener);
        } else if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            // A view holds only one hierarchy listener, so this replaces any that the nested
            // layout already had.
            vg.setOnHierarchyChangeListener(hierarchyListener);
            // Children already inside a layout that is added as a whole are hooked here, because
            // they were added before the listener existed.
            for (int i = 0; i < vg.getChildCount(); i++) {
                hook(vg.getChildAt(i));
            }
        }
    }
}
