/*
 * Holds permission name strings as constants so code can refer to them without repeating the
 * literals.
 */
package com.torrovo.lookbook;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.torrovo.lookbook.permission.C2D_MESSAGE";
    public static final java.lang.String MAPS_RECEIVE = "com.torrovo.lookbook.android.locationapi.maps.permissions.MAPS_RECEIVE";
  }
}
