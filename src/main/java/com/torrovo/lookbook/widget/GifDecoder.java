package com.torrovo.lookbook.widget;

import android.graphics.Bitmap;

/**
 * Decodes a whole GIF (87a/89a) held in memory into a chain of GifFrames, one full-size picture
 * per image in the file, each with its display time. Used by GifView.
 * <p>
 * The action hears parseOk(true, n) after the n-th frame (counting from 1) is ready,
 * parseOk(true, -1) once the file is done and parseOk(false, -1) when not a single frame could be
 * read. A file cut short keeps the frames read before the cut.
 */
class GifDecoder {

    /**
     * Display time for a frame whose file gives none, in milliseconds.
     */
    static final int DEFAULT_DELAY = 100;
    private static final int MAX_CODES = 4096;

    private final byte[] mData;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final GifFrame.GifAction mAction;
    private int mPos;

    private int mWidth;
    private int mHeight;
    private int[] mGlobalColors;
    private int[] mCanvas;
    private int[] mSavedCanvas;

    // graphic control extension of the next image
    private int mDispose;
    private boolean mTransparency;
    private int mTransIndex;
    private int mDelay;

    // the image before the current one, and how it is to be cleared
    private int mLastDispose;
    private int mLastX, mLastY, mLastW, mLastH;

    private GifFrame mFirstFrame;
    private GifFrame mLastFrame;
    private int mFrameCount;

    /**
     * Frames wider than maxWidth or higher than maxHeight are scaled down to fit; 0 leaves the
     * size as it is.
     */
    GifDecoder(byte[] data, int maxWidth, int maxHeight, GifFrame.GifAction action) {
        mData = data;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mAction = action;
    }

    GifFrame getFirstFrame() {
        return mFirstFrame;
    }

    int getFrameCount() {
        return mFrameCount;
    }

    /**
     * Runs on the calling thread; returns whether any frame was read.
     */
    boolean decode() {
        try {
            readHeader();
            readContents();
        } catch (RuntimeException endOfData) {
            // a truncated or broken file: keep what was read
        }
        boolean ok = mFrameCount > 0;
        if (mAction != null) {
            mAction.parseOk(ok, -1);
        }
        return ok;
    }

    private int read() {
        return mData[mPos++] & 0xFF;
    }

    private int readShort() {
        int low = read();
        return low | (read() << 8);
    }

    private void readHeader() {
        if (read() != 'G' || read() != 'I' || read() != 'F') {
            throw new IllegalArgumentException("not a GIF");
        }
        mPos += 3; // version
        mWidth = readShort();
        mHeight = readShort();
        int packed = read();
        read(); // background colour index: cleared areas become transparent
        read(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            mGlobalColors = readColorTable(2 << (packed & 0x07));
        }
        mCanvas = new int[mWidth * mHeight];
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = read();
            int g = read();
            int b = read();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private void readContents() {
        while (true) {
            int code = read();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                if (read() == 0xF9) {
                    readGraphicControl();
                } else {
                    skipBlocks();
                }
            } else if (code == 0x3B) {
                return;
            } else if (code != 0x00) {
                return;
            }
        }
    }

    private void readGraphicControl() {
        read(); // block size
        int packed = read();
        mDispose = (packed >> 2) & 0x07;
        mTransparency = (packed & 0x01) != 0;
        mDelay = readShort() * 10;
        mTransIndex = read();
        read(); // block terminator
    }

    private void skipBlocks() {
        int size;
        while ((size = read()) > 0) {
            mPos += size;
        }
    }

