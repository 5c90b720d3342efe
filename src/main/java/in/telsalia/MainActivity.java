/*
 * Hosts the app's home screen: a category list with an image carousel, three site WebViews that
 * each load a fixed home page, a search overlay and a navigation drawer. onCreate sets up the
 * toolbar and drawer, binds views and listeners in initViews, then starts the carousel, ads,
 * category loading and home-page loads, and ends on the category panel. The field currentView
 * records the panel last shown; each tab switch, search or back press hides it before showing the
 * next one. Categories and search templates arrive together from CategoryLoader, and links open in
 * a Custom Tab, falling back to WebActivity when that throws.
 */
package in.telsalia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.krrsoftwaresolutions.fiverupeestore.R;
import com.synnapps.carouselview.CarouselView;

import in.telsalia.adapter.CategoryAdapter;
import in.telsalia.data.AppInfo;
import in.telsalia.data.CategoryLoader;
import in.telsalia.data.CategoryModel;

import java.util.List;

public class MainActivity extends BaseActivity {

    private RecyclerView categoryList;
    /**
     * Null until CategoryLoader's callback fills it; loadCategories uses the null check to decide
     * whether to fetch or just rebuild the adapter.
     */
    private List<CategoryModel> items;
    /**
     * Filled by the same callback as items. searchOnSites reads each entry's name to pick a
     * WebView and its URL as a search template.
     */
    private List<AppInfo> searchSites;

    private CardView searchCard;
    private CardView topBar;
    private WebView flipkartView, amazonView, shopcluesView;
    private RelativeLayout parentLayout, allLayout, searchLayout;
    /**
     * Starts as the first site WebView (set in initViews) and later holds a WebView, allLayout or
     * searchLayout. Code that casts it to WebView first checks that neither layout is visible.
     */
    private View currentView;
    private ProgressBar progressBar;
    private TextView allTab;
    /**
     * Last color passed to applyThemeColor, so the search overlay opens in the color of the panel
     * it covers.
     */
    private int barColor;
    private DrawerLayout drawerLayout;
    private InterstitialAd interstitialAd;
    /**
     * Kept in step by the toolbar drawer toggle's open and close callbacks, so onBackPressed can
     * close the drawer first.
     */
    private boolean drawerOpened;
    /**
     * Array order is the carousel's page order, and its length sets the page count, so positions
     * stay within the array's bounds.
     */
    int[] carouselImages = {R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c1, R.drawable.c2};

