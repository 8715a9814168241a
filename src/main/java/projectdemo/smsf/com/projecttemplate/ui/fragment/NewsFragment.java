/*
 * Hosts a WebView with enlarged text; callers load pages into it through loadUrl.
 */
package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import projectdemo.smsf.com.projecttemplate.R;

public class NewsFragment extends Fragment {
    private WebView webview_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        webview_main = view.findViewById(R.id.webview);
        WebSettings settings = webview_main.getSettings();
        settings.setTextSize(WebSettings.TextSize.LARGER);

    }

    /**
     * Only works after onCreateView has run, because the WebView field is null until then.
     */
    public void loadUrl(String url) {
        webview_main.loadUrl(url);
    }
}
