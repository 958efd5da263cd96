/*
 * Stand-in for Google Play services on the Robolectric host: no Play services APK is installed
 * there, so the served GoogleApiAvailability would always answer SERVICE_INVALID. This shadow
 * answers as a device with Play services installed and up to date, so that the app's own code
 * behind the check (avatar change, calendar sync) runs. Registered in robolectric.properties.
 */
package stubs.playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
