/*
 * Shows one web page in a WebView, with the address and action-bar title taken from the
 * "urlToLoad" and "title" extras that MainActivity.openUrl sets when a Custom Tab cannot be
 * opened. onCreate checks the extras, colors the action bar, status bar and progress bar with the
 * category color, then loads the page. The inner client shows the progress bar while a page loads
 * and keeps every link inside this WebView.
 */
package in.telsalia;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.krrsoftwaresolutions.fiverupeestore.R;

public class WebActivity extends BaseActivity {
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String urlToLoad = getIntent().getStringExtra("urlToLoad");
        String title = getIntent().getStringExtra("title");

        // A missing or empty address leaves nothing to show, so a failure toast appears and the
        // return skips the rest of the setup.
        if (urlToLoad == null || urlToLoad.length() <= 0) {
            Toast.makeText(WebActivity.this, getString(R.string.fail_msg), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A missing title becomes an empty string, so the action bar shows no text rather than a
        // default label.
        if (title == null || title.length() <= 0) {
            title = "";
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(title);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all)));
        }

        // Same API 21 status-bar steps as MainActivity.applyThemeColor, fixed to the category
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.all));
        }

        progressBar = findViewById(R.id.progress_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.all)));
        }

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebActivityViewClient());
        webView.loadUrl(urlToLoad);
    }

    private class WebActivityViewClient extends WebViewClient {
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
            // Loading the URL here and returning true keeps navigation inside this WebView. Unlike
            // MainActivity's client, it does no network check.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the screen that opened this page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
