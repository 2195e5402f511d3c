/*
 * Robolectric tests of the static DeviceUtils checks, each setting device state through shadows,
 * reflection or settings and then asserting what DeviceUtils reports. All tests share one
 * application context, and within a test every assertion sees the values set by the calls before
 * it, so the order of the setter calls decides each expected result.
 */
package com.us.get.pokecoins.cp.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    /**
     * The Robolectric application is the context for the screen size, secure settings, database
     * path and package manager checks below.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void emulatorsAreToldFromDevices() {
        // These values describe a real phone, so the first check must be false; each later step
        // changes a single field to show that field alone makes the device count as an emulator.
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A/1:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setBrand("generic");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        assertFalse(DeviceUtils.isRunningOnEmulator());
        // Only the device name changes here, so this true result comes from the device field
        // alone.
        ShadowBuild.setDevice("generic_x86");
        assertTrue(DeviceUtils.isRunningOnEmulator());
        // The device is set back to a real name so that only the generic fingerprint can make the
        // next check true.
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setFingerprint("generic/sdk/generic:4.4/KK/1:eng/test-keys");
        assertTrue(DeviceUtils.isRunningOnEmulator());
    }

    @Test
    public void onlyExtraLargeScreensAreTablets() {
        // Resource qualifiers set the screen size class: large still gives false, and only xlarge
        // counts as a tablet.
        RuntimeEnvironment.setQualifiers("large");
        assertFalse(DeviceUtils.isTablet(context));
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(DeviceUtils.isTablet(context));
    }

    @Test
    public void osVersionsAndTheirNumbers() {
        // An empty release string makes getOsVersion fall back to the SDK level written as text.
        ShadowBuild.setVersionRelease("");
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), DeviceUtils.getOsVersion());
        ShadowBuild.setVersionRelease("4.4.2");
        assertEquals("4.4.2", DeviceUtils.getOsVersion());

        // Every part after the first dot is joined as decimals, so "4.4.2" gives 4.42 and "10.0.1"
        // gives 10.01, while a two-part "4.4" stays 4.4; the delta of 0 demands exact doubles.
        assertEquals(4.42, DeviceUtils.convertStrOsVersionToDouble("4.4.2"), 0);
        assertEquals(10.01, DeviceUtils.convertStrOsVersionToDouble("10.0.1"), 0);
        assertEquals(4.4, DeviceUtils.convertStrOsVersionToDouble("4.4"), 0);
        // A single number, null, four parts and non-digits each give -1.
        for (String noVersion : new String[] {"7", null, "1.2.3.4", "a.b"}) {
            assertEquals(-1, DeviceUtils.convertStrOsVersionToDouble(noVersion), 0);
        }
    }

    @Test
    public void deviceIdIsTheSerialElseAndroidId() {
        // SERIAL is a final static field, so it is set by reflection; a real-looking serial is
        // returned as it is.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M123");
        assertEquals("R58M123", DeviceUtils.getDeviceID());
        // A serial of "unknown" makes getDeviceID fall back to Settings.Secure.ANDROID_ID, written
        // here into the shadow content resolver.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtils.getDeviceID());
    }

    @Test
    public void appDataSizeIsTheDatabaseFilesLength() throws Exception {
        // With no sa_db file yet the size is 0.
        assertEquals(0, DeviceUtils.getAppDataSize(context));
        File database = context.getDatabasePath("sa_db");
        // The database folder may not exist in the test sandbox, so it is created before the five
        // bytes are written, and those five bytes give a size of 5.
        database.getParentFile().mkdirs();
        Files.write(database.toPath(), new byte[] {1, 2, 3, 4, 5});
        assertEquals(5, DeviceUtils.getAppDataSize(context));
    }

    @Test
    public void installedAppsAreFoundByPackageAndByApp() {
        // The package name is set on both PackageInfo and its ApplicationInfo so that the shadow
        // package manager lists it for the name search and the APP lookup alike.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);

        assertTrue(DeviceUtils.getInstalledDeviceApps(context).contains("com.whatsapp"));
        assertTrue(DeviceUtils.isAppInstalledOnDevice(context, "com.whatsapp"));
        // The APP constant for Whatsapp matches the installed package, while Twitter was never
        // installed and gives false.
        assertTrue(DeviceUtils.isAppInstalledOnDevice(context, DeviceUtils.APP.Whatsapp));
        assertFalse(DeviceUtils.isAppInstalledOnDevice(context, DeviceUtils.APP.Twitter));
    }
}
