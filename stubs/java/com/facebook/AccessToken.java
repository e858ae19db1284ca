// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): a login's granted permissions; LoginManager sets the current one.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final Set<String> mPermissions;

    public AccessToken(Collection<String> permissions) {
        mPermissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /**
     * Null logs out.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    @Override
    public String toString() {
        return "AccessToken{permissions=" + mPermissions + "}";
    }
}
