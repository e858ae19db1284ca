package com.torrovo.lookbook.widget;

import android.graphics.Bitmap;

/**
 * A single GIF frame, linked to the next one.
 *
 */
public class GifFrame {

    /**
     * Interface for the operation when the GIF is parsed.
     *
     */
    public interface GifAction {

        /**
         * The action triggered when the GIF is parsed.
         */
        public void parseOk(boolean parseStatus, int frameIndex);
    }

    /**
     * Frames form a singly linked list, and null marks the last frame.
     */
    public GifFrame nextFrame = null;
    public Bitmap image;
    /**
     * Display time of this frame.
     */
    public int delay;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
