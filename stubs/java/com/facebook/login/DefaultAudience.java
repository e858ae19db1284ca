// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): who sees what the app posts.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
