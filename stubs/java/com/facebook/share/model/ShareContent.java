// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): the base of what can be shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
