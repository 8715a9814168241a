/*
 * Runs the photo-OCR flow: the ocr button on MainActivity starts CameraActivity for result.
 * takePhoto builds that activity, answers the picker it opens with a given file and passes the
 * camera's result back to MainActivity. Recognition then runs in the background, opens
 * RecognizeResultActivity with the text and saves one RecognizeDBBean through the application's
 * DAO session. A file that is not an image must lead to neither a result screen nor a record.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.ui.activity.RecognizeResultActivity;

/** Job 4: 首页 ocr → camera stand-in → OCR → result screen, record saved. */
@RunWith(RobolectricTestRunner.class)
public class PhotoOcrTest {

    /**
     * Reads every saved record from the application's DAO session.
     */
    private List<RecognizeDBBean> records() {
        return MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao().loadAll();
    }

    /** Taps ocr and answers the camera stand-in with the given picked file; returns the activity's result. */
    private ShadowActivity.IntentForResult takePhoto(MainActivity main, File picked) {
        // The ocr button's request is kept so its intent can be passed to the camera activity and
        // answered later.
        main.findViewById(R.id.ocr).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The camera activity is built from MainActivity's own request, so it receives the output
        // path extra that MainActivity chose.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // The camera activity asks for a picture; answering with the file's URI makes it finish
        // with a result code and intent.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // That result is delivered to MainActivity as the answer to its original request.
        shadowOf(main).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Empties MainActivity's queue of started activities, so later checks see only what
        // recognition starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the camera and picker starts, already followed above
        }
        return request;
    }

    @Test
    public void recognisedPhotoOpensResultAndIsSaved() throws Exception {
        MainActivity main = TestSupport.launch();
        File picked = TestSupport.png(new File(main.getCacheDir(), "page.png"),
                TestSupport.textBitmap("HELLO WORLD", "READING AID"));
        // The output path comes from the request extra; the file existing there shows the camera
        // activity wrote the picked picture to it.
        String photo = takePhoto(main, picked).intent.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH);
        assertTrue(new File(photo).exists());

        // peekNextStartedActivity does not take the intent off the queue, so next can still
        // consume it after the wait.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        RecognizeResultActivity result = TestSupport.next(main, RecognizeResultActivity.class);
        String text = ((EditText) result.findViewById(R.id.et_result)).getText().toString();
        assertTrue(text, text.contains("HELLO WORLD") && text.contains("READING AID"));

        // The record is saved asynchronously and separately from the screen start, so the test
        // waits for exactly one row.
        TestSupport.waitFor(() -> records().size() == 1);
        RecognizeDBBean record = records().get(0);
        assertEquals(photo, record.getPicPath());
        // The photo's file name is the record's time followed by ".jpg".
        assertEquals(new File(photo).getName(), record.getTime() + ".jpg");
        assertEquals(text, record.getWordsResult());
    }

    @Test
    public void photoThatIsNotAnImageGivesNoResultAndNoRecord() throws Exception {
        MainActivity main = TestSupport.launch();
        File notImage = new File(main.getCacheDir(), "note.png");
        // Writes plain text bytes under a .png name, so decoding the picture fails.
        java.nio.file.Files.write(notImage.toPath(), "not a picture".getBytes());
        takePhoto(main, notImage);
        // The sleep gives background work time to run. waitFor with a true condition then idles
        // the main looper once to deliver anything it posted.
        Thread.sleep(1500);
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, records().size());
    }
}
