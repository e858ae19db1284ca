/*
 * Base class for list adapters. It holds the context, a layout inflater, and a caption typeface
 * that is loaded lazily. Data-change notifications go through an optional UiThread helper, so
 * subclasses can call them from background callbacks. Without setUiThread, both notify methods do
 * nothing.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torrovo.lookbook.LookBookConfiguration;

public abstract class LookBookBaseAdapter extends BaseAdapter {
    private Typeface mCaptionTypeface;
    private Context mContext;
    private UiThread mUiThread;
    protected LayoutInflater mLayoutInflater;


    public LookBookBaseAdapter(Context context) {
        // A null context is rejected at once, since every later helper depends on it.
        if (context == null) {
            throw new IllegalArgumentException("invalid arguments");
        }
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Fetches the inflater again if the field was set to null.
     */
    protected LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mLayoutInflater;
    }
    
    /**
     * Loads the typeface from assets on the first call, using the configured path, and caches it
     * for later calls.
     */
    protected Typeface getCaptionTypeface() {
        if (mCaptionTypeface == null) {
            mCaptionTypeface = Typeface.createFromAsset(mContext.getAssets(), LookBookConfiguration.getInstance().getDefaultCaptionTypefacePath());
        }
        return mCaptionTypeface;
    }
    
    /**
     * Until this is set, notifyDataSetChangedOnUiThread and notifyDataSetInvalidateOnUiThread have
     * no effect.
     */
    public void setUiThread(UiThread uiThread) {
        mUiThread = uiThread;
    }

    /**
     * Asks the set UiThread, if any, to invoke Adapter.notifyDataSetChanged().
     */
    public void notifyDataSetChangedOnUiThread() {
        if (mUiThread != null) {
            mUiThread.notifyDataSetChanged(this);
        }
    }

    /**
     * Asks the set UiThread, if any, to invoke Adapter.notifyDataSetInvalidated().
     */
    public void notifyDataSetInvalidateOnUiThread() {
        if (mUiThread != null) {
            mUiThread.notifyDataSetInvalidated(this);
        }
    }
}
