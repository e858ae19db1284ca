package com.torrovo.lookbook.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the animated image of a product: the frames of the GIF at its animated URL, one after
 * the other, each for its own time, over and over while the view is on screen.
 * <p>
 * The frames come either from the network (loadGifFromNet, run by the callers on a worker thread),
 * after which they are kept in CustomizedImageLoader's memory cache under the URL, or straight
 * from that cache (setGifDecoderBitmaps). The frame times are kept beside them in the app's
 * preferences. Frames that arrive for a URL the view no longer shows (a recycled list row) are
 * dropped.
 */
public class GifView extends ImageView {

    /**
     * How frames are shown while the GIF is being decoded. COVER shows the first frame as soon as
     * it is ready, as a cover, and animates once all frames are there; without a type nothing of
     * the GIF shows until decoding is done.
     */
    public enum GifImageType {
        COVER
    }

    private static final String DELAYS_KEY_PREFIX = "gif_delays_";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile GifImageType mGifImageType;
    private volatile int mShowWidth;
    private volatile int mShowHeight;
    private volatile String mAnimatedUrl;
    private GifFrame mFirstFrame;
    private GifFrame mCurrentFrame;

    private final Runnable mShowNextFrame = new Runnable() {
        @Override
        public void run() {
            if (mCurrentFrame == null) {
                return;
            }
            setImageBitmap(mCurrentFrame.image);
            int delay = mCurrentFrame.delay;
            mCurrentFrame = mCurrentFrame.nextFrame != null ? mCurrentFrame.nextFrame : mFirstFrame;
            if (mFirstFrame.nextFrame != null && isAttachedToWindow()) {
                mHandler.postDelayed(this, delay);
            }
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageType(GifImageType type) {
        mGifImageType = type;
    }

    /**
     * The largest size the frames are shown at: bigger GIFs are decoded scaled down to it.
     */
    public void setShowDimension(int width, int height) {
        mShowWidth = width;
        mShowHeight = height;
    }

    /**
     * Binds the view to the GIF at this URL. A view moved from one GIF to another (a recycled
     * row) stops the old animation and drops its picture.
     */
    public void setAnimatedUrl(String url) {
        if (mAnimatedUrl != null && !mAnimatedUrl.equals(url)) {
            stopAnimation();
            mFirstFrame = null;
            mCurrentFrame = null;
            setImageDrawable(null);
        }
        mAnimatedUrl = url;
    }

    /**
     * Downloads the GIF and decodes it on the calling thread, which must not be the main thread.
     * action, when given, hears the same parse steps as the view (see GifDecoder).
     */
    public void loadGifFromNet(final String url, final GifFrame.GifAction action) {
        byte[] data = null;
        CustomizedImageLoader loader = CustomizedImageLoader.getInstance();
        try {
            if (loader.downloadImageToFile(url) != null) {
                data = readFile(CustomizedImageLoader.convertToLocalName(url));
            }
        } catch (LookBookException e) {
            // not reachable: nothing to show
        }
        if (data == null) {
            if (action != null) {
                action.parseOk(false, -1);
            }
            return;
        }
        final GifDecoder[] decoder = new GifDecoder[1];
        decoder[0] = new GifDecoder(data, mShowWidth, mShowHeight, new GifFrame.GifAction() {
            @Override
            public void parseOk(boolean parseStatus, int frameIndex) {
                if (parseStatus && frameIndex == 1 && mGifImageType == GifImageType.COVER) {
                    showCover(url, decoder[0].getFirstFrame());
                } else if (parseStatus && frameIndex == -1) {
                    GifFrame first = decoder[0].getFirstFrame();
                    keepFrames(url, first);
                    showFrames(url, first);
                }
                if (action != null) {
                    action.parseOk(parseStatus, frameIndex);
                }
            }
        });
        decoder[0].decode();
    }

    /**
     * Animates frames taken from the memory cache, with the frame times kept when the GIF was
     * decoded (GifDecoder.DEFAULT_DELAY for any not kept). May be called on any thread.
     */
    public void setGifDecoderBitmaps(Bitmap[] bitmaps) {
        String url = mAnimatedUrl;
        if (bitmaps == null || bitmaps.length == 0) {
            return;
        }
        int[] delays = CustomizedImageLoader.getInstance()
                .parseGifData(getDelaysPreferences().getString(DELAYS_KEY_PREFIX + url, null));
        GifFrame first = null;
        GifFrame last = null;
        for (int i = 0; i < bitmaps.length; i++) {
            int delay = delays != null && i < delays.length && delays[i] > 0 ? delays[i] : GifDecoder.DEFAULT_DELAY;
            GifFrame frame = new GifFrame(bitmaps[i], delay);
            if (first == null) {
                first = frame;
            } else {
                last.nextFrame = frame;
            }
            last = frame;
        }
        showFrames(url, first);
    }

    private void showCover(final String url, final GifFrame cover) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(url, mAnimatedUrl) && mFirstFrame == null) {
                    setImageBitmap(cover.image);
                }
            }
        });
    }

    private void showFrames(final String url, final GifFrame first) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(url, mAnimatedUrl)) {
                    stopAnimation();
                    mFirstFrame = first;
                    mCurrentFrame = first;
                    mShowNextFrame.run();
                }
            }
        });
    }

    private void stopAnimation() {
        mHandler.removeCallbacks(mShowNextFrame);
    }

    /**
     * Puts the frames into the memory cache and their times into the preferences, for the next
     * view of the same GIF.
     */
    private void keepFrames(String url, GifFrame first) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<Integer> delays = new ArrayList<Integer>();
        for (GifFrame frame = first; frame != null; frame = frame.nextFrame) {
            bitmaps.add(frame.image);
            delays.add(frame.delay);
        }
        int[] times = new int[delays.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = delays.get(i);
        }
        CustomizedImageLoader loader = CustomizedImageLoader.getInstance();
        getDelaysPreferences().edit().putString(DELAYS_KEY_PREFIX + url, loader.gifDataToString(times)).apply();
        loader.saveGifBitmaps(bitmaps.toArray(new Bitmap[bitmaps.size()]), url);
    }

    private SharedPreferences getDelaysPreferences() {
        return LookBookApplication.getInstance().getSharedPreferences();
    }

    private byte[] readFile(String localName) {
        InputStream in = null;
        try {
            in = getContext().openFileInput(localName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCurrentFrame != null) {
            stopAnimation();
            mHandler.post(mShowNextFrame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
