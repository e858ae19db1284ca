// Stand-in for Google Play services common (not served on Maven Central): holds the failed-connection listener type.
package com.google.android.gms.common;

public interface GooglePlayServicesClient {

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
