// Stand-in for Google Play services common (not served on Maven Central): the outcome handed to a failed-connection listener.
package com.google.android.gms.common;

public final class ConnectionResult {
}
