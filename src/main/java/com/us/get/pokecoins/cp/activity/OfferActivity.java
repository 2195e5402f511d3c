/*
 * Shows a single offer link in a WebView that fades in as the page loads. The link arrives in the
 * offer_url extra and is saved in the instance state, so a recreated activity reloads the same
 * page. Store links go to the store app or web store and the activity then closes; all other
 * navigation stays inside this WebView.
 */
package com.us.get.pokecoins.cp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.us.get.pokecoins.cp.R;
import com.us.get.pokecoins.cp.util.LogUtil;

public class OfferActivity extends AppCompatActivity {
    @Bind(R.id.webView)
    WebView _webView;
    @Bind(R.id.progressBar)
    ProgressBar _progressBar;
    private static final String TAG = "OfferActivity";
    private String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_offer_link);
        // Must follow setContentView so the bound views exist when OfferActivity$$ViewBinder looks
        // them up.
        ButterKnife.bind(this);

        _webView.setWebViewClient(new webViewClient());
        _webView.setWebChromeClient(new webChromeViewClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setGeolocationEnabled(true);
        _webView.getSettings().setSupportMultipleWindows(true);

        if (savedInstanceState == null) {
            // First launch reads the link the caller put in offer_url; after recreation the saved
            // copy is used instead.
            url = getIntent().getExtras().getString("offer_url");
        } else {
            url = (String) savedInstanceState.getSerializable("offer_url");
        }
        _progressBar.setProgress(0);
        // Starts fully transparent; webChromeViewClient raises the alpha as the page loads.
        _webView.setAlpha(0);
        _webView.loadUrl(url);
    }

    // Keep the offer url so it can be restored when the activity is recreated
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("offer_url", url);
    }

    private class webViewClient extends WebViewClient {
        boolean loadingFinished = true;
        boolean redirect = true;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // Covers market links and both http and https Play Store web links.
            if (urlNewString.startsWith("market://") || urlNewString.startsWith("http://play.google.com/store/") || urlNewString.startsWith("https://play.google.com/store/")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri playStoreUri = Uri.parse(urlNewString);
                    intent.setData(playStoreUri);
                    OfferActivity.this.startActivity(intent);
                    // The activity closes once the store opens, so going back skips the offer
                    // page.
                    OfferActivity.this.finish();
                    return true;
                } catch (ActivityNotFoundException anfe) {
                    try {
                        // With no app for the market scheme, the market prefix is swapped for the
                        // https Play prefix.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString.replace(
                            getString(R.string.market_link_url_prefix), getString(R.string.play_link_url_prefix_https)))));
                        OfferActivity.this.finish();
                        return true;
                    } catch (ActivityNotFoundException anfe2) {
                        LogUtil.d("cannot access to download page");

                    }
                }
            }
            // Other links, and store links nothing could open, load here; returning true stops
            // WebView from also loading them itself.
            view.loadUrl(urlNewString);
            return true;
        }
    }

    private class webChromeViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            _progressBar.setProgress(newProgress);
            // Progress 0 to 100 maps to alpha 0 to 1, so at 40 percent the page is 0.4 opaque.
            _webView.setAlpha((float) newProgress / 100);
            super.onProgressChanged(view, newProgress);
        }
    }
}
