/*
 * An image view that ignores layout requests raised while its image is being replaced. Swapping
 * the drawable, resource or URI therefore does not relayout the view or its parents. Layout
 * requests made at any other time pass through as usual.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Class to resolve image view real size many times call problem
 */
public class FixedSizeImageView extends ImageView {

    /**
     * True only during a setImage call. Each setter sets it before delegating to the superclass
     * and clears it afterwards.
     */
    private boolean mIsInProgress;

    public FixedSizeImageView(Context context) {
        super(context);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
            // Only the request raised from inside the image setters is dropped, so the view keeps
            // the size it already had.
            if (!mIsInProgress) {
                super.requestLayout();
            }
    }

    @Override
    public void setImageResource(int resId) {
        mIsInProgress = true;
        super.setImageResource(resId);
        mIsInProgress = false;
    }

    @Override
    public void setImageURI(Uri uri) {
        mIsInProgress = true;
        super.setImageURI(uri);
        mIsInProgress = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mIsInProgress = true;
        super.setImageDrawable(drawable);
        mIsInProgress = false;
    }

}
