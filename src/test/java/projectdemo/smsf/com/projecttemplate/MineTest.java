/*
 * Tests the 我的 tab: the feedback form, the privacy and agreement pages, and the version label.
 * Feedback goes to a separate server process that appends each accepted submission to a temporary
 * file. The test checks one accepted post, one refused post of blank content and one offline
 * attempt that sends nothing. The second test checks the version suffix and that both policy
 * buttons open CommonWebViewActivity with their URL, the agreement one even when offline after
 * showing a network toast.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import projectdemo.smsf.com.projecttemplate.ui.activity.AdviceActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.CommonWebViewActivity;

/** Jobs 9, 10 and 11 on the 我的 tab: feedback, policy pages, version label. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Gives each test a fresh file for the server to write to, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Only the feedback test starts a server. The After method destroys it and waits for it to
     * exit so its port is free for the next run.
     */
    private Process server;

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * Clearing the active network info leaves the app with no active network.
     */
    private void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The submit button stays disabled until both the content and contact fields hold text.
     */
    private AdviceActivity openAdvice(MainActivity main, String content) {
        main.findViewById(R.id.advice).performClick();
        AdviceActivity advice = TestSupport.next(main, AdviceActivity.class);
        assertFalse(advice.findViewById(R.id.bt_submit).isEnabled());
        ((EditText) advice.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) advice.findViewById(R.id.et_feedback_contact)).setText("138 0000");
        assertTrue(advice.findViewById(R.id.bt_submit).isEnabled());
        return advice;
    }

    @Test
    public void feedbackIsStoredByTheServerOrRefusedOrNotSentOffline() throws Exception {
        File stored = folder.newFile();
        server = TestSupport.server(stored);
        // The app is launched only after server has confirmed the port accepts connections.
        MainActivity main = TestSupport.launch();

        AdviceActivity advice = openAdvice(main, "字 太 小");
        advice.findViewById(R.id.bt_submit).performClick();
        // The submission completes off the main thread; waitFor pumps the main looper until the
        // advice screen finishes.
        TestSupport.waitFor(advice::isFinishing);
        assertEquals("谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // The stored JSON has spaces removed from both fields ("字 太 小" is stored as "字太小"). It
        // also carries the app name and a field joining that name with the package name.
        String line = new String(Files.readAllBytes(stored.toPath()), "UTF-8");
        assertTrue(line, line.contains("\"content\":\"字太小\"") && line.contains("\"phone\":\"1380000\"")
                && line.contains("\"appName\":\"阅读助手\"") && line.contains("阅读助手projectdemo.smsf.com.projecttemplate"));

        // Three spaces count as text, so submit is enabled, but the server refuses the post. The
        // screen stays open with the content unchanged.
        advice = openAdvice(main, "   ");
        advice.findViewById(R.id.bt_submit).performClick();
        TestSupport.waitFor(() -> "请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advice.isFinishing());
        assertEquals("   ", ((EditText) advice.findViewById(R.id.et_feedback_content)).getText().toString());

        // Offline, the network toast appears without any looper wait. The file still holds one
        // line: only the first, accepted submission.
        advice = openAdvice(main, "again");
        offline(advice);
        advice.findViewById(R.id.bt_submit).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Files.readAllLines(stored.toPath()).size());
    }

    @Test
    public void policyPagesOpenTheirUrlsAndVersionLabelEndsWithTheManifestVersion() {
        MainActivity main = TestSupport.launch();
        // The version label ends with the manifest version 1.0.1.
        assertTrue(((TextView) main.findViewById(R.id.version)).getText().toString().endsWith("1.0.1"));

        // The privacy button opens the web page, and that page's iv_back button finishes it.
        main.findViewById(R.id.privacy).performClick();
        CommonWebViewActivity page = TestSupport.next(main, CommonWebViewActivity.class);
        WebView web = page.findViewById(R.id.webview_main);
        assertEquals("http://docs.example/content/agreement/privacy_sfagreement.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        // With no network, the agreement button still shows the toast and still starts the page
        // with its URL.
        offline(main);
        main.findViewById(R.id.agreement).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        page = TestSupport.next(main, CommonWebViewActivity.class);
        web = page.findViewById(R.id.webview_main);
        assertEquals("http://docs.example/content/agreement/user_sfagreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
