/*
 * Tests WebActivity, opened by start with the urlToLoad and title extras that MainActivity sends
 * when a custom tab fails. It checks the page load, the title and DOM storage. It also drives the
 * installed WebViewClient by hand to see the progress bar follow page start and finish, and checks
 * that links stay in the view. Finally, it checks that a missing URL ends the activity with a
 * toast and that the up arrow finishes it.
 */
package in.telsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.krrsoftwaresolutions.fiverupeestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("urlToLoad", url)
                .putExtra("title", "Myntra");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithItsTitleAndKeepsLinksInTheView() {
        WebActivity activity = start("https://www.myntra.com");
        WebView webView = activity.findViewById(R.id.webview);
        View progress = activity.findViewById(R.id.progress_bar);
        assertEquals("https://www.myntra.com", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Myntra", activity.getSupportActionBar().getTitle());
        assertTrue(webView.getSettings().getDomStorageEnabled());

        // The client's callbacks are invoked directly, so the test does not wait on a page load.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://www.myntra.com", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "https://www.myntra.com");
        assertEquals(View.GONE, progress.getVisibility());

        // Returning true means the client handled the link itself by loading it into the same
        // view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.myntra.com/men"));
        assertEquals("https://www.myntra.com/men", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlShowsTheFailToastAndFinishes() {
        // A null urlToLoad shows fail_msg as a toast and finishes the activity during setup.
        WebActivity activity = start(null);
        assertEquals(activity.getString(R.string.fail_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowFinishes() {
        WebActivity activity = start("https://www.myntra.com");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
