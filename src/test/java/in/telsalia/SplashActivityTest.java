/*
 * Checks the splash screen through the real launch path in Launch. After its delay the splash
 * starts the main screen and finishes, and the main screen then lists the bundled categories.
 * Leaving before the delay starts nothing.
 */
package in.telsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.krrsoftwaresolutions.fiverupeestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensMainScreenWithBundledCategories() throws InterruptedException {
        SplashActivity splash = Launch.splash().get();
        MainActivity main = Launch.main(splash).get();
        assertTrue(splash.isFinishing());

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_all).getVisibility());
        // The rows are the bundled asset's categories in their order, each followed by its shops'
        // names.
        assertEquals(Arrays.asList(
                "Fashion: Myntra, Ajio, Nykaa",
                "Groceries: Big Basket, Grofers",
                "Travel: Make My Trip, Goibibo, Redbus"),
                Launch.categoryRows(Launch.awaitCategories(main)));
    }

    @Test
    public void leavingBeforeTheDelayCancelsTheLaunch() {
        ActivityController<SplashActivity> splash = Launch.splash();
        // Pausing before the 500 ms pass must cancel the pending start. The splash still ends up
        // finishing, so leaving ends it as well.
        splash.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }
}
