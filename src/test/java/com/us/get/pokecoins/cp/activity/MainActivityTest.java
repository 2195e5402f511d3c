/*
 * Checks MainActivity's WebView wiring: the start URL, where links go, error and progress
 * handling, the back key, and each method of the JavaScript bridge registered as "Android". A stub
 * server answers the requests the activity sends while starting.
 */
package com.us.get.pokecoins.cp.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.us.get.pokecoins.cp.Host;
import com.us.get.pokecoins.cp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer stub;
    private MainActivity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private MainActivity.WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        // Started before the activity, so the requests sent during setup have a server.
        stub = new StubServer(new File("stubs/data"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        progressBar = activity.findViewById(R.id.progressBar);
        // Fetched by the name the page's script uses, so a missing or renamed bridge shows up as
        // null.
        bridge = (MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    @After
    public void stop() throws Exception {
        // Lets started requests finish before the stub stops, so no answer arrives after the test.
        Host.idle();
        stub.stop();
    }

    @Test
    public void startLoadsTheBaseUrlWithTheBridge() {
        assertEquals("http://app.example.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        // The bar starts at 0 before any progress callback.
        assertEquals(0, progressBar.getProgress());
    }

    @Test
    public void storeLinksOpenTheMarketOwnLinksLoadInTheWebViewAndOutsideLinksInTheBrowser() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String[] storeLinks = {"market://details?id=a.b", "http://play.google.com/store/apps/details?id=a.b",
            "https://play.google.com/store/apps/details?id=a.b", "https://market.android.com/details?id=a.b"};
        for (String link : storeLinks) {
            // True means the WebView does not load the link itself.
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            assertEquals("market://details?id=a.b", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // A link on the app's own host stays in the WebView and starts no activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://app.example.com/page"));
        assertEquals("http://app.example.com/page", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link on another host goes to an outside activity, and the WebView stays on its page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://elsewhere.example.org/"));
        assertEquals("http://elsewhere.example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://app.example.com/page", shadowOf(webView).getLastLoadedUrl());

        // With no market app, the market link is opened as the https Play page instead.
        Host.browserOnly();
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=a.b"));
        assertEquals("https://play.google.com/store/apps/details?id=a.b",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadErrorsShowTheErrorPageAndTheBarFollowsTheLoad() throws Exception {
        // An error while loading the page, here code -2 with a host-lookup message, swaps in the
        // bundled error page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://app.example.com/");
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
        // Confirms that the page loaded above exists among the assets.
        assertNotNull(activity.getAssets().open("error.html"));

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        // A finished page hides the bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://app.example.com/");
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void backGoesBackInTheHistoryElseLeaves() {
        // While history exists, back steps within the WebView and the activity stays.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, back finishes the activity.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAllSharesTheTextAndTheFetchedImage() throws Exception {
        // A '+' becomes a space and "</br>" a newline. A second argument that is not a URL gives a
        // text-only share.
        bridge.shareAll("Join+us</br>now", "not an url");
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join us\nnow", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", shared.getType());

        bridge.shareAll("Look", "http://app.example.com/share.png");
        // The image is fetched in the background, so the test waits until the chooser has been
        // started.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", shared.getType());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendLinkBySmsOrToTheAppsMarketPage() {
        // With only a browser present, the sms: intent resolves nothing, and sendLink starts
        // nothing.
        Host.browserOnly();
        bridge.sendLink("Try it", "SMS");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Turning the check off lets the next sms: intent be recorded.
        shadowOf(activity.getApplication()).checkActivities(false);

        bridge.sendLink("Try it", "SMS");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        // The message text travels in the "sms_body" extra.
        assertEquals("Try it", sms.getStringExtra("sms_body"));

        bridge.sendLink("Try it", "GOOGLE_PLAY");
        // GOOGLE_PLAY opens the app's own market page.
        assertEquals("market://details?id=com.us.get.pokecoins.cp", shadowOf(activity).getNextStartedActivity().getDataString());
        Host.browserOnly();
        // Without a market app, the same page opens as https.
        bridge.sendLink("Try it", "GOOGLE_PLAY");
        assertEquals("https://play.google.com/store/apps/details?id=com.us.get.pokecoins.cp",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openExternalLinkOpensTheOfferAndRefreshesClickAndEarn() throws Exception {
        // A source other than "click&earn" opens OfferActivity with the URL in "offer_url" and
        // leaves the main WebView alone.
        bridge.openExternalLink("http://offers.example.com/1", "other");
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("http://offers.example.com/1", offer.getStringExtra("offer_url"));
        assertEquals("http://app.example.com/", shadowOf(webView).getLastLoadedUrl());

        // The call is made from another thread, as a page's script calls the bridge off the main
        // thread.
        Thread bridgeThread = new Thread(() -> bridge.openExternalLink("http://offers.example.com/2", "click&earn"));
        bridgeThread.start();
        bridgeThread.join();
        assertEquals("http://offers.example.com/2", shadowOf(activity).getNextStartedActivity().getStringExtra("offer_url"));
        // The refresh call is posted to the main thread, so it has not run yet.
        assertEquals("http://app.example.com/", shadowOf(webView).getLastLoadedUrl());
        Host.idle();
        // Once the looper runs, the page's refresh function is invoked through a javascript: URL.
        assertEquals("javascript:AndroidHandleRefreshMoney();", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void testShowsAToast() {
        // The bridge's test method shows a fixed toast.
        bridge.test();
        assertEquals("its working!!!!!!!", ShadowToast.getTextOfLatestToast());
    }
}
