/*
 * Checks OfferActivity: it loads the URL passed in "offer_url", keeps it across recreation, closes
 * after handing a store link to the market, and ties its bar and WebView alpha to page progress.
 */
package com.us.get.pokecoins.cp.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.us.get.pokecoins.cp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets its own activity started
     * with the offer URL.
     */
    private final ActivityController<OfferActivity> controller = Robolectric.buildActivity(OfferActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), OfferActivity.class).putExtra("offer_url", "http://offers.example.com/1")).setup();

    /**
     * Looked up each time, because recreate replaces the activity and its views.
     */
    private WebView webView() {
        return controller.get().findViewById(R.id.webView);
    }

    @Test
    public void loadsTheOfferUrlAndKeepsItOverRecreation() {
        assertEquals("http://offers.example.com/1", shadowOf(webView()).getLastLoadedUrl());
        // The new activity must still show the original offer URL.
        controller.recreate();
        assertEquals("http://offers.example.com/1", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void aStoreLinkStartsTheMarketAndClosesTheScreen() {
        // An ordinary link leaves the screen open.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://offers.example.com/2");
        assertFalse(controller.get().isFinishing());

        // A store link starts the market and also finishes the activity.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "market://details?id=a.b");
        assertEquals("market://details?id=a.b", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void progressSetsTheBarAndTheWebViewsAlpha() {
        // The WebView starts fully transparent.
        assertEquals(0f, webView().getAlpha(), 0f);
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 50);
        assertEquals(50, ((ProgressBar) controller.get().findViewById(R.id.progressBar)).getProgress());
        // Progress 50 gives bar 50 and alpha 0.5, so alpha follows progress / 100.
        assertEquals(0.5f, webView().getAlpha(), 0f);
    }
}
