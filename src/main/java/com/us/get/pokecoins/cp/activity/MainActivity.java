/*
 * Hosts the main web page in a WebView and lets that page call back into the app through a
 * JavaScript bridge named Android. On creation it configures the WebView, resolves the user's
 * country and loads the base URL. Country resolution either uses the code already on the User
 * singleton or, when that is WORLDWIDE, runs an asynchronous geo-IP request whose success and
 * failure both end in loadCrUrls, which places a WebviewFragment into the fake_webView container.
 * Link clicks go through openExternalLink, which sends store links and off-site pages to other
 * apps and keeps same-host pages in the WebView, while offer links from the page open in
 * OfferActivity.
 */
package com.us.get.pokecoins.cp.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.us.get.pokecoins.cp.R;
import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.entity.User;
import com.us.get.pokecoins.cp.fragment.WebviewFragment;
import com.us.get.pokecoins.cp.network.NetworkManager;
import com.us.get.pokecoins.cp.network.request.get.RequestGetCountryFromFreeGeoIp;
import com.us.get.pokecoins.cp.util.AppUtils;
import com.us.get.pokecoins.cp.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends AppCompatActivity implements IDataResponseEventListener {
    WebView _webView;
    ProgressBar _progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        _webView = findViewById(R.id.webView);
        _progressBar = findViewById(R.id.progressBar);
        setupWebview();
        // Runs before the page load; the fragment is added either right away or later, when the
        // request reports back to onResponse or onError.
        getUserCountryCode();
        _webView.loadUrl(getString(R.string.base_url));
    }

    private void setupWebview() {
        final WebSettings webSettings = _webView.getSettings();
        _webView.setWebViewClient(new webViewClient());
        _webView.setWebChromeClient(new webChromeViewClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // Methods of WebAppInterface marked @JavascriptInterface become callable from page script
        // as Android.methodName(...).
        _webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        _progressBar.setProgress(0);
    }

    /**
     * This method is called when the server returns with the result that we need, it contains the returned data and the
     * event id
     *
     * @param requestId The id of the event
     * @param values The value returned from the server / database
     */
    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> values) {
        switch (requestId) {
            case GetCountryFromFreeGeoIp:
                // The request is expected to have updated the User singleton, so the toast shows
                // the resolved code.
                AppUtils.showToast(this, User.getInstance().getCountryCode(), Toast.LENGTH_SHORT);
                loadCrUrls();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String errorMsg) {
        // A failed lookup still loads the fragment, so the fragment does not depend on the geo-IP
        // service answering.
        loadCrUrls();
    }

    public void runJavascript(String script) {
        // Runs the script inside the current page through the javascript: scheme; this must happen
        // on the UI thread, which is why bridge methods wrap the call in runOnUiThread.
        if (script != null)
            _webView.loadUrl("javascript:" + script);
    }

    @Override
    public void onBackPressed() {
        // if there is a previous pages in webview's cache of history then cancel the back pressed
        if (_webView != null && _webView.canGoBack())
            _webView.goBack();
        else
            super.onBackPressed();
    }

    public void openMarketUrl(String packageName) {
        // Tries the store app's market link first and, if no app handles it, the https web store
        // page; if neither opens, nothing happens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_link_url_prefix)
                + packageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_link_url_prefix_https)
                    + packageName)));
            } catch (ActivityNotFoundException anfe2) {
            }
        }
    }

    /**
     * Returns true when the link was sent elsewhere and false when it belongs in this WebView.
     * Store prefixes are tested in order and the text after the matched prefix is used as the
     * package name, so the market prefix followed by com.example.app opens the store page for
     * com.example.app.
     */
    public boolean openExternalLink(String link) {
        boolean handled = true;
        if (StringUtils.startsWith(link, getString(R.string.market_link_url_prefix))) {
            openMarketUrl(StringUtils.substringAfter(link, getString(R.string.market_link_url_prefix)));
        } else if (StringUtils.startsWith(link, getString(R.string.play_link_url_prefix_http))) {
            openMarketUrl(StringUtils.substringAfter(link, getString(R.string.play_link_url_prefix_http)));
        } else if (StringUtils.startsWith(link, getString(R.string.play_link_url_prefix_https))) {
            openMarketUrl(StringUtils.substringAfter(link, getString(R.string.play_link_url_prefix_https)));
        } else if (StringUtils.startsWith(link, getString(R.string.plus_one_link_url_prefix))) {
            openMarketUrl(StringUtils.substringAfter(link, getString(R.string.plus_one_link_url_prefix)));
        } else if (!StringUtils.equals(Uri.parse(link).getHost(), Uri.parse(getString(R.string.base_url)).getHost())) {
            // Pages outside the app's site open in the browser, away from the bridge
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException anfe) {
                LogUtil.e("cannot open " + link);
            }
        } else {
            // Same host as base_url, so the link is left for the WebView to load.
            handled = false;
        }

        return handled;
    }

    private void getUserCountryCode() {
        // WORLDWIDE marks a country that has not been resolved yet.
        if (StringUtils.equals(User.getInstance().getCountryCode(), "WORLDWIDE")) {
            RequestGetCountryFromFreeGeoIp.Data data = new RequestGetCountryFromFreeGeoIp().new Data();
            NetworkManager.executeRequestAsync(this, this, NetworkManager.RequestId.GetCountryFromFreeGeoIp, data);
        } else {
            AppUtils.showToast(this, User.getInstance().getCountryCode(), Toast.LENGTH_SHORT);
            loadCrUrls();
        }
    }

    private void loadCrUrls() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace drops any fragment already in the container, so repeated calls leave a single
        // WebviewFragment.
        fragmentTransaction.replace(R.id.fake_webView, WebviewFragment.newInstance()).commit();
    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // The bar is shown for every navigation and hidden again in onPageFinished.
            _progressBar.setVisibility(View.VISIBLE);
            boolean isExternalLink = openExternalLink(urlNewString);
            if (!isExternalLink) {
                // Only links that stay on the site are loaded here; external ones were already
                // handed off.
                view.loadUrl(urlNewString);
            }
            return isExternalLink;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with the bundled error page.
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("onPageFinished: " + url);
            _progressBar.setVisibility(View.GONE);
        }
    }

    private class webChromeViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, matching the bar's progress value.
            _progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void shareAll(final String message, final String imgUrl) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Decodes the page's text before sharing: Hi+there</br>again becomes Hi there,
                    // a newline, then again.
                    String fullMessage = StringUtils.replace(message, "+", " ");
                    fullMessage = StringUtils.replace(fullMessage, "</br>", "\n");
                    AppUtils.share(mContext, fullMessage, imgUrl, false);
                }
            });
        }

        /**
         * Show a toast from the web page
         */
        @JavascriptInterface
        public void test() {
            Toast.makeText(mContext, "its working!!!!!!!", Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void setUserParams(String email, String password) {

        }

        @JavascriptInterface
        public void sendLink(String message, String providerType) {
            // Only SMS and GOOGLE_PLAY are handled; any other provider type does nothing.
            if (providerType.equals("SMS")) {

                Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                // An sms: URI with no number opens the messaging app with the message prefilled
                // and the recipient left empty.
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", message);

                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException anfe) {
                    LogUtil.e("cannot open the messaging app");
                }
            }
            if (providerType.equals("GOOGLE_PLAY")) {
                try {
                    // Opens this app's own store page, with the same market-then-https fallback as
                    // openMarketUrl.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_link_url_prefix)
                        + getApplicationInfo().packageName)));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getString(R.string.play_link_url_prefix_https)
                                + getApplicationInfo().packageName)));
                    } catch (ActivityNotFoundException anfe2) {
                        LogUtil.e("cannot access to download page");
                    }
                }
            }
        }

        @JavascriptInterface
        public void openExternalLink(String link, String offerProvider) {
            // For this provider the page is told to refresh its balance before the offer opens.
            if (StringUtils.equals(offerProvider, "click&earn")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        runJavascript("AndroidHandleRefreshMoney();");
                    }
                });
            }
            // Every offer opens in OfferActivity, which reads the link from the offer_url extra.
            Intent openOfferIntent = new Intent(mContext, OfferActivity.class);
            openOfferIntent.putExtra("offer_url", link);
            startActivity(openOfferIntent);
        }

        @JavascriptInterface
        public void showAdBuddizCPM() {

        }

        @JavascriptInterface
        public void userFinishedRegistration() {
        }
    }
}
