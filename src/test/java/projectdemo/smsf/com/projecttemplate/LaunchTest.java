/*
 * Starts the app through its launcher intent into MainActivity and prints the texts shown plus the
 * path of a screenshot written to target/screenshots/main.png. It then checks that the tab host
 * and the view pager follow each other in both directions. It also checks that the back key sends
 * the task to the background without finishing the activity.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 1; also the README's start command: prints the first screen's texts and writes its screenshot. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainWhoseTabsFollowThePagerAndBackKeepsIt() throws Exception {
        MainActivity main = TestSupport.launch();
        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Collects only TextViews that are shown and have an on-screen area, in depth-first order.
        TestSupport.visibleTexts(root, texts);
        System.out.println("MainActivity shows: " + texts);
        // The bitmap takes the decor view's laid-out size. Drawing the view into it renders the
        // first screen, and png returns the written file, whose path is printed.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        System.out.println("screenshot: " + TestSupport.png(new File("target/screenshots/main.png"), shot));

        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        ViewPager pager = main.findViewById(R.id.view_pager);
        TabWidget tabs = host.getTabWidget();
        // Exactly two tabs, each with a title read from its indicator's R.id.title view.
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.title)).getText().toString());
        // Clicking tab 1 moves the pager to page 1; moving the pager back to 0 moves the tab host
        // back to tab 0.
        tabs.getChildTabViewAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, host.getCurrentTab());

        // A full DOWN then UP back key press is sent. The result is a task moved to the background
        // while the activity stays alive.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}
