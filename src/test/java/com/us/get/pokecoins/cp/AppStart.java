/*
 * Starts the app the way a launcher would and prints the main WebView's URL, the user's country
 * and the URL shown by the CR links fragment. Robolectric runs the activity, and Host.idle lets
 * the network answers arrive before anything is printed.
 */
package com.us.get.pokecoins.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.us.get.pokecoins.cp.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (mvn -q test -Dtest=AppStart). Robolectric does Android's part: it creates
 * ApplicationState from the manifest and starts the launcher activity, while the stub server of
 * stubs/ answers the app's requests. Prints what the app then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer stub = new StubServer(new File("stubs/data"));
        Context context = RuntimeEnvironment.getApplication();
        // Uses the manifest's launch intent, so the test follows whichever activity the manifest
        // names as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, which is where its requests
        // are sent.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits until every request queued on the executor has answered and its callbacks have
        // run.
        Host.idle();

        WebView main = activity.findViewById(R.id.webView);
        System.out.println("Main WebView: " + shadowOf(main).getLastLoadedUrl());
        System.out.println("User's country: " + User.getInstance().getCountryCode());
        // The fragment's view is the WebView WebviewFragment builds, so the cast holds.
        WebView links = (WebView) activity.getFragmentManager().findFragmentById(R.id.fake_webView).getView();
        System.out.println("CR links WebView: " + shadowOf(links).getLastLoadedUrl());
        // Stopped last, after all answers have been read.
        stub.stop();
    }
}
