/*
 * Base activity that sets the layout from getLayoutId() and then runs initViews, initData and
 * initListener, in that order, on every onCreate.
 */
package projectdemo.smsf.com.projecttemplate.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 设置布局后依次调用 initViews、initData、initListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that findViewById in initViews finds the views;
        // initViews receives savedInstanceState, which is non-null when the activity is recreated.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initListener();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();
}
