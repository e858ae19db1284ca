/*
 * Receives a share's outcome; both hooks do nothing unless overridden.
 */
package com.torrovo.sharing.twitter;

public abstract class TwitterShareCallback {

    public void onSuccess() {}

    public void onFailed() {}
}
