/*
 * Exercises the main screen end to end under Robolectric. A fresh MainActivity is built before
 * every test, views are found by id, and every click is followed by idling the main looper so
 * posted work has run before assertions. Started activities are read back from the application's
 * queue and dialogs through ShadowDialog, while loss of network is simulated by clearing the
 * active network. Tests that touch category rows first wait for the load through Launch, and
 * several rely on the bundled category data.
 */
package in.telsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.krrsoftwaresolutions.fiverupeestore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SEARCH = "https://www.%s/search?q=SEARCH_QUERY";

    private Application app;
    private MainActivity main;

    /**
     * Each test gets its own activity taken through create, start and resume, so view state and
     * web view history never carry over between tests.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /**
     * Idling after the click runs the handlers the click posted, so the following assertions see
     * their effect.
     */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no active network info, the shadowed ConnectivityManager reports no connection. An
     * activity already built is not rebuilt, so only checks made after this call see the loss.
     */
    private void goOffline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Returns null when no dialog was ever shown or the latest one is dismissed. Otherwise it
     * returns the text of the standard message view that AlertDialog fills.
     */
    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /**
     * Assumes the latest dialog is a showing AlertDialog. The idle after the click lets the
     * button's handler finish.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes and removes the oldest intent started from anywhere in the app, so each started
     * activity is checked once. It returns null when none is queued.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** A browser of the given package that can show https pages. */
    private void installBrowser(String packageName) {
        // Registers an activity with a VIEW filter for https in the default category, so a
        // package-manager query for web links resolves to this package.
        ComponentName browser = new ComponentName(packageName, packageName + ".Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private void clickFirstLogo() throws InterruptedException {
        RecyclerView list = Launch.awaitCategories(main);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView logos = list.getChildAt(0).findViewById(R.id.rv_logo_container);
        logos.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide animation frame by frame until it ends. */
    private void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms each give 1.6 s of looper time. computeScroll is called by hand
        // because nothing draws, and it is what steps the drawer's settle animation.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Returns null when the web view has never been asked to load anything.
     */
    private String url(int webViewId) {
        return shadowOf((WebView) view(webViewId)).getLastLoadedUrl();
    }

    /**
     * The three store web views load their home pages as soon as the activity is created, before
     * any tab is chosen. The loading dialog is looked up only after an idle, and it must be
     * dismissed once the categories arrive.
     */
    @Test
    public void mainScreenOpensOnTheAllLayoutWhileCategoriesLoad() throws InterruptedException {
        assertEquals("Home", ((Toolbar) view(R.id.toolbar)).getTitle().toString());
        assertNotNull(((Toolbar) view(R.id.toolbar)).getNavigationIcon());
        assertEquals(5, ((ViewPager) view(R.id.carousel_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.rl_all).getVisibility());
        assertEquals(View.GONE, view(R.id.cv_topbar).getVisibility());
        assertEquals("https://www.flipkart.com", url(R.id.wv_flipkart));
        assertEquals("https://www.amazon.in", url(R.id.wv_amazon));
        assertEquals("https://www.shopclues.com", url(R.id.wv_shopclues));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.loading),
                ((TextView) loading.findViewById(android.R.id.message)).getText().toString());

        Launch.awaitCategories(main);
        assertFalse(loading.isShowing());
    }

    @Test
    public void storeTabsSwitchViewBarsAndColours() {
        // Each row holds a tab, the view that tab should reveal, and the colour it applies. The
        // All tab is last, so the screen ends where it started.
        int[][] tabs = {
                {R.id.tv_flipkart, R.id.wv_flipkart, R.color.flipkart},
                {R.id.tv_amazon, R.id.wv_amazon, R.color.amazon},
                {R.id.tv_shopclues, R.id.wv_shopclues, R.color.shopclues},
                {R.id.tv_all, R.id.rl_all, R.color.all}};
        for (int[] tab : tabs) {
            click(tab[0]);
            // Only the store tabs show the top bar and hide the action bar; All does the reverse.
            // For example, clicking tv_amazon leaves wv_amazon as the only visible view, shows
            // cv_topbar and hides the action bar.
            boolean store = tab[0] != R.id.tv_all;
            int colour = main.getColor(tab[2]);
            for (int[] other : tabs) {
                // Rows are compared by identity, so exactly one of the four views must be visible
                // after each click.
                assertEquals(other == tab ? View.VISIBLE : View.GONE, view(other[1]).getVisibility());
            }
            assertEquals(store ? View.VISIBLE : View.GONE, view(R.id.cv_topbar).getVisibility());
            assertEquals(!store, main.getSupportActionBar().isShowing());
            // The tab colour must reach the status bar, the root background, the search card and
            // the progress bar tint alike.
            assertEquals(colour, main.getWindow().getStatusBarColor());
            assertEquals(colour, ((ColorDrawable) view(R.id.parent_layout).getBackground()).getColor());
            assertEquals(colour, ((CardView) view(R.id.cv_search)).getCardBackgroundColor().getDefaultColor());
            assertEquals(colour, ((ProgressBar) view(R.id.progress_bar)).getIndeterminateTintList().getDefaultColor());
        }
    }

    @Test
    public void refreshReloadsTheStorePageAndForwardGoesForward() {
        click(R.id.tv_amazon);
        WebView amazon = view(R.id.wv_amazon);
        // Two history entries and one step back give wv_amazon a page to go forward to. The
        // separate page loaded into wv_flipkart shows that refresh touches only the visible store.
        shadowOf(amazon).pushEntryToHistory("https://www.amazon.in/a");
        shadowOf(amazon).pushEntryToHistory("https://www.amazon.in/b");
        amazon.goBack();
        ((WebView) view(R.id.wv_flipkart)).loadUrl("https://www.flipkart.com/a");
        click(R.id.rl_refresh);
        // Refresh reloads wv_amazon exactly once, while wv_flipkart keeps the page it was given.
        assertEquals(1, shadowOf(amazon).getReloadInvocations());
        assertEquals("https://www.flipkart.com/a", url(R.id.wv_flipkart));
        click(R.id.rl_forward);
        assertEquals(1, shadowOf(amazon).getGoForwardInvocations());
    }

    @Test
    public void refreshWithNoPageLoadsTheThreeHomePages() {
        // The current network is saved so it can be restored after building an activity offline.
        // That activity loads no home pages at creation.
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        goOffline();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(url(R.id.wv_shopclues));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        // With the network restored, refresh on a store whose view never loaded anything loads all
        // three home pages at once.
        click(R.id.tv_shopclues);
        click(R.id.rl_refresh);
        assertEquals("https://www.flipkart.com", url(R.id.wv_flipkart));
        assertEquals("https://www.amazon.in", url(R.id.wv_amazon));
        assertEquals("https://www.shopclues.com", url(R.id.wv_shopclues));
    }

    @Test
    public void refreshAndForwardDoNothingOnTheAllLayout() {
        WebView flipkart = view(R.id.wv_flipkart);
        // wv_flipkart is given a forward entry, so a no-op on the All layout can be told apart
        // from a forward step.
        shadowOf(flipkart).pushEntryToHistory("https://www.flipkart.com/a");
        shadowOf(flipkart).pushEntryToHistory("https://www.flipkart.com/b");
        flipkart.goBack();
        click(R.id.rl_refresh);
        click(R.id.rl_forward);
        assertEquals(0, shadowOf(flipkart).getReloadInvocations());
        assertEquals(0, shadowOf(flipkart).getGoForwardInvocations());
        // wv_amazon still shows its home page, so no store was refreshed either.
        assertEquals("https://www.amazon.in", url(R.id.wv_amazon));
    }

    @Test
    public void searchLoadsTheQueryInEachStoreAndShowsFlipkart() throws InterruptedException {
        Launch.awaitCategories(main);
        click(R.id.tv_amazon);
        click(R.id.rl_search);
        // The search popup takes the colour of the current tab, which is Amazon's here.
        assertEquals(View.VISIBLE, view(R.id.rl_search_popup).getVisibility());
        assertEquals(main.getColor(R.color.amazon),
                ((ColorDrawable) view(R.id.rl_search_popup).getBackground()).getColor());

        EditText field = view(R.id.et_search);
        field.setText("red shoes");
        // The keyboard is shown by hand so the test can check that the search hides it.
        InputMethodManager keyboard = main.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(field, 0);
        click(R.id.bt_search);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The query is placed into each store's search URL unencoded, so "red shoes" keeps its
        // space. After the search, the field is cleared, wv_flipkart is shown and the popup
        // closes.
        assertEquals("https://www.flipkart.com/search?q=red shoes", url(R.id.wv_flipkart));
        assertEquals("https://www.amazon.in/s?k=red shoes", url(R.id.wv_amazon));
        assertEquals("https://www.shopclues.com/search?q=red shoes", url(R.id.wv_shopclues));
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.wv_flipkart).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_search_popup).getVisibility());
    }

    @Test
    public void editorGoAndEnterKeyRunTheSearch() throws InterruptedException {
        Launch.awaitCategories(main);
        EditText field = view(R.id.et_search);
        field.setText("tv");
        // IME_ACTION_NEXT must not search, so wv_amazon stays on its home page. Only IME_ACTION_GO
        // starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("https://www.amazon.in", url(R.id.wv_amazon));
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.amazon.in/s?k=tv", url(R.id.wv_amazon));

        field.setText("phone");
        // A single Enter key-down is enough to run the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.amazon.in/s?k=phone", url(R.id.wv_amazon));
    }

    @Test
    public void offlineSearchAndLogoClickShowTheAlertAndLoadNothing() throws InterruptedException {
        Launch.awaitCategories(main);
        // The connection drops after the categories have loaded, so only the search and logo
        // checks see it.
        goOffline();
        ((EditText) view(R.id.et_search)).setText("tv");
        click(R.id.bt_search);
        assertEquals(main.getString(R.string.no_internet), latestDialogMessage());
        // The web views still show their home pages, so the offline search loaded nothing.
        assertEquals("https://www.flipkart.com", url(R.id.wv_flipkart));
        assertEquals("https://www.amazon.in", url(R.id.wv_amazon));

        click(R.id.tv_all);
        // Clearing ShadowDialog makes the next message come from the logo click, not from the
        // earlier search alert.
        ShadowDialog.reset();
        clickFirstLogo();
        assertEquals(main.getString(R.string.no_internet), latestDialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void logoClickOpensTheShopInACustomTab() throws InterruptedException {
        clickFirstLogo();
        Intent tab = nextStarted();
        // The logo opens as a VIEW intent for the shop URL carrying a custom tabs session extra.
        // With no browser registered, the intent names no package.
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.myntra.com", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertNull(tab.getPackage());
    }

    @Test
    public void customTabIsPinnedToChromeWhenChromeCanOpenIt() throws InterruptedException {
        // Once the com.android.chrome package handles https links, the same intent is pinned to
        // that package.
        installBrowser("com.android.chrome");
        clickFirstLogo();
        assertEquals("com.android.chrome", nextStarted().getPackage());
    }

    @Test
    public void webActivityOpensWhenTheCustomTabThrows() throws InterruptedException {
        // With activity checking on, starting an intent that nothing resolves throws. The custom
        // tab therefore fails, and the activity falls back to WebActivity with the shop's URL and
        // name as extras.
        shadowOf(app).checkActivities(true);
        clickFirstLogo();
        Intent fallback = nextStarted();
        assertEquals(WebActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals("https://www.myntra.com", fallback.getStringExtra("urlToLoad"));
        assertEquals("Myntra", fallback.getStringExtra("title"));
    }

    @Test
    public void drawerItemsOpenPrivacyShareAndRateThenClose() {
        DrawerLayout drawer = view(R.id.drawer_layout);
        NavigationView nav = view(R.id.nav_view);
        // Each row pairs a drawer item with the data its started intent must carry. Share has none
        // because it starts a chooser, so null both selects ACTION_CHOOSER below and matches the
        // chooser's missing data.
        Object[][] items = {
                {R.id.nav_privacy_policy, main.getString(R.string.url_privacy)},
                {R.id.nav_share, null},
                {R.id.nav_rate, "market://details?id=com.example.fiverupeestore"}};
        for (Object[] item : items) {
            // The drawer opens without animation, and the close triggered by the item is settled
            // frame by frame, so isDrawerOpen reflects the finished state.
            drawer.openDrawer(Gravity.START, false);
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            Intent started = nextStarted();
            assertEquals(item[1] == null ? Intent.ACTION_CHOOSER : Intent.ACTION_VIEW, started.getAction());
            assertEquals(item[1], started.getDataString());
        }
    }

    @Test
    public void offlinePrivacyPolicyShowsAToastToo() {
        // Offline, the privacy item shows the same message as both a toast and an alert, and
        // starts nothing.
        goOffline();
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.no_internet), latestDialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void optionsMenuRatesAndShares() {
        // The options menu reaches the same rate and share actions as the drawer.
        shadowOf(main).clickMenuItem(R.id.home_rate);
        assertEquals("market://details?id=com.example.fiverupeestore", nextStarted().getDataString());
        shadowOf(main).clickMenuItem(R.id.home_share);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void shareSendsTheAppNameAndMessage() {
        // The Flipkart tab is chosen first so the top bar holding rl_share is visible.
        click(R.id.tv_flipkart);
        click(R.id.rl_share);
        Intent chooser = nextStarted();
        assertEquals(main.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the share_message string formatted with the same package name the rate
        // link uses.
        assertEquals(main.getString(R.string.share_message, "com.example.fiverupeestore"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedShareShowsTheFailAlert() {
        // With activity checking on, the chooser resolves to nothing, and the failure shows up as
        // the fail_msg alert.
        shadowOf(app).checkActivities(true);
        click(R.id.tv_flipkart);
        click(R.id.rl_share);
        assertEquals(main.getString(R.string.fail_msg), latestDialogMessage());
    }

    @Test
    public void rateWithoutAMarketAppOpensThePlayStorePage() {
        // The market link has no handler, but the registered browser takes https, so rating falls
        // back to the Play Store web page for the same package.
        shadowOf(app).checkActivities(true);
        installBrowser("org.example.browser");
        click(R.id.tv_flipkart);
        click(R.id.rl_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.fiverupeestore",
                nextStarted().getDataString());
    }

    @Test
    public void backClosesDrawerThenGoesBackThenShowsAllThenAsksToExit() {
        DrawerLayout drawer = view(R.id.drawer_layout);
        click(R.id.tv_flipkart);
        WebView flipkart = view(R.id.wv_flipkart);
        // Two history entries let wv_flipkart go back exactly once.
        shadowOf(flipkart).pushEntryToHistory("https://www.flipkart.com/a");
        shadowOf(flipkart).pushEntryToHistory("https://www.flipkart.com/b");

        drawer.openDrawer(Gravity.START, false);
        // The first back press only closes the drawer and leaves the web view untouched.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(0, shadowOf(flipkart).getGoBackInvocations());

        // The second back press steps wv_flipkart back and keeps it shown. The third, with no
        // history left, returns to the All layout.
        main.onBackPressed();
        assertEquals(1, shadowOf(flipkart).getGoBackInvocations());
        assertEquals(View.VISIBLE, flipkart.getVisibility());

        main.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.rl_all).getVisibility());

        // On the All layout, back asks to exit. The positive button keeps the activity running,
        // and only the negative one finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_exit), latestDialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void interstitialIsRequestedAtStartAndAgainAfterItCloses() throws Exception {
        // The private interstitialAd field is read by reflection to check that creating the
        // activity already requested an ad with the configured unit id.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd first = (InterstitialAd) field.get(main);
        assertEquals(main.getString(R.string.ad_unit_id), first.getAdUnitId());
        assertTrue(first.isLoading());

        AdListener listener = first.getAdListener();
        // A fresh ad is swapped into the field before the first ad's listener reports a close. The
        // fresh ad starting to load shows that the listener loads whatever the field holds at
        // close time, not the ad it was attached to.
        InterstitialAd next = new InterstitialAd(app);
        next.setAdUnitId(first.getAdUnitId());
        field.set(main, next);
        listener.onAdClosed();
        assertTrue(next.isLoading());
    }

    @Test
    public void evenCategoryRowsRequestABanner() throws InterruptedException {
        RecyclerView list = Launch.awaitCategories(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first two rows are checked. Row 0 shows its ad placeholder and loads a banner,
        // while row 1 hides its placeholder and loads nothing.
        for (int row = 0; row < 2; row++) {
            View placeholder = list.getChildAt(row).findViewById(R.id.cv_ad_placeholder);
            AdView banner = placeholder.findViewById(R.id.adView);
            assertEquals(row == 0 ? View.VISIBLE : View.GONE, placeholder.getVisibility());
            assertEquals(row == 0, banner.isLoading());
        }
    }
}
