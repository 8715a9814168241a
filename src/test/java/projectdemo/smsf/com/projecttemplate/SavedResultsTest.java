/*
 * Seeds three records, two of which share the picture /p/a.jpg, and opens the saved-results list
 * from the like button. The test checks that the list shows the latest record first and that a row
 * opens its result screen. Deleting there removes every record of that picture. When the result
 * comes back as cancelled, the list shrinks to the one remaining record, and back finishes the
 * list screen.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBeanDao;
import projectdemo.smsf.com.projecttemplate.ui.activity.LikeActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.RecognizeResultActivity;

/** Job 5: 首页 like → list last first → a row opens its result → delete removes that picture's records. */
@RunWith(RobolectricTestRunner.class)
public class SavedResultsTest {

    /**
     * Inserts a record straight through the DAO session, so the list reads it on launch.
     */
    private void save(String time, String path, String words) {
        RecognizeDBBean bean = new RecognizeDBBean();
        bean.setTime(time);
        bean.setPicPath(path);
        bean.setWordsResult(words);
        MainApplication.getApplication().getDaoSession().insert(bean);
    }

    private String rowWords(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_words)).getText().toString();
    }

    @Test
    public void listOpenAndDeleteAllRecordsOfThePicture() throws Exception {
        // Times "1", "2" and "3" fix the save order; the two /p/a.jpg rows differ only in time and
        // text.
        save("1", "/p/a.jpg", "first a");
        save("2", "/p/b.jpg", "only b");
        save("3", "/p/a.jpg", "second a");
        MainActivity main = TestSupport.launch();
        main.findViewById(R.id.like).performClick();
        LikeActivity like = TestSupport.next(main, LikeActivity.class);
        RecyclerView list = like.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // The latest save (time 3) is row 0 and the earliest (time 1) is row 2.
        assertEquals("second a", rowWords(list, 0));
        assertEquals("first a", rowWords(list, 2));

        // Clicking a row starts the result screen for result; the test builds that screen itself
        // from the request intent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(like).getNextStartedActivityForResult();
        RecognizeResultActivity result = TestSupport.start(RecognizeResultActivity.class, open.intent);
        assertEquals("second a", ((EditText) result.findViewById(R.id.et_result)).getText().toString());
        // After delete finishes the screen, the second wait polls every live thread until none has
        // a RecognizeResultActivity frame. This ensures work that screen started off the main
        // thread has ended before the DAO is read.
        result.findViewById(R.id.delete).performClick();
        TestSupport.waitFor(result::isFinishing);
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                thread -> Arrays.toString(thread.getStackTrace()).contains(RecognizeResultActivity.class.getName())));

        RecognizeDBBeanDao dao = MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao();
        // Only /p/b.jpg is left: both /p/a.jpg records are gone, not just the one that was opened.
        assertEquals(1, dao.loadAll().size());
        assertEquals("/p/b.jpg", dao.loadAll().get(0).getPicPath());
        // A cancelled result with null data still makes the list reload; waitFor with true idles
        // the looper once so the adapter count reflects it.
        shadowOf(like).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());

        // The back button finishes the list screen.
        like.findViewById(R.id.back).performClick();
        assertEquals(true, like.isFinishing());
    }
}
