/*
 * Prints what a launch shows instead of asserting it: the splash class and layout, whether the
 * splash finished, the main toolbar title, the visible tab and every category row. It uses the
 * same Launch steps as the tests, so it stops at the same assertions if startup breaks.
 */
package in.telsalia;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.krrsoftwaresolutions.fiverupeestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app in Robolectric as the launcher does and prints what
 * each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * TABS and VIEWS are parallel arrays: the tab at index i reveals the view at the same index,
     * so both must keep the same order.
     */
    private static final int[] TABS = {R.id.tv_flipkart, R.id.tv_amazon, R.id.tv_shopclues, R.id.tv_all};
    private static final int[] VIEWS = {R.id.wv_flipkart, R.id.wv_amazon, R.id.wv_shopclues, R.id.rl_all};

    @Test
    public void start() throws InterruptedException {
        SplashActivity splash = Launch.splash().get();
        System.out.println("== " + splash.getClass().getSimpleName() + ": "
                + splash.getResources().getResourceEntryName(R.layout.activity_splash));

        MainActivity main = Launch.main(splash).get();
        System.out.println("splash finished: " + splash.isFinishing());
        RecyclerView list = Launch.awaitCategories(main);
        System.out.println("== " + main.getClass().getSimpleName() + ": toolbar \""
                + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() + "\"");
        // Prints the label of each tab whose view is visible. On a fresh start this includes the
        // All tab, since rl_all is shown first.
        for (int i = 0; i < TABS.length; i++) {
            if (main.findViewById(VIEWS[i]).getVisibility() == View.VISIBLE) {
                System.out.println("visible tab: " + ((TextView) main.findViewById(TABS[i])).getText());
            }
        }
        System.out.println("categories:");
        for (String row : Launch.categoryRows(list)) {
            System.out.println("  " + row);
        }
    }
}
