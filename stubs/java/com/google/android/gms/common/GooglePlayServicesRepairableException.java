// Stand-in for Google Play services common (not served on Maven Central): thrown when Google Play services needs an update or repair.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
}
