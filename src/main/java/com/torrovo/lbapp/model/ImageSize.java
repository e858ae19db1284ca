package com.torrovo.lbapp.model;

/**
 * A width and height in pixels, used to pick the sample size when decoding images.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
