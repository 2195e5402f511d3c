/*
 * Checks the start-up chain from the country look-up to the CR links fragment, using a stub server
 * fed from a data folder. Because User is a singleton, every test first resets the country to
 * WORLDWIDE. The last test drives the coordinates request directly through NetworkManager and
 * records what its listener receives.
 */
package com.us.get.pokecoins.cp.network;

import android.app.Fragment;
import android.webkit.WebView;

import com.us.get.pokecoins.cp.Host;
import com.us.get.pokecoins.cp.R;
import com.us.get.pokecoins.cp.activity.MainActivity;
import com.us.get.pokecoins.cp.datalistener.IDataResponseEventListener;
import com.us.get.pokecoins.cp.entity.User;
import com.us.get.pokecoins.cp.fragment.WebviewFragment;
import com.us.get.pokecoins.cp.network.request.get.RequestGetCountryFromGoogleMaps;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryAndCrLinksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer stub;

    @Before
    public void start() throws Exception {
        // Undoes any country left by an earlier test.
        User.getInstance().setCountryCode("WORLDWIDE");
        stub = new StubServer(new File("stubs/data"));
    }

    @After
    public void stop() {
        stub.stop();
    }

    /** Starts MainActivity as the launcher does and returns the fragment in fake_webView once the requests have answered. */
    private Fragment startMainActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the look-up and for the CR links request it leads to.
        Host.idle();
        return activity.getFragmentManager().findFragmentById(R.id.fake_webView);
    }

    @Test
    public void theLookUpSetsTheCountryAndTheFragmentLoadsItsLinks() throws Exception {
        Fragment fragment = startMainActivity();
        // The stub's data gives US. With both links loaded in turn, the second one is what stays
        // shown.
        assertEquals("US", User.getInstance().getCountryCode());
        assertEquals("http://app.example.com/offers/second.html", shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
    }

    @Test
    public void anAnswerWithoutACountryOrNoServerStillGoesOnToTheCrLinks() throws Exception {
        stub.stop();
        // An empty ip-ranges.csv makes the stub answer without a country.
        new File(folder.getRoot(), "ip-ranges.csv").createNewFile();
        stub = new StubServer(folder.getRoot());
        assertTrue(startMainActivity() instanceof WebviewFragment);
        // With no country in the answer, the default is kept and the fragment still appears.
        assertEquals("WORLDWIDE", User.getInstance().getCountryCode());

        // With no server at all, the look-up fails, yet the fragment is still added.
        stub.stop();
        assertTrue(startMainActivity() instanceof WebviewFragment);
    }

    @Test
    public void aKnownCountrySkipsTheLookUpAndOneWithoutAListLoadsNothing() throws Exception {
        // A country already set means no look-up is made.
        User.getInstance().setCountryCode("FR");
        Fragment fragment = startMainActivity();
        assertEquals("FR", User.getInstance().getCountryCode());
        // The stub has no list for FR, so the fragment's WebView loads nothing.
        assertNull(shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
    }

    @Test
    public void coordinatesSetTheCountryOnlyWhileItIsWorldwide() throws Exception {
        final List<String> calls = new ArrayList<>();
        IDataResponseEventListener listener = new IDataResponseEventListener() {
            @Override
            public void onResponse(NetworkManager.RequestId requestId, List<?> values) {
                calls.add(requestId + " " + values);
            }

            @Override
            public void onError(NetworkManager.RequestId requestId, String errorMsg) {
                calls.add(requestId + " error");
            }
        };
        RequestGetCountryFromGoogleMaps request = new RequestGetCountryFromGoogleMaps();
        // The first coordinates set the country to DE, since it is still WORLDWIDE.
        NetworkManager.executeRequestAsync(RuntimeEnvironment.getApplication(), listener,
            NetworkManager.RequestId.GetCountryFromGoogleMaps, request.new Data("52.5", "13.4"));
        Host.idle();
        assertEquals("DE", User.getInstance().getCountryCode());
        NetworkManager.executeRequestAsync(RuntimeEnvironment.getApplication(), listener,
            NetworkManager.RequestId.GetCountryFromGoogleMaps, request.new Data("40.7", "-74.0"));
        Host.idle();
        assertEquals("DE", User.getInstance().getCountryCode());
        NetworkManager.executeRequestAsync(RuntimeEnvironment.getApplication(), listener,
            NetworkManager.RequestId.GetCountryFromGoogleMaps, request.new Data("0", "0"));
        Host.idle();
        // Both successful calls deliver null values, and the third delivers the error.
        assertEquals(List.of("GetCountryFromGoogleMaps null", "GetCountryFromGoogleMaps null", "GetCountryFromGoogleMaps error"), calls);
    }
}
