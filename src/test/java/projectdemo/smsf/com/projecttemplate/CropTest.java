/*
 * Drives the screen-crop activity under Robolectric, with a two-line text bitmap placed in
 * FloatingService.screenBitmap before each test. The tests cover OCR against a local HTTP server
 * with both a success reply and an error reply, saving a JPEG to the public Pictures directory,
 * toggling the magnifier overlay, and an OCR tap with no network. Each flow is checked through
 * dialogs, toasts, the record DAO and the Pictures files. A server process that a test starts is
 * destroyed afterwards.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.service.FloatingService;
import projectdemo.smsf.com.projecttemplate.ui.activity.CropActivity;
import projectdemo.smsf.com.projecttemplate.view.MagnifierView;

/** Job 8 from the captured screen on: save, magnifier, OCR through the web API stand-in, offline branch. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Process server;

    @Before
    public void captured() {
        // Two lines of text, so the OCR result can be checked for both of them.
        FloatingService.screenBitmap = TestSupport.textBitmap("SCREEN TEXT", "SECOND LINE");
    }

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // waitFor blocks until the process has exited, so it is gone before the next test.
            server.waitFor();
        }
    }

    private CropActivity crop() {
        CropActivity crop = TestSupport.start(CropActivity.class, null);
        assertNotNull(crop.findViewById(R.id.rl_root).getBackground());
        return crop;
    }

    private File[] pictures() {
        // listFiles returns null when the directory does not exist yet, and that counts as no
        // pictures.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void recognisesTheScreenShowsTheWordsAndSavesTheRecord() throws Exception {
        server = TestSupport.server(folder.newFile());
        CropActivity crop = crop();
        crop.findViewById(R.id.iv_ocr).performClick();
        // The result arrives asynchronously, so the test polls until the words dialog appears.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String words = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_words)).getText().toString();
        assertTrue(words, words.contains("SCREEN TEXT") && words.contains("SECOND LINE"));

        // The record is polled on its own, because the dialog can appear before the save finishes.
        TestSupport.waitFor(() -> MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao().count() == 1);
        RecognizeDBBean record = MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao().loadAll().get(0);
        assertEquals(words, record.getWordsResult());
        // The picture's file name is the record's time plus ".jpg", which links the record to its
        // image.
        assertEquals(new File(record.getPicPath()).getName(), record.getTime() + ".jpg");
        assertEquals(1, pictures().length);
    }

    @Test
    public void anErrorAnswerShowsAToastSavesNothingAndTheNextTapAsksAgain() throws Exception {
        int[] uploads = {0};
        // A local server on a fixed port that answers every path: a path ending in /token gets a
        // token, and any other path counts as an upload and gets an error body.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        api.createContext("/", exchange -> {
            boolean token = exchange.getRequestURI().getPath().endsWith("/token");
            uploads[0] += token ? 0 : 1;
            byte[] body = (token ? "{\"access_token\":\"t\"}" : "{\"error_code\":110,\"error_msg\":\"Access token invalid\"}").getBytes();
            // Both replies use status 200, so the failure is carried only by the JSON body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        try {
            CropActivity crop = crop();
            crop.findViewById(R.id.iv_ocr).performClick();
            TestSupport.waitFor(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
            // A second tap after the failure toast must reach the server again, which brings the
            // upload count to 2.
            crop.findViewById(R.id.iv_ocr).performClick();
            TestSupport.waitFor(() -> uploads[0] == 2);
        } finally {
            // stop(0) closes at once, and the finally block runs it even when a wait fails.
            api.stop(0);
        }
        // After two failed uploads there is no dialog and no record.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao().count());
    }

    @Test
    public void saveWritesTheJpegAndMagnifierToggles() {
        CropActivity crop = crop();
        crop.findViewById(R.id.iv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures().length);
        assertTrue(pictures()[0].getName().endsWith(".jpg"));

        crop.findViewById(R.id.iv_magnifier).performClick();
        // findMagnifier looks only at the direct children of the content view, which is where the
        // magnifier is expected to be attached.
        assertEquals(View.VISIBLE, findMagnifier(crop).getVisibility());
        crop.findViewById(R.id.iv_magnifier).performClick();
        assertEquals(View.GONE, findMagnifier(crop).getVisibility());
    }

    private View findMagnifier(CropActivity crop) {
        ViewGroup root = crop.findViewById(android.R.id.content);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof MagnifierView) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no magnifier");
    }

    @Test
    public void offlineOcrOnlyShowsTheToast() {
        CropActivity crop = crop();
        // A null active network makes the connectivity check report offline.
        shadowOf((ConnectivityManager) crop.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        crop.findViewById(R.id.iv_ocr).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The offline tap writes no picture either.
        assertEquals(0, pictures().length);
    }
}