    private void readImage() {
        int x = readShort();
        int y = readShort();
        int w = readShort();
        int h = readShort();
        int packed = read();
        boolean interlaced = (packed & 0x40) != 0;
        int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 0x07)) : mGlobalColors;
        if (colors == null) {
            throw new IllegalArgumentException("no colour table");
        }
        if (mTransparency && mTransIndex < colors.length) {
            colors = colors.clone();
            colors[mTransIndex] = 0;
        }
        byte[] pixels = decodePixels(w * h);

        // clear what the previous image asked to clear
        if (mLastDispose == 2) {
            fillRect(mLastX, mLastY, mLastW, mLastH);
        } else if (mLastDispose == 3 && mSavedCanvas != null) {
            System.arraycopy(mSavedCanvas, 0, mCanvas, 0, mCanvas.length);
        }
        if (mDispose == 3) {
            mSavedCanvas = mCanvas.clone();
        }

        int pass = 1;
        int step = 8;
        int nextLine = 0;
        for (int row = 0; row < h; row++) {
            int line = row;
            if (interlaced) {
                while (nextLine >= h && pass < 4) {
                    pass++;
                    nextLine = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    step = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                line = nextLine;
                nextLine += step;
            }
            int canvasY = y + line;
            if (canvasY >= mHeight) {
                continue;
            }
            for (int col = 0; col < w; col++) {
                int canvasX = x + col;
                if (canvasX >= mWidth) {
                    break;
                }
                int index = pixels[row * w + col] & 0xFF;
                int color = index < colors.length ? colors[index] : 0;
                if (color != 0) {
                    mCanvas[canvasY * mWidth + canvasX] = color;
                }
            }
        }

        addFrame(x, y, w, h);
    }

    private void fillRect(int x, int y, int w, int h) {
        for (int line = y; line < y + h && line < mHeight; line++) {
            for (int col = x; col < x + w && col < mWidth; col++) {
                mCanvas[line * mWidth + col] = 0;
            }
        }
    }

    private void addFrame(int x, int y, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        if ((mMaxWidth > 0 && mWidth > mMaxWidth) || (mMaxHeight > 0 && mHeight > mMaxHeight)) {
            float scale = Math.min(mMaxWidth > 0 ? (float) mMaxWidth / mWidth : 1f,
                    mMaxHeight > 0 ? (float) mMaxHeight / mHeight : 1f);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(mWidth * scale)),
                    Math.max(1, Math.round(mHeight * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        GifFrame frame = new GifFrame(bitmap, mDelay > 0 ? mDelay : DEFAULT_DELAY);
        if (mFirstFrame == null) {
            mFirstFrame = frame;
        } else {
            mLastFrame.nextFrame = frame;
        }
        mLastFrame = frame;
        mFrameCount++;

        mLastDispose = mDispose;
        mLastX = x;
        mLastY = y;
        mLastW = w;
        mLastH = h;
        mDispose = 0;
        mTransparency = false;
        mDelay = 0;

        if (mAction != null) {
            mAction.parseOk(true, mFrameCount);
        }
    }

    /**
     * Reads the LZW-compressed colour indexes of one image (its code size and data sub-blocks).
     * Pixels missing at the end of the data stay at index 0.
     */
    private byte[] decodePixels(int count) {
        int minCodeSize = read();
        byte[] out = new byte[count];
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int nextCode = clear + 2;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear && code < MAX_CODES; code++) {
            suffix[code] = (byte) code;
        }

        int oldCode = -1;
        int first = 0;
        int outPos = 0;
        int bits = 0;
        int buffer = 0;
        int blockLeft = 0;
        boolean blocksEnded = false;

        decoding:
        while (outPos < count) {
            while (bits < codeSize) {
                if (blockLeft == 0) {
                    blockLeft = read();
                    if (blockLeft == 0) {
                        blocksEnded = true;
                        break decoding;
                    }
                }
                buffer |= read() << bits;
                bits += 8;
                blockLeft--;
            }
            int code = buffer & codeMask;
            buffer >>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                nextCode = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (oldCode == -1) {
                out[outPos++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            if (code >= nextCode) {
                // the code being defined right now: the previous string plus its first index
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            if (nextCode < MAX_CODES) {
                prefix[nextCode] = (short) oldCode;
                suffix[nextCode] = (byte) first;
                nextCode++;
                if ((nextCode & codeMask) == 0 && nextCode < MAX_CODES) {
                    codeSize++;
                    codeMask += nextCode;
                }
            }
            oldCode = inCode;
            while (top > 0 && outPos < count) {
                out[outPos++] = stack[--top];
            }
        }

        if (!blocksEnded) {
            mPos += blockLeft;
            skipBlocks();
        }
        return out;
    }
}
