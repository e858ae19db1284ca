package com.torrovo.sharing.facebook;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Callback for the outcome of a Facebook share (onSuccess, onCancel, onError). The share
 * providers hand it straight to the Facebook share dialog or ShareApi.
 */
public interface FacebookShareCallback extends FacebookCallback<Sharer.Result> {
}
