/*
 * Checks FetchAddressIntentService: given a Location, it sends the receiver either a success code
 * with the first address's country code or a failure code with a reason. SetGeocoder replaces
 * Geocoder.getFromLocation in tests that enable it through @Config, so they can choose the
 * addresses or the failure.
 */
package com.us.get.pokecoins.cp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.us.get.pokecoins.cp.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FetchAddressIntentServiceTest {
    /** A geocoder that answers the addresses, or fails, as a test sets it. */
    @Implements(Geocoder.class)
    public static class SetGeocoder {
        /**
         * Static so tests can set them. They persist between tests, so each test that uses the
         * shadow sets both.
         */
        static List<Address> addresses = new ArrayList<>();
        static IOException failure;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (failure != null) {
                throw failure;
            }
            return addresses;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    /** Starts the service as Android does and returns what it sends to the receiver. */
    private String send(Location location) throws Exception {
        // With a null handler, onReceiveResult runs on the thread that sends the result.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode + " " + resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY));
            }
        };
        Intent intent = new Intent(context, FetchAddressIntentService.class)
            .putExtra(FetchAddressIntentService.RECEIVER, receiver)
            .putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, location);
        // Throws if the service is not declared in the manifest, so a missing declaration fails
        // here.
        context.getPackageManager().getServiceInfo(new ComponentName(context, FetchAddressIntentService.class), 0);
        // Start id 1 with no flags, as the system would deliver a first start.
        Robolectric.buildService(FetchAddressIntentService.class, intent).create().startCommand(0, 1);
        Host.idleUntil(() -> !results.isEmpty());
        // Removed, so the next send reads only its own result.
        return results.remove(0);
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    @Config(shadows = SetGeocoder.class)
    public void sendsTheCountryCodeOfTheFirstAddress() throws Exception {
        Address address = new Address(Locale.GERMANY);
        address.setCountryCode("DE");
        SetGeocoder.addresses = List.of(address);
        SetGeocoder.failure = null;
        // The first address's country code is sent with SUCCESS_RESULT.
        assertEquals(FetchAddressIntentService.SUCCESS_RESULT + " DE", send(at(52.5, 13.4)));
    }

    @Test
    public void sendsWhyNoAddressWasFound() throws Exception {
        // A missing location is reported before any geocoding.
        assertEquals(FetchAddressIntentService.FAILURE_RESULT + " No location data provided", send(null));
        // Without the shadow, the geocoder returns no address.
        assertEquals(FetchAddressIntentService.FAILURE_RESULT + " No address found", send(at(52.5, 13.4)));
        // Latitude 100 is outside -90 to 90 and gets its own message.
        assertEquals(FetchAddressIntentService.FAILURE_RESULT + " Invalid latitude or longitude used", send(at(100, 13.4)));
    }

    @Test
    @Config(shadows = SetGeocoder.class)
    public void sendsServiceNotAvailableWhenTheGeocoderFails() throws Exception {
        SetGeocoder.failure = new IOException("no network");
        // An IOException from the geocoder is reported as "Service not available".
        assertEquals(FetchAddressIntentService.FAILURE_RESULT + " Service not available", send(at(52.5, 13.4)));
    }
}
