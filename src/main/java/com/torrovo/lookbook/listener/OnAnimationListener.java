/*
 * A single callback fired when an animation finishes.
 */
package com.torrovo.lookbook.listener;

/**
 * Animation listener.
 */
public interface OnAnimationListener {

    public void onAnimationEnd();
}