    /**
     * Any item other than the privacy and share entries falls to rateApp. The drawer is closed
     * after every selection, and returning true marks the item as handled.
     */
    private final NavigationView.OnNavigationItemSelectedListener navListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.nav_privacy_policy:
                    openUrl(getString(R.string.url_privacy), getString(R.string.menu_privacy_policy));
                    break;
                case R.id.nav_share:
                    shareApp();
                    break;
                default:
                    rateApp();
                    break;
            }
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
    };

    /**
     * Every site tab shows the top bar and hides the action bar before showing its WebView. The
     * all-categories case undoes both, so the toolbar appears only on that panel.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentView.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
            switch (v.getId()) {
                case R.id.tv_flipkart:
                    flipkartView.setVisibility(View.VISIBLE);
                    currentView = flipkartView;
                    applyThemeColor(getResources().getColor(R.color.flipkart));
                    break;
                case R.id.tv_amazon:
                    amazonView.setVisibility(View.VISIBLE);
                    currentView = amazonView;
                    applyThemeColor(getResources().getColor(R.color.amazon));
                    break;
                case R.id.tv_shopclues:
                    shopcluesView.setVisibility(View.VISIBLE);
                    currentView = shopcluesView;
                    applyThemeColor(getResources().getColor(R.color.shopclues));
                    break;
                case R.id.tv_all:
                    topBar.setVisibility(View.GONE);
                    getSupportActionBar().show();
                    allLayout.setVisibility(View.VISIBLE);
                    currentView = allLayout;
                    applyThemeColor(getResources().getColor(R.color.all));
                    break;
            }
        }
    };

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_refresh:
                    // Refresh and forward only make sense on a web panel. The early return keeps
                    // the cast below from being applied to allLayout or searchLayout.
                    if (allLayout.getVisibility() == View.VISIBLE || searchLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // isNetworkAvailable shows its own alert when offline, so this branch needs no
                    // else.
                    if (isNetworkAvailable()) {
                        // Nothing loaded yet, so load the home pages instead of reloading
                        if (((WebView) currentView).getUrl() == null || ((WebView) currentView).getUrl().length() == 0) {
                            loadHomeSites();
                        } else {
                            ((WebView) currentView).reload();
                        }
                    }
                    break;
                case R.id.rl_forward:
                    if (allLayout.getVisibility() == View.VISIBLE || searchLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // canGoForward guards against an empty forward history, so tapping with
                    // nothing ahead does nothing.
                    if (((WebView) currentView).canGoForward()) {
                        ((WebView) currentView).goForward();
                    }
                    break;
                case R.id.rl_share:
                    shareApp();
                    break;
                case R.id.rl_rate:
                    rateApp();
                    break;
                // The overlay takes barColor so it matches the panel it covers. Making it
                // currentView lets onBackPressed see it and return to the category panel.
                case R.id.rl_search:
                    currentView.setVisibility(View.GONE);
                    searchLayout.setBackgroundColor(barColor);
                    searchLayout.setVisibility(View.VISIBLE);
                    currentView = searchLayout;
                    break;
            }
        }
    };

    /**
     * One instance is shared by all three WebViews, so the single progress bar reflects whichever
     * page most recently started or finished loading.
     */
    private class MainWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true with an explicit loadUrl keeps every clicked link inside the same
            // WebView. When offline, the link is dropped and only the alert appears.
            if (isNetworkAvailable()) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * color goes to the status bar, the background, the search card and the progress tint, and is
     * kept in barColor for the search overlay.
     */
    private void applyThemeColor(int color) {
        // setStatusBarColor needs API 21. Clearing the translucent flag and asking to draw system
        // bar backgrounds is what lets the color show on the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        parentLayout.setBackgroundColor(color);
        searchCard.setCardBackgroundColor(color);
        // Indeterminate tint lists are API 21 too; on older devices the progress bar keeps its
        // default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
        barColor = color;
    }

    /**
     * Must run before the other init steps and before any tab switch, since it assigns every view
     * field they use and sets the starting currentView.
     */
    private void initViews() {
        topBar = findViewById(R.id.cv_topbar);
        parentLayout = findViewById(R.id.parent_layout);
        searchCard = findViewById(R.id.cv_search);

        TextView flipkartTab = findViewById(R.id.tv_flipkart);
        TextView amazonTab = findViewById(R.id.tv_amazon);
        TextView shopcluesTab = findViewById(R.id.tv_shopclues);
        allTab = findViewById(R.id.tv_all);

        flipkartView = findViewById(R.id.wv_flipkart);
        amazonView = findViewById(R.id.wv_amazon);
        shopcluesView = findViewById(R.id.wv_shopclues);

        allLayout = findViewById(R.id.rl_all);
        searchLayout = findViewById(R.id.rl_search_popup);

        progressBar = findViewById(R.id.progress_bar);

        // Initial value only. showAllTab at the end of onCreate hides this WebView and moves
        // currentView to the category panel.
        currentView = flipkartView;

        flipkartTab.setOnClickListener(tabClickListener);
        amazonTab.setOnClickListener(tabClickListener);
        shopcluesTab.setOnClickListener(tabClickListener);
        allTab.setOnClickListener(tabClickListener);

        findViewById(R.id.rl_refresh).setOnClickListener(actionClickListener);
        findViewById(R.id.rl_forward).setOnClickListener(actionClickListener);
        findViewById(R.id.rl_search).setOnClickListener(actionClickListener);
        findViewById(R.id.rl_share).setOnClickListener(actionClickListener);
        findViewById(R.id.rl_rate).setOnClickListener(actionClickListener);

        // The three WebViews get identical settings and share one client, so a settings change
        // needs making in all three blocks.
        WebViewClient wvClient = new MainWebViewClient();
        flipkartView.getSettings().setUseWideViewPort(true);
        flipkartView.getSettings().setDomStorageEnabled(true);
        flipkartView.getSettings().setLoadsImagesAutomatically(true);
        flipkartView.getSettings().setJavaScriptEnabled(true);
        flipkartView.setWebViewClient(wvClient);

        amazonView.getSettings().setUseWideViewPort(true);
        amazonView.getSettings().setDomStorageEnabled(true);
        amazonView.getSettings().setLoadsImagesAutomatically(true);
        amazonView.getSettings().setJavaScriptEnabled(true);
        amazonView.setWebViewClient(wvClient);

        shopcluesView.getSettings().setUseWideViewPort(true);
        shopcluesView.getSettings().setDomStorageEnabled(true);
        shopcluesView.getSettings().setLoadsImagesAutomatically(true);
        shopcluesView.getSettings().setJavaScriptEnabled(true);
        shopcluesView.setWebViewClient(wvClient);

        categoryList = findViewById(R.id.rv_category_container);
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.bt_search).setOnClickListener(v -> performSearch());

        ((EditText) findViewById(R.id.et_search)).setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the keyboard's done, go and search actions, plus a hardware Enter key-down
            // event, which arrives with an action id that is none of these. Returning true
            // consumes the event; anything else is left to the default handling.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO) ||
                    (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
                //Now you can perform the search logic here
                performSearch();
                return true;
            }
            return false;
        });

    }

    /**
     * Starts loading an interstitial right away so one may be ready by the first category tap.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // A shown interstitial cannot be reused, so a fresh request goes out each time one is
        // closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    private void populateCategories() {
        // A new adapter is built on every call from the current items. Each tap goes to
        // onItemSelected.
        CategoryAdapter adapter = new CategoryAdapter(items, item -> onItemSelected(item));
        categoryList.setAdapter(adapter);
    }

    /**
     * Opens url in a Custom Tab styled with the category color, with fade animations, a share item
     * and the page title shown.
     */
    private void openInCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.all));
        builder.setStartAnimations(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out);
        builder.setExitAnimations(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out);
        builder.addDefaultShareMenuItem();
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setData(Uri.parse(url));

        // Lists the activities that can handle the view intent. If the named browser package is
        // among them, the intent is pinned to it; otherwise the system picks the handler.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(customTabsIntent.intent, PackageManager.MATCH_DEFAULT_ONLY);
        // To retrive all the possible browser
        for (ResolveInfo resInfo : resInfoList) {
            if (TextUtils.equals("com.android.chrome", resInfo.activityInfo.packageName)) {
                customTabsIntent.intent.setPackage("com.android.chrome");
                break;
            }
        }
        // launchUrl below is given the application context, not the activity, and starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(url));
    }

    private void initCarousel() {
        CarouselView carouselView = findViewById(R.id.carousel_view);
        carouselView.setPageCount(carouselImages.length);
        // Glide loads the drawable at each page position into the carousel's image view.
        carouselView.setImageListener((position, imageView) -> Glide.with(MainActivity.this).load(carouselImages[position]).into(imageView));
    }

    private void loadCategories() {
        // Posting to a view defers the work until after the current layout pass. The loading
        // dialog is not cancelable, so it stays until the loader's callback dismisses it.
        allTab.post(() -> {
            // if items data not available then load
            if (items == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(R.string.loading);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();

                // The callback stores both lists before building the adapter, so search templates
                // are in place once the category list appears.
                new CategoryLoader().loadCategories(getApplicationContext(), (categories, searchSites) -> {
                    items = categories;
                    MainActivity.this.searchSites = searchSites;
                    populateCategories();
                    dialog.dismiss();
                });
            } else {
                // Cached categories, for example from an earlier load, only need the adapter
                // rebuilt.
                populateCategories();
            }
        });
    }

    private void loadHomeSites() {
        // All three pages load up front so each site tab already has its page when chosen. The
        // refresh action also calls this when a WebView has no URL yet.
        if (isNetworkAvailable()) {
            flipkartView.loadUrl("https://www.flipkart.com");
            amazonView.loadUrl("https://www.amazon.in");
            shopcluesView.loadUrl("https://www.shopclues.com");
        }
    }

    /**
     * Same steps as the all-categories tab click, callable from onCreate and onBackPressed without
     * a view.
     */
    private void showAllTab() {
        currentView.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        getSupportActionBar().show();
        allLayout.setVisibility(View.VISIBLE);
        currentView = allLayout;
        applyThemeColor(getResources().getColor(R.color.all));
    }

    /**
     * Same steps as tapping the first site tab. performSearch uses it so the user lands on that
     * site's results.
     */
    private void showFlipkartTab() {
        currentView.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        getSupportActionBar().hide();
        flipkartView.setVisibility(View.VISIBLE);
        currentView = flipkartView;
        applyThemeColor(getResources().getColor(R.color.flipkart));
    }

    private void onItemSelected(final AppInfo item) {
        // Offline taps do nothing beyond the alert. The interstitial shows only if one is already
        // loaded, and the URL opens either way.
        if (!isNetworkAvailable()) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        openUrl(item.getUrl(), item.getName());
    }

    /**
     * Opens url in a Custom Tab. If that throws, for example when no app can handle the intent, it
     * starts WebActivity with the extras "urlToLoad" and "title", which that activity reads back.
     * Offline, a toast is shown on top of the alert from isNetworkAvailable.
     */
    private void openUrl(String url, String title) {
        if (isNetworkAvailable()) {
            try {
                openInCustomTab(url);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                intent.putExtra("urlToLoad", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void rateApp() {
        // Tries the store app's market URI first. If no app handles it, startActivity throws
        // ActivityNotFoundException and the same listing opens through its web URL.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.fiverupeestore"));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.fiverupeestore"));
            startActivity(rateIntent);
        }
    }

    private void searchOnSites(String query) {
        // Each entry whose name matches one of the three site names in the code, ignoring case,
        // drives that site's WebView; other entries are skipped. The search placeholder string in
        // the template URL is swapped for the query. For example, a template "…/search?q=KEY" with
        // placeholder "KEY" and query "shoes" loads "…/search?q=shoes".
        if (isNetworkAvailable()) {
            for (int i = 0; i < searchSites.size(); i++) {
                AppInfo model = searchSites.get(i);
                WebView currentWebview = null;
                if ("Flipkart".equalsIgnoreCase(model.getName())) {
                    currentWebview = flipkartView;
                } else if ("Amazon".equalsIgnoreCase(model.getName())) {
                    currentWebview = amazonView;
                } else if ("Shopclues".equalsIgnoreCase(model.getName())) {
                    currentWebview = shopcluesView;
                } else {
                    continue;
                }
                currentWebview.loadUrl(model.getUrl().replace(getString(R.string.search_replace_string), query));
            }
        }
    }

    /**
     * Runs the search on all matching sites, clears the field, switches to the first site tab,
     * then hides the keyboard using the field's window token.
     */
    private void performSearch() {
        EditText editText = findViewById(R.id.et_search);
        searchOnSites(editText.getText().toString());
        editText.setText("");
        showFlipkartTab();
        hideKeyboard(editText);
    }

    /**
     * Sends a plain-text share through a chooser. The app name is the subject, and the share
     * message is formatted with a package id.
     */
    private void shareApp() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message, "com.example.fiverupeestore"));
            startActivity(Intent.createChooser(i, getString(R.string.share_via)));
        } catch (Exception e) {
            // A null negative label gives a single OK button that just closes the dialog.
            showAlert(getString(R.string.fail_msg), getString(android.R.string.ok), null, null, null);
        }
    }

    /**
     * Re-queries connectivity on each call. getActiveNetworkInfo is null when there is no active
     * network, so that case counts as offline. Every offline call also shows a no-internet alert,
     * so a path that checks twice can show two alerts.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
        if (!connected) {
            showAlert(getString(R.string.no_internet), getString(android.R.string.ok), null, null, null);
        }
        return connected;
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard regardless of how it was opened.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back handling in priority order: close an open drawer, step back in the current
        // WebView's history, leave a site tab or the search overlay for the category panel, and
        // otherwise confirm exit.
        if (drawerOpened) {
            drawerLayout.closeDrawers();
        } else if (currentView instanceof WebView && ((WebView) currentView).canGoBack()) {
            ((WebView) currentView).goBack();
        } else if (searchLayout.getVisibility() == View.VISIBLE || topBar.getVisibility() == View.VISIBLE) {
            showAllTab();
        } else {
            // The positive button carries the cancel label and no callback, and the negative
            // button carries the OK label and finishes the activity. So OK exits and cancel stays.
            showAlert(getString(R.string.app_exit), getString(android.R.string.cancel), getString(android.R.string.ok), null, new ActionCallback() {
                @Override
                public void onAction() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is colored and titled before becoming the support action bar. When that
        // action bar exists, its background is later replaced with colorPrimary.
        toolbar.setBackgroundColor(getResources().getColor(R.color.all));
        toolbar.setTitle(R.string.home);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // This toggle has no toolbar, so it only follows drawer slides. The second toggle below
        // drives the toolbar icon and the drawerOpened flag.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(navListener);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            // Invalidating the options menu on each open and close makes onCreateOptionsMenu run
            // again.
            ActionBarDrawerToggle toolbarToggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                    drawerOpened = true;
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    supportInvalidateOptionsMenu();
                    drawerOpened = false;
                }
            };

            toolbarToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerListener(toolbarToggle);
            toolbarToggle.syncState();

            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        // The order matters: initViews assigns the fields used by every later step, and showAllTab
        // runs last so it hides the initial WebView and shows the category panel.
        initViews();
        initCarousel();
        initAds();
        loadCategories();
        loadHomeSites();
        showAllTab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the three WebViews with the activity so their pages and resources are released.
        flipkartView.destroy();
        amazonView.destroy();
        shopcluesView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.home_rate:
                rateApp();
                return true;
            case R.id.home_share:
                shareApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
