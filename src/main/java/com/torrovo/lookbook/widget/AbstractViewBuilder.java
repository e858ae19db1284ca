/*
 * Base for builders that create one list-row view. Chained setters store typefaces, a position, a
 * filter flag and a page-selection map, and subclasses read them through protected getters inside
 * build. Values must be set before build runs for a subclass to use them.
 */
package com.torrovo.lookbook.widget;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;

public abstract class AbstractViewBuilder {
    private Typeface mCaptionTypeface;
    private Typeface mFindTypeface;
    private int mPosition;
    private boolean mFilterFlag;
    /**
     * Only the reference is kept, so later changes the caller makes to the map are seen here.
     */
    private Map<String, Integer> mViewPageSeletedRecord;

    /**
     * Each setter returns this so calls can be chained before build.
     */
    public AbstractViewBuilder setCaptionTypeface(final Typeface captionTf) {

        mCaptionTypeface = captionTf;

        return this;
    }

    protected Typeface getCaptionTypeface() {

        return mCaptionTypeface;
    }

    public AbstractViewBuilder setFindTypeface(final Typeface findTypeface) {

        mFindTypeface = findTypeface;

        return this;
    }
    
    public AbstractViewBuilder setViewPageSeletedRecord(final Map<String, Integer> viewPageSeletedRecord){
    	
    	mViewPageSeletedRecord = viewPageSeletedRecord;
    	
    	return this;
    }
    
    protected Map<String, Integer> getViewPageSeletedRecord(){
    	
    	return mViewPageSeletedRecord;
    }

    protected Typeface getFindTypeface() {

        return mFindTypeface;
    }

    public AbstractViewBuilder setPosition(final int position) {

        mPosition = position;

        return this;
    }

    protected int getPosition() {

        return mPosition;
    }

    public AbstractViewBuilder setFilterEventValue(final boolean flag) {

        mFilterFlag = flag;

        return this;
    }

    protected boolean getFilterFlag() {

        return mFilterFlag;
    }

    public abstract View build(LayoutInflater inflater);

    /**
     * Subclasses store the listener and return this, in the same way as the setters above.
     */
    public abstract AbstractViewBuilder setOnProductViewListener(ProductListAdapter.OnProductViewListener productViewListener);

    /**
     * Hook for subclasses that report which products are visible; the base does nothing.
     */
    public void sendProductImpressionEvent() {

        // by default, do nothing;
    }
}
