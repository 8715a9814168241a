/*
 * Full-screen page that loads the URL passed in the launching intent's "url" extra into a WebView
 * with a larger text size; the back icon closes it.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;

public class CommonWebViewActivity extends BaseActivity {
    private WebView webview_main;
    private ImageView iv_back;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        webview_main = findViewById(R.id.webview_main);
    }

    @Override
    protected void initData() {
        // The intent must carry extras; getExtras() returns null when there are none, and this
        // line then throws.
        String url = getIntent().getExtras().getString("url");
        webview_main.loadUrl(url);
        WebSettings webSettings = webview_main.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.LARGER);

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_web_view;
    }
}
