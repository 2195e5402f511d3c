/*
 * Checks AppUtils' intent builders: sharing, support email, external links with their market
 * fallback, and the app version read from the manifest. Intents started from the application are
 * read from its shadow. Link tests use a plain activity.
 */
package com.us.get.pokecoins.cp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.content.Intent;

import com.us.get.pokecoins.cp.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * A bare Activity for the link helpers, independent of the app's own screens.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent started() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void shareFromOutsideAnActivityStartsAChooserInANewTask() {
        // Called with the application rather than an activity, so the chooser needs
        // FLAG_ACTIVITY_NEW_TASK.
        AppUtils.share(context, "Hello", null, true);
        Intent chooser = started();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Hello", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendEmailAppendsTheUserAgentAndTheCcWhenGiven() {
        AppUtils.sendEmail(context, "Send", "to@example.com", "Hi", "Body", "cc@example.com", true);
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"to@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"cc@example.com"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is followed by three newlines, a dash line and "App Info: " plus the user agent
        // from NetworkManager.getUserAgent.
        assertEquals("Body\n\n\n----------\nApp Info: com.us.get.pokecoins.cp/1.0 (Android " + DeviceUtils.getOsVersion()
            + "; " + Build.MODEL + ")", email.getStringExtra(Intent.EXTRA_TEXT));

        // An empty cc adds no EXTRA_CC.
        AppUtils.sendEmail(context, "Send", "to@example.com", "Hi", "Body", "", true);
        assertFalse(started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).hasExtra(Intent.EXTRA_CC));
    }

    @Test
    public void externalLinksOpenTheMarketForStoreLinksElseView() {
        // Every form of store link opens the market with only the id kept.
        String[] storeLinks = {"market://details?id=a.b", "http://play.google.com/store/apps/details?id=a.b",
            "https://play.google.com/store/apps/details?id=a.b", "https://market.android.com/details?id=a.b"};
        for (String link : storeLinks) {
            AppUtils.openExternalLink(activity, link);
            assertEquals("market://details?id=a.b", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // Any other link is opened as is.
        AppUtils.openExternalLink(activity, "http://example.com/x");
        assertEquals("http://example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());

        Host.browserOnly();
        // With only an https browser, the market page opens as the https Play URL.
        AppUtils.openMarketUrl(activity, "a.b");
        assertEquals("https://play.google.com/store/apps/details?id=a.b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void getAppVersionIsTheManifestsVersionName() {
        // The manifest's versionName.
        assertEquals("1.0", AppUtils.getAppVersion(context));
    }
}
